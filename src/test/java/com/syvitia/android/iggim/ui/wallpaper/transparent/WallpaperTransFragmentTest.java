/*
 * Selects the third page of the theme picker, backed by the signed-in server rule, and waits for
 * the transparent-wallpaper list to fill. It then clicks apply on the second entry and checks that
 * a dialog appears. Each step needs the one before it: the page must be selected before the
 * fragment's view and adapter exist, and the rows must be laid out before a row's button can be
 * found.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerix.android.skylauncher.R;
import com.syvitia.android.iggim.ui.setting.CustomThemesActivity;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTransFragmentTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void transparentThemesAreListedAndAPaidOneAsksForTheRewardAd() throws Exception {
        CustomThemesActivity activity = SignedInServer.open("/setting/select_theme", CustomThemesActivity.class);
        // Switching to page index 2 lets that page's fragment be created, so that it starts
        // loading its list.
        activity.<ViewPager>findViewById(com.syvitia.android.iggim.R.id.view_pager).setCurrentItem(2);
        WallpaperTransFragment fragment = (WallpaperTransFragment) activity.adapter.getItem(2);
        // The list fills asynchronously, so the main looper is pumped until the adapter exists and
        // holds three entries. await gives up after 20 seconds without failing, which leaves any
        // timeout for the assertions below to report.
        CoreTestSupport.await(() -> fragment.getAdapter() != null && fragment.getAdapter().getItemCount() == 3);
        assertEquals("Rain on the window", fragment.getAdapter().getItem(1).getDesc());

        RecyclerView list = fragment.requireView().findViewById(com.syvitia.android.iggim.R.id.rv_wallpapers);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // step relies on the looper runs inside await having laid out the list.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_apply).performClick();
        // The dialog appears through posted work, so the looper is pumped until Robolectric has
        // recorded a dialog.
        CoreTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A view with id up inside the dialog ties it to the expected layout rather than to any
        // dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.syvitia.android.iggim.R.id.up));
    }
}
