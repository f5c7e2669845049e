/*
 * Checks which route RouterManage takes. setUp registers two test activities with ARouter under
 * the CPU scan and CPU detail paths, so the class named in the started intent shows which route
 * was taken. The search test instead goes through the app's own route to DesktopSearchActivity.
 * Each helper receives a plain Activity built in setUp, and Robolectric records the intents it
 * starts rather than launching them.
 */
package com.syvitia.app.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterManageTest {

    /** Stands at the routes under test, so that the started intent tells which route was taken. */
    public static class ScanActivity extends Activity {
    }

    /**
     * Target of the CPU detail route; its class name in the started intent marks the detail
     * branch.
     */
    public static class DetailActivity extends Activity {
    }

    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        RouterManage.init(application);
        ARouter.getInstance().addRouteGroup(atlas -> {
            // Both routes are placed in group "cpu", keyed by the same path constant that is
            // passed to RouteMeta.build.
            atlas.put(AppProvider.Const.CPU_SCAN, RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class,
                    AppProvider.Const.CPU_SCAN, "cpu", null, -1, Integer.MIN_VALUE));
            atlas.put(AppProvider.Const.CPU_DETAIL, RouteMeta.build(RouteType.ACTIVITY, DetailActivity.class,
                    AppProvider.Const.CPU_DETAIL, "cpu", null, -1, Integer.MIN_VALUE));
        });
        // The activity is only created, because the test just reads the intents it records.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void cpuCoolerScansWhenACheckIsDueElseOpensTheDetailAsCooled() {
        // With no flag given, the scan route is expected.
        RouterManage.Companion.openCpuCooler(activity);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // Passing false takes the detail route. The getBooleanExtra default of true below makes a
        // missing needCooling extra fail.
        RouterManage.Companion.openCpuCooler(activity, false);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("needCooling", true));
    }

    @Test
    public void minusOneEntryOpensTheSearchWithItsSource() {
        // The source "01" must arrive unchanged as the from extra of the search intent.
        RouterManage.Companion.openEntry(activity, "01");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesktopSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("01", search.getStringExtra("from"));
    }
}
