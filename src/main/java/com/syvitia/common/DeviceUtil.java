package com.syvitia.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceUtil {
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WAP = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_OTHER = 5;
    public static final String DEVICE_ID_PREFS_NAME = "DeviceID";
    public static final int MIN_VERSIONED_DATE = 20180209;
    public static final String COMMON_PREFS_NAME = "igg_app_common";
    public static final String DUD_KEY = "igg_app_dud";
    public static volatile String cachedDeviceId = null;
    public static IDeviceIDProvider idProvider;

    public static boolean hasSdFreeSpace(long kb) {
        long sdAvailableKb = getSdAvailableKb();
        return sdAvailableKb >= 0 && sdAvailableKb >= kb;
    }

    public static void saveDudToPrefs(Context context, String str) {
        savePreference(context, COMMON_PREFS_NAME, DUD_KEY, str);
    }

    public static void writeUuidToSdCard(Context context, String str) {
        File uuidFile = getUuidFile();
        if (uuidFile != null) {
            try {
                IOUtil.writeText(str, uuidFile, false);
            } catch (Throwable th) {
            }
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.idProvider != null ? idProvider.provideDeviceId(context) : resolveDeviceId(context, true);
    }

    public static File getAppInfoFile(Context context) {
        try {
            File file = new File(context.getFilesDir(), "app_common_info");
            IOUtil.prepareFileNoCreate(file);
            return file;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String getHardwareId(Context context) {
        String str = null;
        try {
            str = getWifiMacAddress();
            if (TextUtils.isEmpty(str) || "02:00:00:00:00:00".equals(str)) {
                str = getAndroidId(context);
            }
            if (TextUtils.isEmpty(str) || "9774d56d682e549c".equalsIgnoreCase(str)) {
                str = getWifiMacAddressRaw(context);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return TextUtils.isEmpty(str) || str.contains("000000000000000") ? generateUuid() : str;
    }

    public static String getExternalStoragePath() {
        if (isSdMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                return externalStorageDirectory.toString();
            }
        }
        return null;
    }

    public static long getSdAvailableKb() {
        if (isSdMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalStorageDirectory.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 18) {
                try {
                    return statFs.getAvailableBytes() / 1024;
                } catch (NoSuchMethodError e) {
                    return -1;
                }
            }
            long blockSize = statFs.getBlockSize();
            return (statFs.getAvailableBlocks() * blockSize) / 1024;
        }
        return -1;
    }

    public static Configuration getSystemConfiguration() {
        return Resources.getSystem().getConfiguration();
    }

    public static String getLocaleCountry() {
        return getCurrentLocale().getCountry();
    }

    @SuppressWarnings("WeakerAccess")
    public static String getExternalFilesPath(Context context) {
        if (isSdMounted()) {
            if (!isKitKatOrLater() || context == null) {
                return Environment.getExternalStorageDirectory().toString();
            }

            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null && externalFilesDir.exists()) {
                return externalFilesDir.toString();
            }

            return Environment.getExternalStorageDirectory().toString();
        }

        return null;
    }

    public static String readAppInfoFile(Context context) {
        String substring;
        File appInfoFile = getAppInfoFile(context);
        if (appInfoFile != null) {
            try {
                String fileToString = IOUtil.readFileToString(appInfoFile);
                if (!TextUtils.isEmpty(fileToString)) {
                    if (fileToString.length() > 32) {
                        substring = fileToString.substring(0, 32);
                    } else {
                        substring = fileToString;
                    }
                    return substring;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    public static String getDudFromPrefs(Context context) {
        return getPreference(context, COMMON_PREFS_NAME, DUD_KEY);
    }

    public static String readUuidFromSdCard(Context context) {
        File uuidFile = getUuidFile();
        if (uuidFile != null) {
            try {
                return IOUtil.readFileToString(uuidFile);
            } catch (Throwable th) {
                return null;
            }
        }
        return null;
    }

    public static String getStoredDeviceId(Context context) {
        String dudFromPrefs = getDudFromPrefs(context);
        return TextUtils.isEmpty(dudFromPrefs) ? getDeviceIdFromPrefs(context) : dudFromPrefs;
    }

    public static String getWifiIpAddress(Context context) {
        if (context != null) {
            return formatIpAddress(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        }
        return "";
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    @SuppressWarnings("JavadocReference")
    public static boolean isNetworkType3GOrAbove(Context context) {
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return false;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > 20;
    }

    public static boolean isSdMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean isSdSpaceEnough() {
        return hasSdFreeSpace((long) 500);
    }

    @SuppressWarnings("deprecation")
    public static void wakeUpScreen(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            newWakeLock.acquire();
            newWakeLock.release();
        } catch (Exception e) {
            MLog.logDebugWithTag("wakeScreen", e.getMessage());
        }
    }

    public static void savePreference(Context context, String prefsName, String key, String value) {
        if (context != null && !TextUtils.isEmpty(value)) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.apply();
        }
    }

    public static String generateUuid() {
        try {
            return UUID.randomUUID().toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static P2PNetInfo getP2PNetInfo(Context context) {
        P2PNetInfo p2PNetInfo = new P2PNetInfo();
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                String typeName = activeNetworkInfo.getTypeName();
                MLog.logError("  ==== " + activeNetworkInfo.toString());
                if ("WIFI".equalsIgnoreCase(typeName)) {
                    p2PNetInfo.networkType = NETWORK_WIFI;
                    p2PNetInfo.ipAddress = getWifiIpAddress(context);
                } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                    String ipAddress = getLocalIpAddress();
                    MLog.logError("GPRS IP: " + ipAddress);
                    p2PNetInfo.networkType = isNetworkType3GOrAbove(context) ? NETWORK_3G : NETWORK_2G;
                    p2PNetInfo.ipAddress = ipAddress;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return p2PNetInfo;
    }

    public static int getNetworkType(Context context) {
        int i = NETWORK_UNKNOWN;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return i;
            }
            String typeName = activeNetworkInfo.getTypeName();
            if (!activeNetworkInfo.isAvailable()) {
                MLog.logDebug("DeviceUtil  getNetWorkType_woo :" + activeNetworkInfo.toString());
            }
            if ("WIFI".equalsIgnoreCase(typeName)) {
                i = NETWORK_WIFI;
            } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                MLog.logDebug("GPRS IP: " + getLocalIpAddress());
                i = isNetworkType3GOrAbove(context) ? NETWORK_3G : NETWORK_2G;
            } else {
                i = NETWORK_OTHER;
                MLog.logError("=== begin other Net Type Ip:");
                MLog.logError("GPRS IP: " + getLocalIpAddress());
                MLog.logError("=== End other Net Type Ip:");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return i;
    }

    public static String getLocalIpAddress() {
        String str = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                boolean firstAddress = true;
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress nextElement = inetAddresses.nextElement();
                    if (!nextElement.isLoopbackAddress()) {
                        str = nextElement.getHostAddress();
                        if (firstAddress) {
                            firstAddress = false;
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
        // the last non-loopback address found is returned, even after a failure
        return str;
    }

    public static boolean hasCameraFeature(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    public static boolean isPhoneInCall(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != 0;
    }

    public static boolean isKeyguardLocked(Context context) {
        try {
            return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static String getWifiMacAddress() {
        String interfaceName = "wlan0";
        try {
            String wifiInterface = SystemProperties.get("wifi.interface", "wlan0");
            if (wifiInterface.startsWith("wlan")) {
                interfaceName = wifiInterface;
            }
            // the first interface matching the wifi name (or without a name) decides the result
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (name != null && !name.equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                String mac = getMacFromInterface(networkInterface);
                if (mac != null) {
                    return mac;
                }
                return null;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean containsNonBinaryDigit(String str) {
        return containsNonBinaryChar(str, false);
    }

    public static String getValidDeviceId(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            str = str.trim();
            int length = str.length();
            if (length >= 32) {
                if (length > 32) {
                    int i;
                    if (hasRecentVersionTag(str.substring(32, length))) {
                        str = str.substring(0, 32);
                        length = str.length();
                        for (i = 0; i < length; i++) {
                            if (isNotHexDigit(str.charAt(i))) {
                                return null;
                            }
                        }
                        return str;
                    }
                    return null;
                }
                for (int i = 0; i < length; i++) {
                    if (isNotHexDigit(str.charAt(i))) {
                        return null;
                    }
                }
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] createRandomToken() {
        char[] chars = new char[62];
        char lower = 'a';
        char upper = 'A';
        char digit = '0';
        int i = 0;
        while (i < chars.length) {
            if (i < 26) {
                chars[i] = lower;
                lower = (char) (lower + 1);
            } else if (i >= 52) {
                chars[i] = digit;
                digit++;
            } else {
                chars[i] = upper;
                upper = (char) (upper + 1);
            }
            i++;
        }
        Random random = new SecureRandom();
        StringBuffer stringBuffer = new StringBuffer();
        for (i = 0; i < 16; i++) {
            stringBuffer.append(chars[random.nextInt(chars.length)]);
        }
        return stringBuffer.toString().getBytes();
    }

    public static String getDeviceIdFromPrefs(Context context) {
        return getPreference(context, "DeviceID", "DeviceID");
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean isGingerbreadMr1OrLater() {
        return Build.VERSION.SDK_INT >= 10;
    }

    public static String getConnectedNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }
        String str = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        str = allNetworkInfo[i].getTypeName();
                    }
                }
            }
        }
        return str;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static String getPreference(Context context, String prefsName, String key) {
        try {
            if (context != null) {
                return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
            }
            return "";
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static Locale getCurrentLocale() {
        Configuration systemConfiguration = getSystemConfiguration();
        Locale configLocale = getConfigLocale(systemConfiguration);
        if (Build.VERSION.SDK_INT < 24) {
            return configLocale;
        }
        LocaleList locales = systemConfiguration.getLocales();
        return locales.size() > 0 ? locales.get(0) : configLocale;
    }

    /**
     * 获得设备默认的国家/地区
     *
     * @return 国家代码
     */
    public static String getDefaultCountry() {
        return getCurrentLocale().getCountry();
    }

    public static String getWifiMacAddressRaw(Context context) {
        try {
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static String getLocaleLanguage() {
        return getCurrentLocale().getLanguage();
    }

    public static File getUuidFile() {
        try {
            String externalStoragePath = getExternalStoragePath();
            if (!TextUtils.isEmpty(externalStoragePath)) {
                return new File(externalStoragePath, "IGG_UUID8");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    public static String formatIpAddress(int i) {
        return (i & 255) + "." + ((i >> 8) & 255) + "." + ((i >> 16) & 255) + "." + ((i >> 24) & 255);
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean hasRecentVersionTag(String str) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(str) && str.length() >= 10) {
                int start = str.indexOf(35);
                if (start != -1) {
                    int i = start + 1;
                    int end = str.indexOf(35, i);
                    if (end != -1) {
                        return Integer.valueOf(str.substring(i, end).trim()).intValue() >= MIN_VERSIONED_DATE;
                    }
                }
                return false;
            }
            return false;
        } catch (Throwable th) {
            return result;
        }
    }

    public static String getDeviceModelName() {
        String str = Build.MODEL;
        String modelName = "";
        if (!TextUtils.isEmpty(str)) {
            String brand = Build.BRAND;
            if (!str.toLowerCase().contains(brand.toLowerCase())) {
                str = brand + " " + str;
            }
            modelName = str;
        }
        return modelName;
    }

    public static void saveDeviceIdToFile(Context context, String str) {
        File appInfoFile = getAppInfoFile(context);
        if (appInfoFile != null) {
            try {
                IOUtil.writeText(str, appInfoFile, false);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static String getMacFromInterface(NetworkInterface networkInterface) throws SocketException {
        byte[] hardwareAddress = networkInterface.getHardwareAddress();
        if (hardwareAddress == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int sum = 0;
        for (byte b : hardwareAddress) {
            sum += b;
            stringBuilder.append(String.format(Locale.US, "%02X:", Byte.valueOf(b)));
        }
        if (sum == 0) {
            return null;
        }
        int length = stringBuilder.length();
        if (length > 0) {
            stringBuilder.deleteCharAt(length - 1);
        }
        return stringBuilder.toString();
    }

    public interface IDeviceIDProvider {
        String provideDeviceId(Context context);
    }

    public static class P2PNetInfo {
        public int networkType;
        public String ipAddress;
    }

    public static void setDeviceIdProvider(IDeviceIDProvider provider) {
        DeviceUtil.idProvider = provider;
    }

    public static String resolveDeviceId(Context context, boolean genIfNotFound) {
        String pref;
        boolean dudError = true;
        if (DeviceUtil.cachedDeviceId != null && DeviceUtil.cachedDeviceId.length() == 32) {
            return DeviceUtil.cachedDeviceId;
        }
        pref = getDudFromPrefs(context);
        if (!containsNonBinaryDigit(pref)) {
            pref = readAppInfoFile(context);
            if (!containsNonBinaryDigit(pref)) {//使用App自己的一个非加密文件存储的
                pref = getDeviceIdFromPrefs(context);
                if (!containsNonBinaryDigit(pref)) {//使用SharedPreference存储的
                    pref = getValidDeviceId(readUuidFromSdCard(context));
                    if (containsNonBinaryDigit(pref)) {
                        dudError = false;
                    } else {//使用所有信息生成
                        pref = "";
                    }
                } else {
                    dudError = false;
                }
            } else {
                dudError = false;
            }
            if (!dudError) {
                saveDudToPrefs(context, pref);
                saveDeviceIdToFile(context, pref);
                writeUuidToSdCard(context, pref);
            }
        } else {
            dudError = false;
        }
        if (!dudError) {
            DeviceUtil.cachedDeviceId = pref;
            return pref;
        } else if (!genIfNotFound) {
            return pref;
        } else {
            String hardwareId = getHardwareId(context);
            if (TextUtils.isEmpty(hardwareId)) {
                DeviceUtil.cachedDeviceId = null;
                return "";
            }
            int zeroCount = 0;
            int i = 0;
            int length = hardwareId.length();
            StringBuilder stringBuilder = new StringBuilder();
            while (stringBuilder.length() < 32) {
                char charAt;
                if (i < length) {
                    charAt = hardwareId.charAt(i);
                    if (!isNotHexDigit(charAt)) {
                        if (charAt >= 'A' && charAt <= 'Z') {
                            charAt = (char) ((charAt - 65) + 97);
                        }
                        stringBuilder.append(charAt);
                        i++;
                        continue;
                    }
                } else {
                    charAt = '\u0000';
                }
                if (charAt == '\u0000') {
                    stringBuilder.append('0');
                    zeroCount++;
                } else if (charAt != '-') {
                    stringBuilder.append(hexDigitChar(Math.abs(charAt) % 16));
                }
                i++;
            }
            pref = stringBuilder.toString();
            if (zeroCount < 32) {
                DeviceUtil.cachedDeviceId = pref;
                saveDudToPrefs(context, pref);
                saveDeviceIdToFile(context, pref);
                writeUuidToSdCard(context, pref);
            }
            return pref;
        }
    }

    public static boolean containsNonBinaryChar(String str, boolean allowDash) {
        if (!TextUtils.isEmpty(str)) {
            int length = str.length();
            for (int i = 0; i < length; i++) {
                char charAt = str.charAt(i);
                if (charAt == '-') {
                    if (!allowDash) {
                        return false;
                    }
                } else if (charAt != '0' && charAt != '1') {
                    return true;
                }
            }
        }
        return false;
    }

    public static byte[] getDeviceIdAsBytes(Context context) {
        String deviceId = getDeviceId(context);
        if (deviceId == null) {
            return null;
        }
        byte[] bytes = deviceId.getBytes();
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            int highNibble;
            int index = i * 2;
            if (index <= bytes.length - 1) {
                highNibble = hexDigitValue(bytes[index]);
            } else {
                highNibble = -1;
            }
            index++;
            int lowNibble;
            if (index <= bytes.length - 1) {
                lowNibble = hexDigitValue(bytes[index]);
            } else {
                lowNibble = -1;
            }
            if (highNibble < 0) {
                highNibble = 0;
            } else {
                highNibble <<= 4;
            }
            if (lowNibble < 0) {
                lowNibble = 0;
            }
            result[i] = (byte) (lowNibble + highNibble);
        }
        return result;
    }

    public static Locale getConfigLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 24) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    public static boolean isNotHexDigit(char c) {
        return ('0' > c || '9' < c) && (('A' > c || 'F' < c) && ('a' > c || 'f' < c));
    }

    public static int hexDigitValue(byte b) {
        return ('0' > b || '9' < b) ? ('a' > b || 'f' < b) ? ('A' > b || 'F' < b) ? -1 : (b - 65) + 10 : (b - 97) + 10 : (b - 48) + 0;
    }

    public static char hexDigitChar(int i) {
        return (char) ((10 > i || i > 15) ? (i < 0 || i > 9) ? 102 : (48 + i) : ((i - 10) + 97));
    }

    public static boolean isHostReachableByPing(String str) {
        boolean z = false;
        if (str != null && str.length() > 0) {
            // the host goes into a shell command, so only plain host names and addresses are allowed
            if (!str.matches("[A-Za-z0-9._:%-]+")) {
                return false;
            }
            ShellUtils.CommandResult execCommand = ShellUtils.execCommand(String.format("ping -c 1 -s 16 %s", str), false);
            z = execCommand.result == 0;
            if (!TextUtils.isEmpty(execCommand.errorMsg)) {
                MLog.logErrorWithTag("NetworkUtils", "isAvailableByPing() called err " + execCommand.errorMsg);
            }
            if (!TextUtils.isEmpty(execCommand.successMsg)) {
                MLog.logErrorWithTag("NetworkUtils", "isAvailableByPing() called sucess " + execCommand.successMsg);
            }
        }
        return z;
    }

    public static String getNetworkTypeName(int code) {
        switch (code) {
            case NETWORK_UNKNOWN:
                return "未知网络;";
            case NETWORK_WAP:
                return "Wap 网络";
            case NETWORK_2G:
                return "2G 网络";
            case NETWORK_3G:
                return "3G和3G以上网络";
            case NETWORK_WIFI:
                return "wifi网络";
            default:
                return "";
        }
    }

}
