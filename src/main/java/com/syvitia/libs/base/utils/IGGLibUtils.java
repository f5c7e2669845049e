/*
 * Static helpers for an analytics agent: appending, reading and rotating app-private files,
 * reading app-key meta-data from the manifest, cached brand and process names, merging counter
 * strings, random values and building behavior-event JSON. Two static caches, brand and
 * processName, are filled on the first successful lookup and reused afterwards. getAgentDir builds
 * on getProcessName, so each process gets its own agent directory. File and manifest helpers
 * report failure through return values (false, 0, empty string) instead of throwing, while
 * hoursBetween passes parse errors on to the caller.
 */
package com.syvitia.libs.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.libs.base.constant.Constant;
import com.syvitia.libs.statistics.ServerTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class IGGLibUtils {

    public static final String TAG = "IGGLibUtils";

    public final static String AGENT_DIR_NAME = "igg_agent";

    /**
     * 写入文件的接口；
     *
     * @return true：写入成功，false：写入失败；
     */
    public static boolean writeFile(Context context, String content, String fileName) {
        try {
            // MODE_APPEND creates the file if it is absent and adds content to its end, so
            // repeated calls accumulate; the bytes use the platform default charset.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gets IGG_APPKEY metadata key from AndroidManifest.xml
     */
    public static int getAppKeyId(Context context) {
        if (context == null) {
            return 0;
        }

        int value = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // A manifest with no meta-data leaves metaData null; the exception this causes is
                // caught below and 0 is returned, the same value as for an absent key.
                value = ai.metaData.getInt(Constant.APP_ID_META_KEY);
                if (value == 0) {
                    if (Constant.debug) Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            if (Constant.debug) Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
            if (Constant.debug) e.printStackTrace();
            value = 0;
        }

        return value;
    }

    /**
     * Gets IGG_APPKEY metadata key from AndroidManifest.xml
     */
    public static String getAppKeyString(Context context) {
        if (context == null) {
            return "";
        }

        String value = "";

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // getString returns null for an absent key or for a value stored as a non-string,
                // and that null is turned into an empty string.
                value = ai.metaData.getString(Constant.APP_KEY_META_KEY);
                if (TextUtils.isEmpty(value)) {
                    if (Constant.debug) Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                    value = "";
                }
            }
        } catch (Throwable e) {
            if (Constant.debug) Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
            if (Constant.debug) e.printStackTrace();
            value = "";
        }

        return value;
    }

    public static int getAppVersionCode(Context context) {
        return AppUtil.getVersionCode(context);
    }

    public static String brand;
    public static String getBrand() {
        // Cached after the first non-empty read and lowercased so comparisons need not care about
        // case; an empty result is looked up again on the next call.
        if(TextUtils.isEmpty(brand)) {
            if(Build.BRAND != null){
                brand = Build.BRAND.toLowerCase();
            }
        }
        return brand;
    }

    public static String processName;

    @NonNull
    public static String getProcessName(Context context) {
        // Derived once per process: "app:push" yields "push", and a name without ':' yields
        // "main".
        if(processName == null) {
            String process = AppUtil.getCurrentProcessName(context);
            // An empty lookup returns "default" without caching it, so a later call tries the
            // lookup again.
            if (TextUtils.isEmpty(process)) {
                return "default";
            }

            int index = process.lastIndexOf(':');
            if (index != -1) {
                process = process.substring(index + 1);
            } else {
                process = "main";
            }

            processName = process;
        }

        return processName;
    }

    /**
     * Copies oldFile over newFile (mode 0 truncates any existing newFile) only when oldFile is
     * larger than maxFileSize bytes, then deletes oldFile; returns false if oldFile is missing,
     * not larger, or the copy fails.
     */
    public static boolean moveFileIfLarger(Context context, int maxFileSize, String oldFile, String newFile) {
        File fr = context.getFileStreamPath(oldFile);
        if (!fr.exists()) {
            return false;
        }

        boolean hasMoved = false;

        if (fr.length() > maxFileSize) {
            FileInputStream fin = null;
            FileOutputStream fos = null;
            try {
                fin = context.openFileInput(oldFile);
                fos = context.openFileOutput(newFile, 0);
                byte[] buf = new byte[10240];
                int len;
                // Copies in 10 KB chunks until read returns -1; a zero-length read writes nothing
                // and the loop continues.
                do {
                    len = fin.read(buf);
                    if (len >= 0) {
                        fos.write(buf, 0, len);
                    }
                } while (len >= 0);
                hasMoved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // oldFile is deleted only after a complete copy, so a failed copy leaves the original in
        // place.
        if (hasMoved) {
            fr.delete();
        }

        return hasMoved;
    }

    /**
     * Returns the whole file decoded with the default charset, or an empty string if it cannot be
     * opened or read, or does not fit in memory.
     */
    public static String readFile(Context context, String fileName) {
        String content = "";
        try {
            FileInputStream inStream = context.openFileInput(fileName);
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = inStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, length);
                }
                stream.close();
                content = stream.toString();
            } finally {
                inStream.close();
            }
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
        }

        return content;
    }

    /**
     * 计算两个时间之间的时间间隔 time2 - time1, 时间格式必须是"yyyy-M-d HH:mm:ss"
     */
    public static int hoursBetween(String time1, String time2) throws Exception {
        // Parsing uses the device's default time zone; a string that does not match the pattern
        // throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        Date d1 = sdf.parse(time1);
        Date d2 = sdf.parse(time2);
        long sub = d2.getTime() - d1.getTime();
        if (sub < 0)
            return -1;

        // Partial hours are truncated: a gap of 5 h 59 min gives 5, and any negative gap is
        // reported as -1.
        return (int) (sub * 1.0 / (1000 * 60 * 60));
    }

    /**
     * 累加多个长整型; 比如 aa*55+bb*12 每项间以加号连接, 项内以星号连接; 输入字符串只能是这样的格式
     */
    public static String sumCounters(String source) {
        if (source == null || source.equalsIgnoreCase(""))
            return "";

        Map<String, Long> counters = new HashMap<String, Long>();

        // Splits "aa*55+bb*12+aa*3" into terms and sums values per key, giving aa*58 and bb*12;
        // terms without a '*' or with a non-numeric value are skipped.
        String[] keys = source.split("\\+");
        for (String key : keys) {
            String[] data = key.split("\\*");
            if (data == null)
                continue;

            try {
                if (data.length > 1) {
                    long val = Long.parseLong(data[1]);
                    Long buTotal = counters.get(data[0]);
                    if (buTotal == null) {
                        counters.put(data[0], val);
                    } else {
                        counters.put(data[0], buTotal + val);
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }

        StringBuilder sb = new StringBuilder();

        int i = 0;
        // HashMap iteration order is unspecified, so keys may come out in a different order than
        // in the input; if no term was valid the result is empty.
        for (Map.Entry<String, Long> entry : counters.entrySet()) {
            if (i++ > 0)
                sb.append('+');

            sb.append(entry.getKey());
            sb.append('*');
            sb.append(entry.getValue());
        }

        return sb.toString();
    }

    /**
     * Each of the count characters is drawn uniformly from the 62 ASCII letters and digits; a
     * count of zero or less gives an empty string.
     */
    public static String randomString(int count) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static boolean isNotEmpty(JsonArray array) {
        return array != null && array.size() > 0;
    }

    public static File getAgentDir(Context context) {
        // Resolves to <filesDir>/igg_agent/<process name>; the directories are not created here.
        File f = new File(context.getFilesDir(), AGENT_DIR_NAME);
        return new File(f, getProcessName(context));
    }

    public static int randomInt(int minimum, int maximum) {
        // Both bounds are inclusive: (3, 5) gives nextInt(3), which is 0 to 2, plus 3, so 3 to 5;
        // a maximum below the minimum makes the bound non-positive and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(maximum - minimum + 1) + minimum;
    }

    public static JsonObject buildBehaviorEvent(String appKey, JsonObject event) {
        try {
            JsonObject eventJson = new JsonObject();
            eventJson.addProperty("event", "clientBehavior");
            eventJson.addProperty("behavior_id", appKey);
            // These three fields are set first, so a key of the same name in event replaces them
            // when it is copied below.
            eventJson.addProperty("timestamp", ServerTime.currentTime());

            // additional data
            if (event != null) {
                for (String key : event.keySet()) {
                    // Empty keys are not copied.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    JsonElement ele = event.get(key);
                    if (ele != null) {
                        eventJson.add(key, ele);
                    }
                }
            }

            return eventJson;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
