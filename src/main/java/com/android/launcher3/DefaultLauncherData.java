/*
 * Builds and recognises the launcher's own built-in entries for settings, themes, the cleaner and
 * theme customisation, which are shown as app items. Each set*Data method inspects an app entry
 * and returns a built entry only when that entry is the launcher's main activity; for any other
 * entry it returns null. Each get* builder copies its source entry when one is given. It then
 * points the intent and component at an activity in the current package and fills in a localized
 * title, a bundled icon and badge state from stored values. applyThemeToItem runs last. Other
 * helpers detect the settings entry, relabel built-in entries and decide the cleaner red point.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.android.iggim.clean.TrashListActivity;
import com.syvitia.android.iggim.ui.setting.CustomDiyActivity;
import com.syvitia.android.iggim.ui.setting.CustomThemesActivity;
import com.syvitia.android.iggim.ui.setting.SettingActivity;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.android.iggim.ui.widget.WidgetClock2Provider;
import com.syvitia.android.iggim.ui.widget.WidgetClockCircleProvider;
import com.syvitia.android.iggim.ui.widget.WidgetClockProvider;
import com.syvitia.android.iggim.ui.widget.WidgetSearchProvider;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.im.core.R;
import com.syvitia.im.core.module.system.KeyValMng;

public class DefaultLauncherData {

    /**
     * The set*Data methods compare against this class name; only an entry for it is replaced by a
     * built-in entry.
     */
    public static final String MAIN_ACTIVITY = NexusLauncherActivity.class.getName();

    public static final String SETTING_ACTION = "com.syvitia.android.iggim.ui.setting.SettingActivity";
    public static final String SETTING_CLASS_NAME = SettingActivity.class.getName();

    public static final String THEME_ACTION = "com.syvitia.android.iggim.ui.setting.CustomThemesActivity";
    public static final String THEME_CLASS_NAME = CustomThemesActivity.class.getName();

    public static final String WIDGET_CLOCK_PROVIDER = WidgetClockProvider.class.getName();

    public static final String CLEAN_CLASS_NAME = TrashListActivity.class.getName();

    public static final String THEME_DIY_CLASS_NAME = CustomDiyActivity.class.getName();

    public static final String WIDGET_CLOCK_SEARCH_NAME = WidgetClockProvider.class.getName();
    public static final String WIDGET_CLOCK_DATE_NAME = WidgetClock2Provider.class.getName();
    public static final String WIDGET_CLOCK_CIRCLE_NAME = WidgetClockCircleProvider.class.getName();
    public static final String WIDGET_SEARCH_NAME = WidgetSearchProvider.class.getName();

    /**
     * Returns false when the item targets the settings activity. An AppInfo is checked by its
     * component, and a ShortcutInfo by its intent's component. A missing intent or component
     * becomes an empty class name, which never matches, so the result is true. Items of any other
     * type also return true.
     */
    public static boolean isNotSettingsShortcut(ItemInfo info) {
        if (info instanceof AppInfo) {
            ComponentName cn = ((AppInfo) info).getComponentName();
            String className = cn != null ? cn.getClassName() : "";
            if (SETTING_CLASS_NAME.equals(className)) {
                return false;
            }
        }

        if (info instanceof ShortcutInfo) {
            Intent intent = info.getIntent();
            ComponentName cn = intent != null ? intent.getComponent() : null;
            String className = cn != null ? cn.getClassName() : "";
            if (SETTING_CLASS_NAME.equals(className)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps in the localized title for the four built-in activities. Other targets, and items
     * without a target class, keep their title. contentDescription is left unchanged.
     */
    public static void changeDefaultAppTitle(Context context, ItemInfo info) {
        if (info.getTargetComponent() == null || TextUtils.isEmpty(info.getTargetComponent().getClassName())) {
            return;
        }
        String className = info.getTargetComponent().getClassName();

        if (SETTING_CLASS_NAME.equals(className)) {
            info.title = context.getString(R.string.setting_title);
        } else if (THEME_CLASS_NAME.equals(className)) {
            info.title = context.getString(R.string.theme_title);
        }else if (CLEAN_CLASS_NAME.equals(className)) {
            info.title = context.getString(R.string.clean_title);
        } else if (THEME_DIY_CLASS_NAME.equals(className)) {
            info.title = context.getString(R.string.theme_diy_title);
        }
    }

    /**
     * 启动器主入口时返回主题入口信息，否则返回 null
     */
    public static AppInfo setThemeLauncherData(Context context, AppInfo info) {
        // The info parameter must be non-null, because getComponentName is called before any
        // check; a null context returns null. For example, an entry for MAIN_ACTIVITY yields a
        // theme entry, while an entry for any other app yields null.
        ComponentName componentName = info.getComponentName();
        if (componentName == null || context == null) {
            return null;
        }
        String className = componentName.getClassName();
        if (MAIN_ACTIVITY.equals(className)) {
            return getThemeAppInfo(context, info);
        }
        return null;
    }

    public static AppInfo getThemeAppInfo(Context context, AppInfo info) {
        // Copying keeps the source's other fields, so only the fields assigned below are
        // overwritten; a null source starts from a blank AppInfo.
        AppInfo themeInfo = info != null ? new AppInfo(info) : new AppInfo();
        Intent intent = new Intent();
        intent.setAction(THEME_ACTION);
        intent.setClassName(context.getPackageName(), THEME_CLASS_NAME);
        // The chained assignment gives title and contentDescription the same localized string.
        themeInfo.contentDescription = themeInfo.title = context.getResources().getString(R.string.theme_title);
        themeInfo.componentName = new ComponentName(context.getPackageName(), THEME_CLASS_NAME);
        themeInfo.intent = intent;
        themeInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), com.syvitia.android.iggim.R.drawable.ic_theme);
        themeInfo.showRedPointTip = AppTools.Companion.hasNewThemeUpdate();
        // The badge count is the sum of two stored counters, each defaulting to 0; stored values
        // of 3 and 2 show 5.
        themeInfo.showCustomNewCount = KeyValMng.Companion.getInt("key_int_themes_new_count", 0) + KeyValMng.Companion.getInt("key_int_wallpaper_new_count", 0);
        // The theme is applied only after the component, intent and icon are all set.
        ThemesUtils.applyThemeToItem(context, themeInfo);
        return themeInfo;
    }

    /**
     * 启动器主入口时返回设置入口信息，否则返回 null
     */
    public static AppInfo setDefaultLauncherData(Context context, AppInfo info) {
        // Same gate as the theme entry: a non-null info is required, and only the main activity
        // produces a settings entry.
        ComponentName componentName = info.getComponentName();
        if (componentName == null || context == null) {
            return null;
        }
        String className = componentName.getClassName();
        if (MAIN_ACTIVITY.equals(className)) {
            return getSettingAppInfo(context, info);
        }
        return null;
    }

    public static AppInfo getSettingAppInfo(Context context, AppInfo info) {
        AppInfo customInfo = info != null ? new AppInfo(info) : new AppInfo();
        Intent intent = new Intent();
        intent.setAction(SETTING_ACTION);
        intent.setClassName(context.getPackageName(), SETTING_CLASS_NAME);
        customInfo.contentDescription = customInfo.title = context.getResources().getString(R.string.setting_title);
        customInfo.componentName = new ComponentName(context.getPackageName(), SETTING_CLASS_NAME);
        customInfo.intent = intent;
        customInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), com.syvitia.android.iggim.R.drawable.ic_setting);
        // The red point follows a stored flag that defaults to false, so without a stored value no
        // point shows.
        customInfo.showRedPointTip = KeyValMng.Companion.getBoolean("key_boolean_version_show_red", false);
        ThemesUtils.applyThemeToItem(context, customInfo);
        return customInfo;
    }

    /**
     * 启动器主入口时返回清理入口信息，否则返回 null
     */
    public static AppInfo setCleanerData(Context context, AppInfo info) {
        // Same gate again: a non-null info is required, and only the main activity produces a
        // cleaner entry.
        ComponentName componentName = info.getComponentName();
        if (componentName == null || context == null) {
            return null;
        }
        String className = componentName.getClassName();
        if (MAIN_ACTIVITY.equals(className)) {
            return getCleanerInfo(context, info);
        }
        return null;
    }

    public static AppInfo getCleanerInfo(Context context, AppInfo info) {
        AppInfo customInfo = info != null ? new AppInfo(info) : new AppInfo();
        Intent intent = new Intent();
        // Unlike the settings and theme builders, the intent action here is the cleaner class name
        // itself.
        intent.setAction(CLEAN_CLASS_NAME);
        intent.setClassName(context.getPackageName(), CLEAN_CLASS_NAME);
        customInfo.contentDescription = customInfo.title = context.getResources().getString(R.string.clean_title);
        customInfo.componentName = new ComponentName(context.getPackageName(), CLEAN_CLASS_NAME);
        customInfo.intent = intent;
        customInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), com.syvitia.android.iggim.R.drawable.ic_clean);
        // The red point uses the same check as isShowRedClean, so the built entry and later badge
        // checks agree.
        customInfo.showRedPointTip = AppTools.Companion.shouldShowCleanerRed();
        ThemesUtils.applyThemeToItem(context, customInfo);
        return customInfo;
    }

    /**
     * There is no source entry to copy, so fields not set here keep AppInfo defaults and no badge
     * is set.
     */
    public static AppInfo getThemeDiyInfo(Context context) {
        AppInfo diyInfo = new AppInfo();
        Intent intent = new Intent();
        intent.setAction(THEME_DIY_CLASS_NAME);
        intent.setClassName(context.getPackageName(), THEME_DIY_CLASS_NAME);
        diyInfo.title = context.getString(R.string.theme_diy_title);
        diyInfo.contentDescription = context.getString(R.string.theme_diy_title);
        diyInfo.componentName = new ComponentName(context.getPackageName(), THEME_DIY_CLASS_NAME);
        diyInfo.intent = intent;
        diyInfo.iconBitmap = BitmapFactory.decodeResource(context.getResources(), com.syvitia.android.iggim.R.drawable.ic_theme_diy);
        ThemesUtils.applyThemeToItem(context, diyInfo);
        return diyInfo;
    }

    /**
     * 是否显示Clean红点
     */
    public static boolean isShowRedClean(ComponentName componentName) {
        // Only the cleaner component can show a red point. A null component, an empty class name
        // or any other class returns false without calling shouldShowCleanerRed.
        if (componentName != null && !TextUtils.isEmpty(componentName.getClassName())
                && CLEAN_CLASS_NAME.equals(componentName.getClassName())) {
            return AppTools.Companion.shouldShowCleanerRed();
        }
        return false;
    }
}
