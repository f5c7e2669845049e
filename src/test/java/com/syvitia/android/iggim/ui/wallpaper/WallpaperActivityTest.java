/*
 * Opens the wallpaper screen against a signed-in server, with storage read permission granted, and
 * checks its gallery. In one test a network wallpaper is previewed and set as the system
 * wallpaper. In the other, an image already in the app's wallpaper directory is listed. The
 * gallery adapter is read only after awaiting its count.
 */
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
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryCacheModel;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void aNetworkWallpaperIsPreviewedAndSetOnTheHomeScreen() throws Exception {
        // The permission is granted before the screen opens, so any check made as it starts
        // already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        WallpaperActivity activity = SignedInServer.open("/wallpaper/wallpaper", WallpaperActivity.class);
        RecyclerView gallery = activity.findViewById(R.id.recyclerView_gallery);
        WallpaperGalleryAdapter adapter = (WallpaperGalleryAdapter) gallery.getAdapter();
        // Five items are expected in the gallery, and the one at position 1, clicked next, must
        // have view type 4.
        CoreTestSupport.await(() -> adapter.getItemCount() == 5);
        assertEquals(4, adapter.getItems().get(1).getViewType());

        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView preview = activity.findViewById(R.id.photo_view);
        // The preview drawable is set asynchronously, so it is awaited before the wallpaper is
        // set.
        CoreTestSupport.await(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());

        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        // The click on the dialog's button ends with the screen finishing, which is awaited before
        // the shadow WallpaperManager's bitmap is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.As).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        CoreTestSupport.await(activity::isFinishing);
        // FLAG_SYSTEM selects the system (home screen) wallpaper, as opposed to FLAG_LOCK.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWallpaperSetBeforeIsListedWithItsPicture() throws Exception {
        // The file is written before the screen opens so the gallery can list it; a single byte is
        // enough because only its name is checked.
        File kept = new File(FileUtil.getWallpaperDir(RuntimeEnvironment.getApplication()), "kept.png");
        Files.write(kept.toPath(), new byte[]{1});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        WallpaperActivity activity = SignedInServer.open("/wallpaper/wallpaper", WallpaperActivity.class);
        WallpaperGalleryAdapter adapter = (WallpaperGalleryAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView_gallery)).getAdapter();
        // More than one item means the gallery holds something past position 0; the item at 1 is
        // taken as the saved wallpaper, and its URI must end with the file's name.
        CoreTestSupport.await(() -> adapter.getItemCount() > 1);
        WallpaperGalleryCacheModel item = (WallpaperGalleryCacheModel) adapter.getItems().get(1);
        assertEquals(kept.getName(), item.getUri().getLastPathSegment());
    }
}
