package com.syvitia.android.iggim.ui.subscription.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.subscription.SubscriptionActivity;
import com.syvitia.android.iggim.utils.PreventFastClickUtils;
import com.syvitia.im.core.module.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SubscribeVipViewTest {

    @Test
    public void anUnpaidUserSeesTheOfferWhichLeadsToTheSubscriptionPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View item = LayoutInflater.from(host).inflate(R.layout.item_vip, null);
        SubscribeVipView vip = item.findViewById(R.id.vip_view);
        assertFalse(CoreService.getInstance().getSubsModule().isSubscribed());
        vip.showStatus(CoreService.getInstance().getSubsModule().getSubsStatus());
        assertEquals(0, vip.getMCurrentStatus());

        ReflectionHelpers.setStaticField(PreventFastClickUtils.class, "lastClickTime", 0L);
        vip.setFrom(SubscribeVipView.From.ThemeList);
        vip.getChildAt(0).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
