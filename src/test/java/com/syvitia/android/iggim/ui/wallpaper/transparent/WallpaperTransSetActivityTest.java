/*
 * Follows one theme from the transparent-wallpaper list, through its setting page, to being
 * applied. Robolectric records started activities rather than launching them. The list click is
 * therefore seen only as an intent on the themes activity, and that intent is used to build the
 * setting activity by hand. Applying is checked in two places: the wallpaper row in the app
 * database and the chosen id kept in KeyValMng.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.setting.CustomThemesActivity;
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTransSetActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void aFreeThemeFromTheListOpensItsSettingPageAndApplyingMarksItUsed() throws Exception {
        CustomThemesActivity themes = SignedInServer.open("/setting/select_theme", CustomThemesActivity.class);
        themes.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(2);
        WallpaperTransFragment fragment = (WallpaperTransFragment) themes.adapter.getItem(2);
        // The looper is pumped until the list arrives with its three entries. Without that, the
        // row clicked below would not exist.
        CoreTestSupport.await(() -> fragment.getAdapter() != null && fragment.getAdapter().getItemCount() == 3);
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_wallpapers);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_apply).performClick();

        // getNextStartedActivity pops the intent the apply click recorded.
        // buildActivity(...).setup() then runs the page through create, start and resume with that
        // intent's extras.
        Intent intent = shadowOf(themes).getNextStartedActivity();
        WallpaperTransSetActivity page = Robolectric.buildActivity(WallpaperTransSetActivity.class, intent).setup().get();
        assertEquals("Glass over a blue sky", page.<TextView>findViewById(R.id.tv_name).getText().toString());

        page.findViewById(R.id.btn_apply).performClick();
        // The used flag may be written after the click returns, so the database row with id 41 is
        // polled until it reads 1.
        CoreTestSupport.await(() -> Integer.valueOf(1).equals(
                CoreService.getInstance().getAppDbModule().findWallpaperTransById(41L).getIsUsed()));
        // With a default of 0, a missing key fails this check instead of throwing.
        assertEquals(41L, KeyValMng.Companion.getLong(KeyValMng.LONG_WALLPAPER_TRANS_ID, 0L));
        // Closes the wallpaper float window so that it does not carry into later tests in the same
        // run.
        FloatWindowHelper.Companion.closeWallpaperTrans();
    }
}
