/*
 * Exercises the app's widget providers directly through Robolectric's ShadowAppWidgetManager, with
 * no launcher involved. createWidget makes a widget of a provider with a given layout and returns
 * an id whose views can then be read or clicked. The tests check that every declared provider
 * yields views, that chosen clicks start the expected activities, and that the battery widget
 * shows a stored level and accepts refreshes only once one is placed.
 */
package com.syvitia.android.iggim.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.widget.TextView;

import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchActivity;
import com.syvitia.android.iggim.ui.setting.SettingActivity;
import com.syvitia.im.core.module.system.KeyValMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow serves the whole test instance, and each createWidget call on it returns a new
     * widget id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredWidgetBuildsItsViews() throws Exception {
        List<AppWidgetProviderInfo> providers = InstalledWidgets.declared(app);
        // Sixteen is the number of update receivers with provider meta-data in the manifest, so
        // adding or removing a widget changes this count.
        assertEquals(16, providers.size());
        for (AppWidgetProviderInfo provider : providers) {
            assertNotEquals(0, provider.initialLayout);
            Class<?> type = Class.forName(provider.provider.getClassName());
            // This is the unchecked cast that the method's SuppressWarnings covers.
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) type, provider.initialLayout);
            // A provider that yields no views fails here, with its simple class name as the
            // message.
            assertNotNull(type.getSimpleName(), widgets.getViewFor(id));
        }
    }

    /**
     * Creates a fresh widget of the given provider and layout, and clicks the view with id target.
     * It returns the next activity intent the application recorded, or null if the click started
     * none.
     */
    private Intent click(Class<? extends AppWidgetProvider> provider, int layout, int target) {
        widgets.getViewFor(widgets.createWidget(provider, layout)).findViewById(target).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clicksOpenWhatTheWidgetsName() {
        assertEquals(DesktopSearchActivity.class.getName(),
                click(WidgetSearchProvider.class, R.layout.i9, R.id.Cc).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(),
                click(WidgetSettingProvider.class, R.layout.j9, R.id.V7).getComponent().getClassName());
        Intent home = click(WidgetCpuProvider.class, R.layout.Y8, R.id.sg);
        assertEquals(NexusLauncherActivity.class.getName(), home.getComponent().getClassName());
        // The CPU widget opens the launcher home with a notification type of 1. The default of -1
        // would show that the extra was missing.
        assertEquals(1, home.getIntExtra("extras_key_notification_type", -1));
    }

    @Test
    public void theBatteryWidgetShowsTheStoredLevelAndTakesRefreshesOncePlaced() {
        // Before any battery widget exists, refreshWidget returns null.
        assertNull(WidgetBatteryProvider.Companion.refreshWidget(app, false, 40));
        // The stored level of 55 is what a newly created widget shows, not the 40 passed to
        // refreshWidget.
        KeyValMng.Companion.putInt("key_int_batteryreceiver_battery_value", 55);
        int id = widgets.createWidget(WidgetBatteryProvider.class, R.layout.R8);
        TextView level = widgets.getViewFor(id).findViewById(com.cylerix.android.skylauncher.R.id.tv_battery);
        assertEquals("55", level.getText().toString());

        // Once a widget has been placed, the same refresh call returns a non-null result.
        assertNotNull(WidgetBatteryProvider.Companion.refreshWidget(app, false, 40));
    }
}
