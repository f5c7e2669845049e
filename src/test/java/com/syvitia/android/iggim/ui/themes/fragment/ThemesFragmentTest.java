/*
 * Checks the theme selector's pages against a signed-in server. The live wallpaper page lists the
 * server's two wallpapers, and a tap opens their detail with the video URL. The theme page lists
 * four themes and applies the free Ocean theme as an external skin. A closed server leaves the
 * theme page on its error view, and the router entry for index 1 opens the selector on that page.
 * openThemes opens the selector through its route for the three tests that start there.
 */
package com.syvitia.android.iggim.ui.themes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.feng.skin.manager.loader.SkinManager;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.setting.CustomThemesActivity;
import com.syvitia.android.iggim.ui.themes.WallpaperDetailActivity;
import com.syvitia.android.iggim.ui.themes.adapter.WallpapersAdapter;
import com.syvitia.app.framework.router.RouterManage;
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout;
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView;
import com.syvitia.im.core.dao.model.WallpaperEntity;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.api.model.request.ThemesData;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesFragmentTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    private CustomThemesActivity openThemes() {
        return SignedInServer.open("/setting/select_theme", CustomThemesActivity.class);
    }

    @Test
    public void theLiveWallpaperFeedIsListedAndAWallpaperOpensItsDetail() throws Exception {
        CustomThemesActivity activity = openThemes();
        // The wait is on laid-out child views; the wallpaper count is then read from the inner
        // adapter, unwrapped from the header and footer wrapper.
        RecyclerView list = activity.adapter.getItem(1).requireView().findViewById(R.id.Uh);
        CoreTestSupport.await(() -> list.getChildCount() > 2);
        WallpapersAdapter wallpapers = (WallpapersAdapter) ((PullToRefreshRecyclerView.HeaderAndFooterAdapter) list.getAdapter()).getInnerAdapter();
        assertEquals(2, wallpapers.getWallpapers().size());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the first wallpaper's video URL under the videoPath extra.
        assertEquals(((WallpaperEntity) wallpapers.getWallpapers().get(0)).getVideoUrl(), detail.getStringExtra("videoPath"));
    }

    @Test
    public void themesFromTheServerAreListedAndAFreeOneIsDownloadedAndApplied() throws Exception {
        CustomThemesActivity activity = openThemes();
        ThemesFragment fragment = (ThemesFragment) activity.adapter.getItem(0);
        CoreTestSupport.await(() -> fragment.getAdapter().getItemCount() == 4);
        assertEquals(4, fragment.getAdapter().getItemCount());
        // Position 1 holds Ocean, and the same index is passed to applyCustomTheme below.
        ThemesData ocean = (ThemesData) fragment.getAdapter().getThemes().get(1);
        assertEquals("Ocean", ocean.getName());

        fragment.applyCustomTheme(1, ocean);
        // Applying is awaited until theme id 1 is stored; isExternalSkin then checks that the skin
        // manager has switched to an external skin.
        CoreTestSupport.await(() -> "1".equals(CoreService.getInstance().getSettingModule().getAppSettings().getThemeId()));
        assertEquals("1", CoreService.getInstance().getSettingModule().getAppSettings().getThemeId());
        assertTrue(SkinManager.getInstance().isExternalSkin());
    }

    @Test
    public void withTheServerDownTheThemePageShowsItsErrorView() throws Exception {
        // Closing the server before the selector opens makes the theme request fail.
        server.close();
        CustomThemesActivity activity = openThemes();
        LoadingLayout state = activity.adapter.getItem(0).requireView().findViewById(R.id.Yc);
        // The error view, found at index STATE_ERROR, is awaited because the failure arrives
        // asynchronously.
        CoreTestSupport.await(() -> state.getChildAt(LoadingLayout.STATE_ERROR).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, state.getChildAt(LoadingLayout.STATE_ERROR).getVisibility());
    }

    @Test
    public void theWallpaperScreensLiveEntryOpensThemesOnTheLiveWallpaperPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 asks the selector to open on its live wallpaper page, which the pager's current
        // item confirms.
        RouterManage.Companion.openThemeSelector(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CustomThemesActivity activity = Robolectric.buildActivity(CustomThemesActivity.class, intent).setup().get();
        assertEquals(1, activity.<ViewPager>findViewById(R.id.view_pager).getCurrentItem());
        // the theme list it asked for arrives within this test: late, it would be kept in the next test's database
        ThemesFragment themes = (ThemesFragment) activity.adapter.getItem(0);
        CoreTestSupport.await(() -> themes.getAdapter().getItemCount() == 4);
    }
}
