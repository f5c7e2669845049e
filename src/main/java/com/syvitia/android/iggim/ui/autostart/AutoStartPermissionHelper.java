/*
 * Decides when to show a prompt asking the user to allow auto start, and opens the matching device
 * settings screen. initAutoStartShowFlag works out from DeviceUtils checks and available settings
 * activities whether the device needs the prompt, and stores the answer. shouldShowAutoStartGuide
 * and shouldShowAutoStartReminder combine that stored flag with other KeyValMng state to choose
 * between the first display and later reminders. openAutoStartSettings and
 * openAutoStartSettingsByBrand route by device type to an in-app guide or a settings activity, and
 * most openers fall back to general system settings when the launch throws.
 */
package com.syvitia.android.iggim.ui.autostart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.android.iggim.utils.DeviceUtils;
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper;
import com.syvitia.app.framework.router.RouterManage;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

/**
 * 后台弹出界面权限提醒辅助类
 */
public class AutoStartPermissionHelper {

    /**
     * Whether the user confirmed auto start in its tip (switch value 2).
     */
    public static boolean isAutoStartGranted(Context context) {
        // Only the value 2 counts as granted; any other value, including the default 0, does not.
        return KeyValMng.Companion.getInt(KeyValMng.INT_AUTO_START_SWITCH, 0) == 2;
    }

    /**
     * 判断后台弹出界面权限弹框的展示条件
     * @return true if show alert
     */
    public static boolean shouldShowAutoStartGuide(Context context) {
        // All five conditions must hold; the false first-show flag and the zero clear-show time
        // separate this first display from the reminder path.
        return KeyValMng.Companion.getBoolean("key_boolean_auto_start_show", false)
                && !KeyValMng.Companion.getBoolean("key_boolean_auto_start_first_show", false)
                && KeyValMng.Companion.getInt("key_int_auto_start_switch", 0) < 2
                && KeyValMng.Companion.getLong("key_long_auth_start_clear_show_time", 0L) == 0
                && !isAutoStartGranted(context);
    }

    /**
     * 判断再次展示后台弹出界面权限弹框的条件, 距上次清除展示超过3天才再次展示
     * @return true if show alert
     */
    public static boolean shouldShowAutoStartReminder(Context context) {
        if (KeyValMng.Companion.getBoolean("key_boolean_auto_start_show", false)
                && KeyValMng.Companion.getBoolean("key_boolean_auto_start_first_show", false)
                && KeyValMng.Companion.getInt("key_int_auto_start_switch", 0) < 2
                && !isAutoStartGranted(context)) {
            long clearShowTime = KeyValMng.Companion.getLong("key_long_auth_start_clear_show_time", 0L);
            // A zero clear-show time means no dismissal was recorded, so the reminder is due at
            // once.
            if (clearShowTime == 0L) {
                return true;
            }
            // 259200 seconds is 3 × 24 × 3600, i.e. three days; for a clear time t, t+259200 still
            // returns false and t+259201 returns true.
            if (TimeUtil.currentTimeSeconds() - clearShowTime > 259200L) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化自启显示开关
     */
    public static void initAutoStartShowFlag() {
        // 判断过就不判断了
        if (KeyValMng.Companion.getBoolean("key_boolean_auto_start_show", false)) {
            // Only a stored true ends the check early; a stored false is evaluated again on the
            // next call.
            return;
        }
        // The || short-circuits, so cacheVivoAutoStartSetting runs, and writes its cached page,
        // only when both earlier checks are false.
        boolean show = DeviceUtils.isXiaomi() || isHuaweiAutoStartNeeded()
                || cacheVivoAutoStartSetting()
                || DeviceUtils.isOppo();
        KeyValMng.Companion.putBoolean("key_boolean_auto_start_show", show);
    }

    public static boolean isHuaweiAutoStartNeeded() {
        // Requires API 26+ and an installed startup manager activity, in addition to the device
        // check.
        return DeviceUtils.isHuaweiOrHonor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                DeviceUtils.isActivityAvailable(CoreService.getInstance().getContext(),
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }

    /**
     * Candidates are tried in array order, and the first available activity wins.
     */
    public static final String[][] AUTO_START_SETTINGS = {
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"}
    };

    public static boolean cacheVivoAutoStartSetting() {
        if (DeviceUtils.isVivo()) {
            for (String[] names : AUTO_START_SETTINGS) {
                // Caches the package and class of the first available candidate; returns false
                // without writing anything when the device check fails or no candidate exists.
                if (DeviceUtils.isActivityAvailable(CoreService.getInstance().getContext(), names[0], names[1])) {
                    KeyValMng.Companion.putString("key_str_auto_start_vivo_setting_packagename", names[0]);
                    KeyValMng.Companion.putString("key_str_auto_start_vivo_setting_classname", names[1]);
                    return true;
                }
            }
        }
        return false;
    }

    public static void openVivoAutoStartSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent();
            String packageName = KeyValMng.Companion.getString(
                    "key_str_auto_start_vivo_setting_packagename", null);
            String className = KeyValMng.Companion.getString(
                    "key_str_auto_start_vivo_setting_classname", null);
            // An empty or missing cache opens plain system settings with the same request code,
            // and any exception falls back to openGeneralSettings.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                // 没有缓存的设置页时打开系统设置
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
                return;
            }
            intent.setComponent(new ComponentName(packageName, className));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            openGeneralSettings(activity, requestCode);
        }
    }

