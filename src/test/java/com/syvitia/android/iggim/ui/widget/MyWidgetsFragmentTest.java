/*
 * Checks the widget tab of the custom-DIY settings screen end to end. It lists the widgets served
 * by the signed-in server rule, then places the first one on the launcher workspace. setUp clears
 * the launcher's static singleton, registers the app's widget providers with the shadow
 * AppWidgetManager and allows binding, so that the launcher built in the test can find and bind
 * them. The placement is read back from the launcher model's background data rather than from
 * views.
 */
package com.syvitia.android.iggim.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.setting.CustomDiyActivity;
import com.syvitia.android.iggim.ui.widget.adapter.MyWidgetAdapter;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.SignedInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyWidgetsFragmentTest {
    /**
     * The test application, whose AppWidgetManager setUp fills with the app's providers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Before
    public void setUp() throws Exception {
        // a fresh process: the launcher's state is made again on this test's application
        ReflectionHelpers.setStaticField(LauncherAppState.class, "INSTANCE", null);
        // Registers the manifest's widget receivers as installed providers. Without this, the
        // shadow AppWidgetManager lists none.
        InstalledWidgets.install(app);
        // the user has let this home screen create widgets
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    }

    @Test
    public void theServersWidgetsAreListedAndAFreeOneIsAddedToTheDesktop() throws Exception {
        // Starts the launcher activity before the DIY screen. Only its effect on LauncherModel is
        // read later, so the controller is not kept.
        Robolectric.buildActivity(NexusLauncherActivity.class).setup();
        CustomDiyActivity diy = SignedInServer.open("/setting/custom_diy", CustomDiyActivity.class);
        diy.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        RecyclerView list = diy.adapter.getItem(1).requireView().findViewById(R.id.rl_widget_rv);
        MyWidgetAdapter adapter = (MyWidgetAdapter) list.getAdapter();
        // The list fills asynchronously, so the looper is pumped until it holds four widgets.
        CoreTestSupport.await(() -> adapter.getItemCount() == 4);
        assertEquals("Clock", adapter.getItem(0).label);

        // The apply button id comes from the launcher module's R, unlike the list id above.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.cylerix.android.skylauncher.R.id.btn_apply).performClick();
        // Adding the widget runs through posted and delayed main-looper work. idleFor advances 1.5
        // seconds of looper time rather than waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        boolean placed = false;
        // Scans every workspace item for one whose target is the clock widget provider. The |=
        // keeps a match true through the later items.
        for (ItemInfo item : LauncherModel.sBgDataModel.workspaceItems) {
            placed |= item.getTargetComponent() != null
                    && WidgetClockProvider.class.getName().equals(item.getTargetComponent().getClassName());
        }
        assertTrue(placed);
        // Placing the widget also finishes the DIY screen.
        assertTrue(diy.isFinishing());
    }
}
