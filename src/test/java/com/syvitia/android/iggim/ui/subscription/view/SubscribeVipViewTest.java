/*
 * Inflates the VIP item and the paused-membership tip into a plain activity and checks how they
 * behave with no subscription. The VIP view shows status 0, and a click on it starts the
 * subscription page. The tip shows the text it was given, and its button reaches the IonClick
 * first-click callback.
 */
package com.syvitia.android.iggim.ui.subscription.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.subscription.SubscriptionActivity;
import com.syvitia.android.iggim.utils.PreventFastClickUtils;
import com.syvitia.app.framework.util.IonClick;
import com.syvitia.im.core.module.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SubscribeVipViewTest {

    @Test
    public void anUnpaidUserSeesTheOfferWhichLeadsToTheSubscriptionPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parent inflates the layout without attaching it; only the view's status and click
        // handling are used here.
        View item = LayoutInflater.from(host).inflate(R.layout.item_vip, null);
        SubscribeVipView vip = item.findViewById(R.id.vip_view);
        assertFalse(CoreService.getInstance().getSubsModule().isSubscribed());
        vip.showStatus(CoreService.getInstance().getSubsModule().getSubsStatus());
        // 0 is the status the view takes from the unsubscribed state asserted just above.
        assertEquals(0, vip.getMCurrentStatus());

        // lastClickTime is reset to 0 so that PreventFastClickUtils does not treat this click as
        // too close to one from an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(PreventFastClickUtils.class, "lastClickTime", 0L);
        vip.setFrom(SubscribeVipView.From.ThemeList);
        // The click goes to the view's first child.
        vip.getChildAt(0).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePausedVipTipShowsItsMessageAndItsActionAnswers() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubsVipPauseView pause = new SubsVipPauseView(host);
        pause.setTip("Your membership is paused");
        AtomicBoolean acted = new AtomicBoolean();
        // Only onFirstClick records a call. With the other two callbacks empty, a click routed to
        // either of them would leave acted false.
        pause.setIonClick(new IonClick() {
            @Override
            public void onFirstClick() {
                acted.set(true);
            }

            @Override
            public void onSecondClick() {
            }

            @Override
            public void onThirdClick() {
            }
        });
        assertEquals("Your membership is paused", ((TextView) pause.findViewById(R.id.Ws)).getText().toString());
        pause.findViewById(R.id.g2).performClick();
        assertTrue(acted.get());
    }
}
