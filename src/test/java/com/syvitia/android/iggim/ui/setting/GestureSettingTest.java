/*
 * Follows a swipe-up gesture choice from the gesture settings screen, through the list screen it
 * starts for a result, and back. The result the list sets is handed to the settings screen with
 * receiveResult, then the stored setting and the shown value are checked. A new home screen then
 * dispatches an up gesture, which must start the settings screen.
 */
package com.syvitia.android.iggim.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.GestureSettingUtils;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingTest {

    @Test
    public void theChosenSwipeUpActionIsStoredAndTheHomeScreenDoesIt() {
        GestureSettingActivity gestures = Screens.open("/setting/gesture_setting");
        gestures.onGestureWipeUpClick(new View(gestures));
        // The list is started for a result, so its intent comes from the for-result queue.
        Intent toList = shadowOf(gestures).getNextStartedActivityForResult().intent;
        GestureSettingListActivity list = Screens.start(toList);
        list.onGestureListDesktopSettingClick(new View(list));
        ShadowActivity shadowList = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadowList.getResultCode());
        // Robolectric does not carry results between the two screens by itself, so the list's code
        // and intent are passed back by hand.
        shadowOf(gestures).receiveResult(toList, shadowList.getResultCode(), shadowList.getResultIntent());

        assertEquals("GESTURE_DESKTOP_SETTING", CoreService.getInstance().getSettingModule().getAppModule().getGestureSwipeUp());
        assertEquals(gestures.getString(R.string.launcher_icon_txt_setting),
                ((TextView) gestures.findViewById(R.id.gesture_wipe_up_value)).getText().toString());

        NexusLauncherActivity home = Robolectric.buildActivity(NexusLauncherActivity.class).setup().get();
        // Drains the intents the home screen started while opening, so the next one read is the
        // gesture's.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        new GestureSettingUtils().dispatchGesture(home, GestureSettingUtils.GestureType.UP, true);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
