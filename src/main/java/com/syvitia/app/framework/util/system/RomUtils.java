/*
 * Identifies the device's ROM family and version from Build.MANUFACTURER and from system
 * properties read by running getprop. getSystemProperty is the shared reader; the family checks
 * call it or getManufacturer, and isSpecialRom combines four of them. Each property lookup spawns
 * a process, so these checks cost more than a field read.
 */
package com.syvitia.app.framework.util.system;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ROM（Read Only Memory—只读存储器） 判断工具类
 */
public class RomUtils {

    public static final String TAG = "RomUtils";
    
    public static final String VIVO_PERMISSION_PACKAGE = "com.vivo.permissionmanager";
    public static final String VIVO_PERMISSION_ACTIVITY = "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity";

    /**
     * Runs getprop for the key and returns the first line of its output. It returns null when
     * reading fails or there is no line.
     */
    public static String getSystemProperty(String key) {
        String str = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            str = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            Log.e(TAG, "Unable to read sysprop " + key, e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return str;
    }

    public static boolean isHuawei() {
        return getManufacturer().equalsIgnoreCase("huawei");
    }

    public static boolean isFlyme() {
        String flymeVersion = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(flymeVersion)) {
            return false;
        } else {
            // True when the display id contains the lowercase marker in any letter case.
            return flymeVersion.contains("flyme") || flymeVersion.toLowerCase().contains("flyme");
        }
    }

    public static boolean isMiui() {
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersion);
    }

    /**
     * Takes the text after the first underscore, or the whole value when there is none, and parses
     * it as a double; a value ending in _3.1 gives 3.1. A missing property or unparsable text
     * falls back to 4.
     */
    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * @return 厂商名称
     */
    public static String getManufacturer() {
        // Never returns null: an empty or missing manufacturer becomes an empty string, and
        // surrounding spaces are trimmed, so callers can compare the result directly.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "";
        }
        manufacturer = manufacturer.trim();
        return manufacturer;
    }

    /**
     * Drops the first character of the version name and parses the rest, so V12 gives 12. A
     * missing property or an unparsable rest gives -1.
     */
    public static int getMiuiVersionCode() {
        String versionName = getSystemProperty("ro.miui.ui.version.name");
        if (versionName != null) {
            try {
                return Integer.parseInt(versionName.substring(1));
            } catch (Exception e) {
                Log.e(TAG, "get miui version code error, version : " + versionName);
            }
        }
        return -1;
    }

    public static boolean isQikuOrQihoo() {
        String manufacturer = getManufacturer();
        return manufacturer.equalsIgnoreCase("qiku") || manufacturer.equalsIgnoreCase("360");
    }

    /**
     * ROMs that grant drawing over other apps on their own permission page, not the system's.
     */
    public static boolean isSpecialRom() {
        // Evaluated left to right and stops at the first match, so the two property-based checks
        // run before the manufacturer comparisons.
        return isMiui() || isFlyme() || isHuawei() || isQikuOrQihoo();
    }
    
}
