/*
 * Walks the first-start guide from the home screen through its three screens, and checks the theme
 * pick on the appearance screen. Each step takes the intent the previous screen started and starts
 * it with Screens.start, so the flow runs in the order the screens chain themselves. Along the way
 * it checks the shared state the steps write: the seen-guide flag, the chosen theme name in
 * KeyValMng and an int under a completion key.
 */
package com.syvitia.android.iggim.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.skylauncher.LauncherTestSupport;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.PreventFastClickUtils;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.Screens;
import com.syvitia.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.feng.skin.manager.loader.SkinManager;

@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {

    @Test
    public void theHomeScreensFirstStartRunsTheThreeStepsInOrder() {
        NexusLauncherActivity home = Robolectric.buildActivity(NexusLauncherActivity.class).setup().get();
        ComponentName guide = new ComponentName(home, UserGuide1StartActivity.class);
        Intent toGuide = shadowOf(home).getNextStartedActivity();
        // The home screen may start other activities first; those are skipped until the guide's
        // start screen appears, and null means none started it.
        while (toGuide != null && !guide.equals(toGuide.getComponent())) {
            toGuide = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the home screen opened no guide", toGuide);
        UserGuide1StartActivity start = Screens.start(toGuide);
        start.onClickStart(new View(start));
        Intent toAppearance = shadowOf(start).getNextStartedActivity();
        assertEquals(UserGuide2SelectAppearanceActivity.class.getName(), toAppearance.getComponent().getClassName());

        UserGuide2SelectAppearanceActivity appearance = Screens.start(toAppearance);
        // Opening the second screen is enough for the seen flag to be set.
        assertTrue(CoreService.getInstance().getSettingModule().getAppSettings().getHasSeenUserGuide());
        // Drains the intents this screen started while opening, so the next one read is the one
        // the commit starts.
        while (shadowOf(appearance).getNextStartedActivity() != null) {
        }
        appearance.onClickApplication(appearance.findViewById(R.id.tv_commit));
        // The commit starts the next screen only after its work finishes, so the test waits with
        // peek, leaving the intent queued for the next line.
        StandInServer.waitFor(() -> shadowOf(appearance).peekNextStartedActivity() != null);
        Intent toDefault = shadowOf(appearance).getNextStartedActivity();
        assertEquals(UserGuide3SetDefaultActivity.class.getName(), toDefault.getComponent().getClassName());
        assertEquals("Cute", KeyValMng.Companion.getString("key_guide_selected_theme", ""));

        UserGuide3SetDefaultActivity setDefault = Screens.start(toDefault);
        // Clears the static lastClickTime left by the earlier clicks in this test before the next
        // click.
        ReflectionHelpers.setStaticField(PreventFastClickUtils.class, "lastClickTime", 0L);
        setDefault.onClickSetupLater(new View(setDefault));
        assertTrue(setDefault.isFinishing());
        assertEquals("the main route is the home screen", NexusLauncherActivity.class.getName(),
                shadowOf(setDefault).getNextStartedActivity().getComponent().getClassName());
        // The stored int under key_int_submit_complete_guide must be 2 after the set-up-later
        // click.
        assertEquals(2, KeyValMng.Companion.getInt("key_int_submit_complete_guide", 0));
    }

    @Test
    public void theNeonPickInstallsAndAppliesTheNeonTheme() {
        UserGuide2SelectAppearanceActivity appearance = Screens.open("/guide/set_appearance");
        RecyclerView cards = appearance.findViewById(R.id.lv_guide);
        // Scrolling and then laying out binds a holder at position 1; without that,
        // findViewHolderForAdapterPosition can return null.
        cards.scrollToPosition(1);
        LauncherTestSupport.layout(appearance);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        appearance.onClickApplication(appearance.findViewById(R.id.tv_commit));
        // Applying the theme completes asynchronously, so the theme name is polled before checking
        // that the skin loaded is external.
        StandInServer.waitFor(() -> "Neon".equals(CoreService.getInstance().getSettingModule().getAppModule().getThemeName()));
        assertTrue(SkinManager.getInstance().isExternalSkin());
        assertEquals(UserGuide3SetDefaultActivity.class.getName(), shadowOf(appearance).getNextStartedActivity().getComponent().getClassName());
    }
}