    public static void openSamsungBatterySettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        try {
            intent.setComponent(new ComponentName("com.samsung.android.sm_cn",
                    "com.samsung.android.sm_cn.battery.ui.setting.UnmonitoredAppsActivity"));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            openGeneralSettings(activity, requestCode);
        }
    }

    public static void openHuaweiSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        try {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            openGeneralSettings(activity, requestCode);
        }
    }

    public static void openAutoStartSettings(Activity activity, int requestCode) {
        // Three device types go to the in-app guide screen and one opens a settings page directly;
        // on any other device nothing is launched.
        if (DeviceUtils.isXiaomi()) {
            RouterManage.Companion.openAutoStartGuide(activity);
        } else if (DeviceUtils.isHuaweiOrHonor()) {
            RouterManage.Companion.openAutoStartGuide(activity);
        } else if (DeviceUtils.isVivo()) {
            openAutoStartSettingsByBrand(activity, requestCode);
        } else if (DeviceUtils.isOppo()) {
            RouterManage.Companion.openAutoStartGuide(activity);
        }
    }

    public static void openAutoStartSettingsByBrand(Activity activity, int requestCode) {
        //跳系统设置之前调用, 暂时不显示悬浮窗
        FloatWindowHelper.Companion.closeFloatDialogs();
        if (DeviceUtils.isXiaomi()) {
            openAppDetailsSettings(activity, requestCode);
        } else if (DeviceUtils.isHuaweiOrHonor()) {
            openHuaweiSettings(activity, requestCode);
        } else if (DeviceUtils.isVivo()) {
            openVivoAutoStartSettings(activity, requestCode);
        } else if (DeviceUtils.isOppo()) {
            // This branch starts the activity without a result, so requestCode is unused here.
            openAppDetailsSettingsNewTask(activity);
        }
    }

    public static void openAppDetailsSettingsNewTask(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            openGeneralSettings(context, -1);
        }
    }

    public static void openAppDetailsSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            openGeneralSettings(activity, requestCode);
        }
    }

    /**
     * requestCode is ignored and the activity is not started for a result, so callers of the
     * fallback receive no onActivityResult from it.
     */
    public static void openGeneralSettings(Context context, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchLeanbackApp(Activity context, String packageName){
        PackageManager pm = context.getPackageManager();
        // getLeanbackLaunchIntentForPackage returns null when the package declares no leanback
        // launcher activity.
        Intent intent = pm.getLeanbackLaunchIntentForPackage(packageName);
        // 没有TV启动入口的应用不启动
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
