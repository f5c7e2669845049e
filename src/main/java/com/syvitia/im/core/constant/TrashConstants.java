/*
 * Shared constants for the junk-cleaning code: numeric type, state, sort, mode and level codes,
 * size and time limits, intent keys and result codes. It also holds storage paths built once
 * during class initialization. EXTERNAL_STORAGE_ROOT is computed first by getExternalStorageRoot,
 * and the later path fields concatenate onto it.
 */
package com.syvitia.im.core.constant;

import android.os.Environment;

public class TrashConstants {

    public static final int TRASH_TYPE_CACHE = 1;
    public static final int TRASH_TYPE_LOG = 2;
    public static final int TRASH_TYPE_TEMP = 3;
    public static final int TRASH_TYPE_THUMBNAIL = 4;
    public static final int TRASH_TYPE_RESIDUAL = 5;
    public static final int TRASH_TYPE_APK_LIMIT = 12;

    public static final String UNKNOWN_CACHE_NAME = "Unknown_Cache";
    /**
     * Static fields initialize in the order they are written, so this call finishes before
     * ANDROID_DATA_PATH and the WhatsApp and DCIM paths below read it.
     */
    public static final String EXTERNAL_STORAGE_ROOT = getExternalStorageRoot();
    public static final String DATA_DIRECTORY = Environment.getDataDirectory().getPath();
    /**
     * With the usual data directory "/data", this yields "/data/user/0/".
     */
    public static final String USER_DATA_PATH = DATA_DIRECTORY + "/user/0/";
    public static final String ANDROID_DATA_PATH =
        EXTERNAL_STORAGE_ROOT + "/Android/data/";


    public static final long CACHE_EXPIRE_MINUTES = 60;

    public static final int SCAN_BATCH_SIZE = 10;
    public static final int MAX_SCAN_ITEMS = 200;
    public static final int MAX_RETRY_COUNT = 5;
    public static final int LIST_PAGE_SIZE = 20;

    /**
     * 1024 * 1024 = 1,048,576 is computed in int and widened to long. It fits well within int
     * range.
     */
    public static final long SIZE_1MB = 1024 * 1024;
    public static final float SIZE_RATIO_THRESHOLD = 2.0f;

    /**
     * Scan states use the values 0 to 4, each distinct, so a single int field can track the scan
     * lifecycle.
     */
    public static final int SCAN_STATE_IDLE = 0;
    public static final int SCAN_STATE_RUNNING = 1;
    public static final int SCAN_STATE_PAUSED = 2;
    public static final int SCAN_STATE_DONE = 3;
    public static final int SCAN_STATE_FAILED = 4;

    public static final int CLEAN_MODE_NONE = 0;

    public static final int SORT_BY_SIZE = 2;

    public static final int LIST_VIEW_MODE = 9;

    public static final int FILTER_ALL = 0;

    public static final String NO_SYSTEM_APP_KEY = "no_system_app_key";
    public static final String INSTALL_APP_KEY = "install_app_key";

    public static final String WHATSAPP_MEDIA_PATH = EXTERNAL_STORAGE_ROOT + "/WhatsApp/Media";
    public static final String WHATSAPP_IMAGES_PATH = WHATSAPP_MEDIA_PATH + "/WhatsApp Images";
    public static final String WHATSAPP_WALLPAPER_PATH = WHATSAPP_MEDIA_PATH + "/Wallpaper";
    public static final String WHATSAPP_VIDEO_PATH = WHATSAPP_MEDIA_PATH + "/WhatsApp Video";
    public static final String WHATSAPP_AUDIO_PATH = WHATSAPP_MEDIA_PATH + "/WhatsApp Audio";
    public static final String WHATSAPP_VOICE_NOTES_PATH = WHATSAPP_MEDIA_PATH + "/WhatsApp Voice Notes";
    /**
     * This is written out in full rather than built on WHATSAPP_MEDIA_PATH, but it produces the
     * same prefix followed by "/WhatsApp Documents".
     */
    public static final String WHATSAPP_DOCUMENTS_PATH = EXTERNAL_STORAGE_ROOT + "/WhatsApp/Media/WhatsApp Documents";
    public static final String WHATSAPP_ANIMATED_GIFS_PATH = WHATSAPP_MEDIA_PATH + "/WhatsApp Animated Gifs";
    public static final String DCIM_PATH = EXTERNAL_STORAGE_ROOT + "/DCIM";
    public static final String DCIM_CAMERA_PATH = EXTERNAL_STORAGE_ROOT + "/DCIM/Camera";

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 still fits in int before widening to long, so no L suffix
     * is needed here.
     */
    public static final long SIZE_1GB = 1024 * 1024 * 1024;
    public static final long SIZE_1GB_COPY = 1024 * 1024 * 1024;
    /**
     * The 2048L operand forces long arithmetic. 2048 * 1024 * 1024 = 2,147,483,648 is one past
     * Integer.MAX_VALUE and would wrap negative if computed in int.
     */
    public static final long SIZE_2GB = 2048L * 1024 * 1024;
    public static final long MIN_SIZE_BYTES = 1;
    /**
     * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    public static final long SCAN_TIMEOUT_MS = 10 * 60 * 1000;

    public static final int SORT_BY_NAME = 6;
    public static final int SORT_BY_TYPE = 8;
    public static final int SORT_BY_DATE = 7;

    public static final int GRID_COLUMNS = 5;

    public static final int FILTER_LARGE_FILES = 10;

    public static final int CLEAN_MODE_SAFE = 1;
    public static final int CLEAN_MODE_PARTIAL = 5;
    public static final int CLEAN_MODE_FULL = 6;

    public static final int PERMISSION_READ = 1;
    public static final int PERMISSION_WRITE = 2;
    public static final int PERMISSION_EXECUTE = 3;

    /**
     * LEVEL_ and STATUS_ values are distinct from each other (1 and 4 through 11). They reuse
     * numbers from other groups such as CLEAN_MODE_ and PERMISSION_, so a bare int only has
     * meaning within its group.
     */
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_LOW = 4;
    public static final int LEVEL_MEDIUM = 5;
    public static final int LEVEL_HIGH = 6;
    public static final int LEVEL_CRITICAL = 7;
    public static final int STATUS_PENDING = 8;
    public static final int STATUS_ACTIVE = 9;
    public static final int STATUS_COMPLETE = 10;
    public static final int STATUS_CANCELLED = 11;


    public static final int REQUEST_CODE_CLEAN = 10086;
    public static final String IS_CLEAN_RAM = "is_clean_ram";
    public static final String IS_FIRST_RISK_SCANNING = "is_first_risk_scaning";
    public static final String INTENT_TRASH_RESULT_SIZE = "intent_trash_result_size";
    /**
     * These codes differ from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a caller has to
     * compare against these exact values.
     */
    public static final int RESULT_CODE_OK = 32;
    public static final int RESULT_CODE_CANCEL = 31;
    public static final int RESULT_CODE_ERROR = 33;

    // Returns the external storage path, or an empty string if it cannot be read
    public static String getExternalStorageRoot() {
        // This runs during class initialization through EXTERNAL_STORAGE_ROOT. Catching here keeps
        // a failure from turning into ExceptionInInitializerError, which would make every constant
        // in the class unusable.
        try {
            return Environment.getExternalStorageDirectory().getPath();
        }catch (Exception e){
            return "";
        }
    }
}
