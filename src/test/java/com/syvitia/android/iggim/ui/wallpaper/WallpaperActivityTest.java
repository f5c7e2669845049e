package com.syvitia.android.iggim.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.wallpaper.adapter.WallpaperGalleryAdapter;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void aNetworkWallpaperIsPreviewedAndSetOnTheHomeScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        WallpaperActivity activity = SignedInServer.open("/wallpaper/wallpaper", WallpaperActivity.class);
        RecyclerView gallery = activity.findViewById(R.id.recyclerView_gallery);
        WallpaperGalleryAdapter adapter = (WallpaperGalleryAdapter) gallery.getAdapter();
        CoreTestSupport.await(() -> adapter.getItemCount() == 5);
        assertEquals(4, adapter.getItems().get(1).getViewType());

        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView preview = activity.findViewById(R.id.photo_view);
        CoreTestSupport.await(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());

        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.As).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        CoreTestSupport.await(activity::isFinishing);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(activity.isFinishing());
    }
}
