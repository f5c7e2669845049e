/*
 * Opens the DIY screen against a signed-in server before each test and works through its pager
 * pages. On page 2 the first free layout is applied and the screen closes. On page 3 the third
 * icon pack from the server is downloaded and applied. With the blocked-account flag set, page 3
 * shows its error state instead. Each page is reached by setting the ViewPager item and then
 * taking the fragment from the activity's adapter.
 */
package com.syvitia.android.iggim.ui.themes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.setting.CustomDiyActivity;
import com.syvitia.android.iggim.ui.themes.adapter.IconPackAdapter;
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout;
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.AppSettings;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.SignedInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The DIY screen's layout and icon pack pages. */
@RunWith(RobolectricTestRunner.class)
public class DiyPagesTest {
    @Rule
    public final SignedInServer server = new SignedInServer();
    private CustomDiyActivity activity;
    private final AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();

    @Before
    public void openDiy() {
        activity = SignedInServer.open("/setting/custom_diy", CustomDiyActivity.class);
    }

    @Test
    public void aFreeLayoutIsAppliedAndTheScreenCloses() throws Exception {
        // The pager is moved first so that the fragment at index 2 exists before its adapter is
        // read.
        activity.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(2);
        ThemesLayoutFragment layouts = (ThemesLayoutFragment) activity.adapter.getItem(2);
        // getAdapter can be null until the fragment has set it up, so that is checked before
        // expecting the 2 layouts.
        CoreTestSupport.await(() -> layouts.getAdapter() != null && layouts.getAdapter().getItemCount() == 2);
        RecyclerView list = layouts.requireView().findViewById(R.id.Th);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.cylerix.android.skylauncher.R.id.btn_apply).performClick();

        // Applying the first item stores layout id 21 right away.
        assertEquals("21", settings.getThemeLayoutId());
        // The screen is expected to finish only after a delay, so 1500 ms of looper time runs
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIconPackFromTheServerIsDownloadedAndApplied() throws Exception {
        activity.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(3);
        IconPackFragment packs = (IconPackFragment) activity.adapter.getItem(3);
        PullToRefreshRecyclerView list = packs.requireView().findViewById(R.id.Mh);
        // The list wraps its adapter to add a header and footer, so the count is read from the
        // inner IconPackAdapter, where 4 packs are expected.
        IconPackAdapter adapter = (IconPackAdapter) ((PullToRefreshRecyclerView.HeaderAndFooterAdapter) list.getAdapter()).getInnerAdapter();
        CoreTestSupport.await(() -> adapter.getItemCount() == 4);
        assertEquals(4, adapter.getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(com.cylerix.android.skylauncher.R.id.btn_apply).performClick();
        // Applying is awaited through the mold change; id 11 and name round are then expected.
        CoreTestSupport.await(() -> "mold_icon_pack".equals(settings.getThemeMold()));
        assertEquals("11", settings.getThemeId());
        assertEquals("round", settings.getThemeName());
    }

    @Test
    public void aBlockedAccountGetsTheIconPackPagesErrorView() throws Exception {
        // The flag is written before page 3 is shown, so it is already set when that page is
        // selected.
        KeyValMng.Companion.putBoolean("key_is_account_blocked", true);
        activity.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(3);
        LoadingLayout state = activity.adapter.getItem(3).requireView().findViewById(R.id.Yc);
        // The error view is the child at index STATE_ERROR of the LoadingLayout.
        assertEquals(View.VISIBLE, state.getChildAt(LoadingLayout.STATE_ERROR).getVisibility());
    }
}
