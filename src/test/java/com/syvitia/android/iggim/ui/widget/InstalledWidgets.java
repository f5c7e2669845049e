/*
 * Builds AppWidgetProviderInfo records for the app's own widget receivers, the way the system
 * would. It asks the package manager for this package's receivers of the widget update broadcast,
 * reads each receiver's provider XML meta-data, and copies the initial layout and minimum size
 * into a fresh record. declared only returns these records. install also registers each record
 * with the shadow AppWidgetManager, so that code under test sees them as installed providers.
 */
package com.syvitia.android.iggim.ui.widget;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The app's widget receivers as the system lists them from the manifest and their provider xml. */
final class InstalledWidgets {
    /**
     * The Android attribute namespace, which is needed to read android:-prefixed attributes from
     * the provider XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private InstalledWidgets() {
    }

    static List<AppWidgetProviderInfo> declared(Context context) throws Exception {
        List<AppWidgetProviderInfo> found = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        // GET_META_DATA is needed so that loadXmlMetaData below can find each receiver's provider
        // XML.
        for (ResolveInfo resolved : pm.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            ActivityInfo receiver = resolved.activityInfo;
            XmlResourceParser xml = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // An update receiver without provider meta-data fails here, with its class name as the
            // message.
            assertNotNull(receiver.name, xml);
            // Advances past the document start to the root element, whose attributes are read
            // next.
            while (xml.next() != XmlResourceParser.START_TAG) {
            }
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(receiver.packageName, receiver.name);
            // 0 is returned when initialLayout is absent, and WidgetProvidersTest rejects that
            // value.
            info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
            // Sizes are strings such as "40dp". dp strips the unit and converts the number to
            // pixels at the test display density.
            info.minWidth = dp(context, xml.getAttributeValue(ANDROID, "minWidth"));
            info.minHeight = dp(context, xml.getAttributeValue(ANDROID, "minHeight"));
            // Sets the record's providerInfo to the receiver's ActivityInfo through reflection.
            ReflectionHelpers.setField(info, "providerInfo", receiver);
            found.add(info);
        }
        return found;
    }

    /** Lists them in AppWidgetManager, as the system does for an installed app. */
    static void install(Context context) throws Exception {
        for (AppWidgetProviderInfo info : declared(context)) {
            shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
        }
    }

    /**
     * Strips a dip or dp suffix, then scales by the display density. For example, "40dp" at a
     * density of 1.5 gives 60 pixels, and the int cast drops any fraction. A value in another unit
     * such as px makes parseFloat throw, and a missing attribute makes replace throw a
     * NullPointerException.
     */
    private static int dp(Context context, String value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Float.parseFloat(value.replace("dip", "").replace("dp", "")), context.getResources().getDisplayMetrics());
    }
}
