/*
 * Finds installed icon packs by the theme actions of several launchers and stores the chosen
 * pack's package in preferences. It maps activities to that pack's drawables through the pack's
 * appfilter XML. The parsed appfilter is cached in static state for one pack at a time and guarded
 * by the sAppFilter lock. applyIconPack drops the cache and forces a model reload so icons are
 * fetched again.
 */
package com.google.android.apps.nexuslauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Icon packs: the installed ones, the one in use, and its icon for an app (from the pack's
 * appfilter, which maps "ComponentInfo{package/class}" to a drawable name).
 */
public class CustomIconUtils {

    public static final String KEY_ICON_PACK = "pref_icon_pack";
    private static final String[] ICON_INTENTS = {"com.novalauncher.THEME", "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme", "com.teslacoilsw.launcher.THEME"};

    /**
     * Names the pack whose appfilter sAppFilter currently holds; null means nothing is loaded.
     */
    private static String sLoadedPack;
    /**
     * Keys are flattened component names, and values are drawable names in the pack's resources.
     */
    private static final HashMap<String, String> sAppFilter = new HashMap<>();

    /** The package of the icon pack in use, or "" for none. */
    public static String getIconPack(Context context) {
        return Utilities.getPrefs(context).getString(KEY_ICON_PACK, "");
    }

    /** Sets the icon pack in use; "" for none. */
    public static void setIconPack(Context context, String packageName) {
        Utilities.getPrefs(context).edit().putString(KEY_ICON_PACK, packageName).apply();
    }

    /** The installed icon packs, by package, each with its name and icon. */
    public static Map<String, AppInfo> getIconPacks(Context context) {
        PackageManager pm = context.getPackageManager();
        int size = LauncherAppState.getInstance(context).getInvariantDeviceProfile()
                .getDeviceProfile(context).allAppsIconSizePx;
        LinkedHashMap<String, AppInfo> packs = new LinkedHashMap<>();
        for (String action : ICON_INTENTS) {
            for (ResolveInfo ri : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                String pkg = ri.activityInfo.packageName;
                // A pack answering several theme actions is listed once, under the first activity
                // found.
                if (!packs.containsKey(pkg)) {
                    AppInfo info = new AppInfo();
                    info.componentName = new ComponentName(pkg, ri.activityInfo.name);
                    info.title = ri.loadLabel(pm);
                    info.iconBitmap = Utilities.createIconBitmap(ri.loadIcon(pm), size);
                    packs.put(pkg, info);
                }
            }
        }
        return packs;
    }

    /** Applies the icon pack in use: the apps are loaded again with its icons. */
    public static void applyIconPack(Context context) {
        synchronized (sAppFilter) {
            // Clearing here makes the next getIcon parse the pack again, even if it is the same
            // pack.
            sLoadedPack = null;
            sAppFilter.clear();
        }
        LauncherAppState.getInstance(context).getModel().forceReload();
    }

    /** The pack's icon for the activity, or null when no pack is in use or it has none. */
    public static Bitmap getIcon(Context context, ComponentName cn, int size) {
        String pack = getIconPack(context);
        if (TextUtils.isEmpty(pack)) {
            return null;
        }
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pack);
            String drawable;
            synchronized (sAppFilter) {
                // The appfilter is parsed only when the chosen pack differs from the cached one.
                // Repeated calls then reuse the map.
                if (!pack.equals(sLoadedPack)) {
                    loadAppFilter(res, pack);
                }
                drawable = sAppFilter.get(cn.flattenToString());
            }
            // A missing entry or a drawable name the pack lacks both give id 0, which means no
            // custom icon.
            int id = drawable == null ? 0 : res.getIdentifier(drawable, "drawable", pack);
            if (id == 0) {
                return null;
            }
            Drawable d = res.getDrawable(id, null);
            return Utilities.createIconBitmap(d, size);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    private static void loadAppFilter(Resources res, String pack) {
        // The pack is recorded before parsing, so a pack with no appfilter or a failed parse stays
        // cached as an empty map until applyIconPack.
        sLoadedPack = pack;
        sAppFilter.clear();
        int id = res.getIdentifier("appfilter", "xml", pack);
        if (id == 0) {
            return;
        }
        XmlResourceParser parser = null;
        try {
            parser = res.getXml(id);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    // Example: "ComponentInfo{com.a/com.a.Main}" loses its 14-character prefix and
                    // the closing brace, leaving "com.a/com.a.Main".
                    if (component != null && drawable != null && component.startsWith("ComponentInfo{")) {
                        ComponentName cn = ComponentName.unflattenFromString(
                                component.substring(14, component.length() - 1));
                        if (cn != null) {
                            // The key is flattened again through ComponentName, so it matches the
                            // form getIcon looks up.
                            sAppFilter.put(cn.flattenToString(), drawable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse error drops any partial entries, so the pack gives no icons at all rather
            // than some.
            sAppFilter.clear();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
