package com.syvitia.android.iggim.ui.desktop.negative.cpu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * Memory and storage figures of the device, all in bytes.
 */
public class DeviceUtils {

    /** Memory the system can still hand out. */
    public static double getFreeRAM(Context context) {
        return memoryInfo(context).availMem;
    }

    /** All memory the kernel can use; 0 when it can't be read. */
    public static long getTotalRAM() {
        try {
            return memoryInfo(com.syvitia.im.core.module.CoreService.getInstance().getContext()).totalMem;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Size of the internal storage that holds the apps' data. */
    public static long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static long getUsedStorage(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    /**
     * Whether the status bar shows the app's own notification layout; from Android 12 on the
     * system wraps custom layouts, so the trash size goes out as a plain notification as well.
     */
    public static boolean isCompatible() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    /** Xiaomi names the usage permission "read app usage". */
    public static boolean isReadAppUsageRom() {
        return isBrand("xiaomi", "redmi");
    }

    /** Huawei and Honor list it as "apps with usage access". */
    public static boolean isViewUsageAppsRom() {
        return isBrand("huawei", "honor");
    }

    public static boolean isUsageAccessRom() {
        return isBrand("oppo", "realme");
    }

    public static boolean isUsageAccessVariantRom() {
        return isBrand("vivo", "iqoo");
    }

    public static boolean isUsageDataAccessRom() {
        return isBrand("samsung");
    }

    private static boolean isBrand(String... brands) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String b : brands) {
            if (brand.contains(b)) {
                return true;
            }
        }
        return false;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
