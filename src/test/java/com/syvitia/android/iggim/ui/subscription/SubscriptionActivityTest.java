/*
 * Opens the subscription page through its router path against a local server after signing in. It
 * waits for the server's plans, presses buy, and checks that the failure text is shown and the
 * account stays unpaid. Each test gets its own server, started in start with the API base URL
 * pointed at it, and closed in stop.
 */
package com.syvitia.android.iggim.ui.subscription;

import static com.syvitia.testing.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.android.iggim.R;
import com.syvitia.app.framework.router.AppProvider;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.im.core.api.model.request.AuthReq;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.account.AccountModule;
import com.syvitia.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private StandInServer server;

    @Before
    public void start() throws IOException {
        server = new StandInServer();
        // The base URL ends in a slash so that relative API paths resolve beneath it.
        ApiHttp.Companion.setBaseUrl(server.base + "/");
        // Signed in with the server, as the launcher signs in (auth) before it checks the subscription.
        AccountModule account = CoreService.getInstance().getAccountModule();
        // auth is called synchronously through blockingFirst and its data is saved; waitFor then
        // holds until the account module reports being signed in.
        account.saveAuthInfo(ApiHttp.Companion.getService().auth(new AuthReq("")).blockingFirst().getData());
        waitFor(account::isLoggedIn);
    }

    @After
    public void stop() {
        // Closing the server in @After releases it even when the test fails.
        server.close();
    }

    /** The page lists the server's plans; Play knows no such product, so buying one fails and the app stays unpaid. */
    @Test
    public void thePageListsTheServersPlansAndABuyLeavesTheAppUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(AppProvider.Const.SETTING_SUBSCRIPTION).navigation(app);
        // The router only records the started intent. Building the activity from that intent with
        // setup runs the page's full lifecycle with the route's extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();

        RecyclerView plans = page.findViewById(R.id.sub_products);
        // The server supplies 2 plans; buy is pressed only once both are listed.
        waitFor(() -> plans.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.sub_buy).performClick();
        TextView status = page.findViewById(R.id.sub_status);
        // The status text stays empty until the purchase attempt ends, so a non-empty text marks
        // that the result has arrived.
        waitFor(() -> status.getText().length() > 0);

        assertEquals(page.getString(R.string.sub_purchase_failed), status.getText().toString());
        assertFalse(CoreService.getInstance().getSubsModule().isVip());
    }
}
