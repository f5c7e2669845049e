/*
 * Wraps the default MMKV store in typed put, get and remove calls and defines the string keys the
 * app stores its settings, timestamps and flags under. Every member lives in the companion object,
 * so Kotlin code calls KeyValMng.putInt(...) directly and Java code reaches the same calls through
 * the INSTANCE field. init has to run with a Context before any accessor, because each accessor
 * fetches MMKV.defaultMMKV(), which needs the library initialized. All reads and writes go to that
 * one default store. Nothing here records which type a key was written with, so callers must read
 * each key with the getter that matches how it was written.
 */
package com.syvitia.im.core.module.system

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * key value storage
 */
class KeyValMng {
    /**
     * Holds every accessor and key as static-style members. KeyValMng itself has no fields or
     * methods, so an instance of it carries nothing usable.
     */
    companion object {
        @JvmField val INSTANCE = this

        /**
         * Initializes MMKV storage for the process from the given Context. It must run before any
         * put, get or remove, since each of those goes through defaultMMKV().
         */
        fun init(context: Context) {
            MMKV.initialize(context)
        }

        /**
         * Looks up the default store on every call instead of keeping it in a field, so no
         * reference is held before init has run. Every accessor below reads and writes this same
         * store.
         */
        private fun defaultMmkv(): MMKV {
            return MMKV.defaultMMKV()
        }

        /**
         * Writes a string entry under key and replaces whatever value was stored under that key
         * before.
         */
        fun putString(key: String, value: String?) {
            defaultMmkv().encode(key, value)
        }

        /**
         * Int writer. A value written here should be read back with getInt, not getLong or
         * getString.
         */
        fun putInt(key: String, value: Int) {
            defaultMmkv().encode(key, value)
        }

        /**
         * Returns defaultValue, 0 unless one is passed, when the key was never written or has been
         * removed. A stored 0 and a missing key look the same unless the caller passes a distinct
         * default such as -1.
         */
        fun getInt(key: String, defaultValue: Int = 0): Int {
            return defaultMmkv().decodeInt(key, defaultValue)
        }

        /**
         * Long writer, separate from putInt. A value written here should be read back with
         * getLong.
         */
        fun putLong(key: String, value: Long) {
            defaultMmkv().encode(key, value)
        }

        /**
         * Returns defaultValue, 0L unless one is passed, when the key is absent. For example,
         * getLong(k) on an unwritten k gives 0, and so does getLong(k) after putLong(k, 0L).
         */
        fun getLong(key: String, defaultValue: Long = 0): Long {
            return defaultMmkv().decodeLong(key, defaultValue)
        }

        /**
         * Returns defaultValue, null unless one is passed, when the key is absent. Callers must
         * handle null even for keys that are listed below.
         */
        fun getString(key: String, defaultValue: String? = null): String? {
            return defaultMmkv().decodeString(key, defaultValue)
        }

        /**
         * Boolean writer. Pair it with getBoolean on the same key string.
         */
        fun putBoolean(key: String, value: Boolean) {
            defaultMmkv().encode(key, value)
        }

        /**
         * A flag that was never written reads as false. A caller that wants a flag to be true
         * until cleared must pass defaultValue = true.
         */
        fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
            return defaultMmkv().decodeBool(key, defaultValue)
        }

        /**
         * Deletes the entry for key whatever type it was written with. After this, every getter on
         * that key returns its defaultValue.
         */
        fun remove(key: String) {
            defaultMmkv().removeValueForKey(key)
        }

        /**
         * Removes several keys from the same default store in one call. The array, including a
         * null one, is handed to MMKV unchanged.
         */
        fun removeKeys(keys: Array<String>?) {
            defaultMmkv().removeValuesForKeys(keys)
        }

        /**
         * These save/set names only forward to the put methods, so they write exactly the same
         * entries as the put calls. Changing a put method changes all of its aliases too.
         */
        fun saveString(key: String, value: String?) = putString(key, value)
        fun saveInt(key: String, value: Int) = putInt(key, value)
        fun setInt(key: String, value: Int) = putInt(key, value)
        fun saveLong(key: String, value: Long) = putLong(key, value)
        fun setLong(key: String, value: Long) = putLong(key, value)
        fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)
        fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)
        /**
         * Despite its name, it calls remove, which drops the key whatever type was stored under
         * it, not only string entries.
         */
        fun removeString(key: String) = remove(key)

        /**
         * Chooses the typed writer from the runtime class of value. An Int goes to putInt, a Long
         * to putLong, a Boolean to putBoolean, and anything else is stored as its toString() text.
         * For example, putValue(k, 5) writes an int, putValue(k, 5L) writes a long, and
         * putValue(k, 2.5) stores the string "2.5", which then has to be read with getString.
         * Short, Byte, Float and Double values all take the string branch.
         */
        fun putValue(key: String, value: Any) {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }

        /**
         * Each constant from here on is the literal text an entry is stored under. The string, not
         * the constant's name, identifies the stored data. Renaming a constant is harmless, but
         * editing its text leaves values written earlier unreachable through it.
         */
        const val STRING_LAST_UPDATE_APP_WHITE_LIST_CONFIG_TIME_NEW = "key_string_last_update_app_white_list_config_time_new"
        const val STRING_LAST_UPDATE_APP_CACHE_PATH_CONFIG_TIME_NEW = "key_string_last_update_app_cache_path_config_time_new"
        const val STRING_LAST_UPDATE_ADS_GARBAGE_WHITE_LIST_CONFIG_TIME_NEW = "key_string_last_update_ads_garbage_white_list_config_time_new"
        const val STRING_LAST_UPDATE_ADS_GARBAGE_PATH_WHITE_LIST_CONFIG_TIME_NEW = "key_string_last_update_ads_garbage_path_white_list_config_time_new"
        const val STRING_LAST_UPDATE_WHITE_LIST_CONFIG_TIME_NEW = "key_string_last_update_white_list_config_time_new"
        const val STRING_LAST_UPDATE_ADS_GARBAGE_PATH_CONFIG_TIME_NEW = "key_string_last_update_ads_garbage_path_config_time_new"
        const val STRING_LAST_UPDATE_MULTE_LANGUAGE_CONFIG_TIME = "key_string_last_update_multe_language_config_time"

        /** APP缓存数据库版本   */
        const val INT_APP_CACHE_DB_VERSION = "key_int_app_cache_db_version"
        const val STRING_ADDRESS_INFO = "key_string_address_info"
        const val STRING_HISTORY_ADDRESS_INFO = "key_string_history_address_info"

        /**
         * 全局手机ID
         */
        const val STR_DEVICE_ID = "key_str_device_id"

        /**
         * 是否是第一次启动
         */
        const val IS_FIRST_START_APP = "key_is_first_start_app"

        /**
         * 首次启动APP的时间戳
         */
        const val FIRST_OPEN_APP_TIME = "key_first_open_app_time"
        //--------------------------------- 每日上报相关SP ---------------------------------
        const val REPORT_INIT_TAG = "key_report_init_tag"
        const val REPORT_RANDOM_TIME = "key_report_random_time"
        const val REPORT_HOUR = "key_report_hour"
        const val REPORT_MINUTE = "key_report_minute"
        const val REPORT_TYPE = "key_report_type"
        const val REPORT_TOMORROW_HOUR = "key_report_tomorrow_hour"
        const val REPORT_TOMORROW_MINUTE = "key_report_tomorrow_minute"
        const val LONG_NEXT_CHECK_DEF_HOME_TIME = "key_long_next_check_def_home_time"

        //-------------------- 日报上报通用保存字段 --------------------
        const val DAILY_REPORT_DATE = "key_daily_report_date"
        const val DAILY_REPORT_CITY_NAME = "key_daily_report_city_name"
        const val DAILY_REPORT_ID = "key_daily_report_id"
        const val DAILY_REPORT_TEMPERATURE = "key_daily_report_temperature"
        const val DAILY_REPORT_WEATHER_DATE = "key_daily_report_weather_date"
        const val DAILY_REPORT_WEATHER_RANGE = "key_daily_report_weather_range"

        /**
         * 桌面搜索历史
         */
        const val STRING_DESKTOP_SEARCH_HISTORY = "key_string_desktop_search_history"

        //==================== 应用桌面图标 ==========================
        /**
         * 正在同步分配桌面应用
         */
        const val IS_INIT_BINDALLAPPLICATIONS = "key_is_init_bindallapplications"

        /**
         * 是否需要刷新桌面的图标
         */
        const val IS_START_INIT_DESKTOP_ICONS = "key_is_start_init_desktop_icons"

        /**
         * 是否是首次启动安装的手机
         */
        const val IS_FIRST_LAUNCHER = "key_is_first_launcher"

        //==================== 帐号  ==========================
        const val IS_ACCOUNT_BLOCKED = "key_is_account_blocked"

        //==================== 应用桌面图标 ==========================
        const val INT_LAUNCHER_ICON_STYLE = "key_int_launcher_icon_style"
        const val INT_LAUNCHER_ICON_SHAPE = "key_int_launcher_icon_shape"
        const val STR_LANGUAGE = "key_str_language"

        /**
         * 语言 类型
         */
        const val INT_LAN_TYPE = "key_int_lan_type"
        const val INT_LAUNCHER_INIT_DESKTYPEEVENT = "key_int_launcher_init_desktypeevent"
        const val INT_LASTSTARTSETDEFHOMESOURCE = "key_int_laststartsetdefhomesource"

        //================= 桌面批量管理 时间 =================
        const val BOOLEAN_SAVE_TWO_GRID_COLUMN = "key_boolean_save_two_grid_column"
        const val BOOLEAN_SAVE_TWO_GRID_ROW = "key_boolean_save_two_grid_row"
        const val BOOLEAN_SHOW_CLEANER_RED = "key_boolean_show_cleaner_red"
        const val THEME_NAME = "key_theme_name"
        const val STRING_INIT_THEME_NAME = "key_string_init_theme_name"

        const val THEME_LAYOUT_ID = "key_theme_layout_id"

        const val STRING_SHOW_ROM_NOTIFICATION_LAST_DAY = "key_string_show_rom_notification_last_day"

        const val INT_SHOW_ROM_NOTIFICATION_INDEX = "key_int_show_rom_notification_index"
        const val THEME_ID = "key_theme_id"
        const val THEME_TYPE = "key_theme_type"
        const val THEME_UPDATE = "key_theme_update"
        const val WALLPAPER_UPDATE = "key_wallpaper_update"
        const val BOOLEAN_THEME_OPENED = "key_boolean_theme_opened"
        const val WALLPAPER_ID = "key_wallpaper_id"
        const val THEME_MOLD = "key_theme_mold"

        //============= 桌面图标属性
        const val INT_ICON_SIZE = "key_int_icon_size"
        /**
         * The INT_ and STR_ words in these names and strings are labels only. Nothing in this
         * class ties a key to the type it is read or written with.
         */
        const val INT_FOLDER_ICON_SHAPE = "key_int_folder_icon_shape"
        const val INT_FOLDER_ICON_COLOR = "key_int_folder_icon_color"
        const val INT_FOLDER_ICON_TRANSPARENCY = "key_int_folder_icon_transparency"
        const val INT_FOLDER_TRANSPARENCY = "key_int_folder_transparency"
        const val INT_FOLDER_MODE = "key_int_folder_mode"
        const val INT_FOLDER_SCROLL = "key_int_folder_scroll"
        const val STR_FOLDER_BACKGROUND_COLOR = "key_str_folder_background_color"
        const val STR_FOLDER_LABEL_COLOR = "key_str_folder_label_color"
        const val STR_DRAWER_BACKGROUND_COLOR = "key_str_drawer_background_color"
        const val STR_DRAWER_LABEL_COLOR = "key_str_drawer_label_color"
        const val STR_DRAWER_SCROLL_COLOR = "key_str_drawer_scroll_color"
        const val STR_DOCK_LABEL_COLOR = "key_str_dock_label_color"
        const val STR_DESKTOP_FOLDER_COLOR = "key_str_desktop_folder_color"
        const val STR_DESKTOP_LABEL_COLOR = "key_str_desktop_label_color"
        const val INT_FOLDER_APPS_COLUMN = "key_int_folder_apps_column"
        const val INT_FOLDER_APPS_ROW = "key_int_folder_apps_row"
        const val INT_ANIMATION_SPEED = "key_int_animation_speed"
        const val INT_SOCK_COLUMN_COUNT = "key_int_sock_column_count"
        const val INT_SOCK_ROW_COUNT = "key_int_sock_row_count"

        //===== 抽屉
        const val INT_DRAWER_STYLE = "key_int_drawer_style"
        const val INT_DRAWER_COLUMN_COUNT = "key_int_drawer_column_count"
        const val INT_DRAWER_LINE_COUNT = "key_int_drawer_line_count"
        const val INT_DRAWER_ICON_SIZE = "key_int_drawer_icon_size"
        const val INT_DRAWER_FONT_SIZE = "key_int_drawer_font_size"
        const val BOOLEAN_DRAWER_SHOW_LABEL = "key_boolean_drawer_show_label"
        const val INT_DRAWER_BACKGROUND_TRANSPARENCY = "key_int_drawer_background_transparency"
        const val BOOLEAN_DRAWER_SHOW_COMMON_APP = "key_boolean_drawer_show_common_app"

        //================== 桌面 ====================
        const val INT_DESKTOP_PAGE_CURRENT = "key_int_desktop_page_current"

        /**
         * 桌面滚动样式
         */
        const val INT_DESKTOP_ROLL = "key_int_desktop_roll"

        /**
         * 桌面滚动样式指示器样式
         */
        const val INT_DESKTOP_ROLL_INDICATOR_STYLE = "key_int_desktop_roll_indicator_style"
        const val INT_DESKTOP_COLUMN_COUNT = "key_int_desktop_column_count"
        const val INT_DESKTOP_ROW_COUNT = "key_int_desktop_row_count"
        const val INT_DESKTOP_FONT_SIZE = "key_int_desktop_font_size"
        const val BOOLEAN_DESKTOP_SHOW_LABEL = "key_boolean_desktop_show_label"
        const val INT_DESKTOP_SWITCH = "key_int_desktop_switch"
        const val INT_DESKTOP_INSTALL = "key_int_desktop_install"
        /**
         * Part of this string is upper case. Keys are matched by exact text, so an all-lowercase
         * key_int_desktop_notfication would be a separate entry.
         */
        const val INT_DESKTOP_NOTFICATION = "key_int_desktop_NOTFICATION"
        const val INT_DESKTOP_ROLL_INDICATOR_COLOR = "key_int_desktop_roll_indicator_color"
        const val BOOLEAN_DESKTOP_SHOW_SEARCH = "key_boolean_desktop_show_search"
        const val BOOLEAN_DESKTOP_SET_DRAWER_UNITE = "key_boolean_desktop_set_drawer_unite"
        const val BOOLEAN_DOCK_SET_DOCK_UNITE = "key_boolean_dock_set_dock_unite"

        //================浮窗
        const val INT_CONFIG_THIRD_APP_COUNT = "key_int_config_third_app_count"
        const val INT_CONFIG_AD_SWITCH = "key_int_config_ad_switch"
        const val LONG_CONFIG_FRESH_TIME = "key_long_config_fresh_time"
        const val HAVE_SET_THEME = "key_have_set_theme"
        /**
         * 是否设置了Event 01
         */
        const val HAVE_SET_EVENT_01 = "key_have_set_event_01"

        //================ UserReport =======================
        /**
         * 首次启动Desktop的时间戳
         */
        const val STAR_FIRST_START_DESKTOP_TIME = "key_long_star_first_start_desktop_time"

        /**
         * 上次关闭Desktop的时间戳
         */
        const val STAR_CLOSE_TIME = "key_long_star_close_time"
        const val INT_LAST_SHOW_STAR_DIALOG_TIME = "key_int_last_show_star_dialog_time"
        const val LONG_SIMILAR_DATA_STASRT_TIME = "key_long_similar_data_stasrt_time"
        const val STRING_SIMILAR_DATA = "key_string_similar_data"

        const val LAST_AUTH_SUCCESS_INFO = "key_last_auth_success_info"

        const val LAST_AUTH_ERROR_INFO = "key_last_auth_error_info"

        const val LAST_THEME_DOWNLOAD_SUCCESS_INFO = "key_last_theme_download_success_info"

        const val LAST_THEME_DOWNLOAD_ERROR_INFO = "key_last_theme_download_error_info"

        const val LAST_THEME_SUCCESS_INFO = "key_last_theme_success_info"

        const val LAST_THEME_ERROR_INFO = "key_last_theme_error_info"

        const val IS_FIRST_OPEN_DRAWER_FRESH_DESKTOP = "key_is_first_open_drawer_fresh_desktop"
        const val EXIT_DESKTOP = "exit_desktop"

        /**
         * Contains a %s placeholder, so this is a pattern rather than a key.
         * String.format(USEREPORT_DAILY_DATA_FORMAT, "abc") gives
         * key_string_abc_usereport_daily_data, which means one entry exists per distinct argument.
         * Used without formatting, it would store under the literal text with %s still in it.
         */
        const val USEREPORT_DAILY_DATA_FORMAT = "key_string_%s_usereport_daily_data"
        const val STRING_USE_REPORT_CONTENT = "key_string_use_report_content"

        const val INI_INIT_FACEBOOKE_DEEPLINKING = "key_ini_init_facebooke_deeplinking"

        //========================= 底部dock =========================
        const val BOOLEAN_DOCK_IS_ENABLED = "key_boolean_dock_is_enabled"
        const val INT_DOCK_STYLE = "key_int_dock_style"
        const val INT_DOCK_ICON_SIZE = "key_int_dock_icon_size"
        const val INT_DOCK_LABEL_SIZE = "key_int_dock_label_size"
        const val BOOLEAN_DOCK_SHOW_LABEL = "key_boolean_dock_show_label"
        const val BOOLEAN_REFRESH_HOME_ROM = "key_boolean_refresh_home_rom"

        /**
         * 浮球是否展示
         */
        const val BOOLEAN_BALL_SHOW = "key_boolean_ball_show"

        /**
         * 浮球是否展示在桌面
         */
        const val BOOLEAN_BALL_SHOW_DESKTOP = "key_boolean_ball_show_desktop"

        const val BOOLEAN_BALL_PERMISSION_OPEN = "key_boolean_ball_permission_open"
        /**
         * 扫描结果实际数据大小
         */
        const val LONG_SCAN_RESULT_SIZE = "key_long_scan_result_size"
        const val BOOLEAN_IS_FIRST_CLEAN_SCAN = "key_boolean_is_first_clean_scan"
        const val LONG_LOCAL_VERSION = "key_long_local_version"
        /**
         * 上次扫描结束的时间
         */
        const val LONG_LAST_SCANNING_TIME = "key_long_last_scanning_time"

        /**
         * 点击清理或一键清理时间
         */
        const val LONG_CHECK_SCANNING_TIME = "key_long_check_scanning_time"
        const val LONG_CHECK_AUTH_TIME = "key_long_check_auth_time"
        /**
         * 扫描是否首次扫描
         */
        const val BOOLEAN_IS_FIRST_RISK_SCANING = "key_boolean_is_first_risk_scaning"
        const val INT_THEME_UPDATE_VERSION_ENTER = "key_int_theme_update_version_enter"
        const val INT_CLEANER_UPDATE_VERSION_ENTER = "key_int_cleaner_update_version_enter"

        /**
         * These values repeat their constant names in upper case and carry no key_ prefix. Because
         * lookups compare exact text, the case must be kept when a value is written or read
         * elsewhere.
         */
        const val GESTURE_OPERATION_OPEN_APP_DRAWER = "GESTURE_OPERATION_OPEN_APP_DRAWER"
        const val GESTURE_OPEN_NOTIFICATION = "GESTURE_OPEN_NOTIFICATION"
        const val GESTURE_OPEN_QUICK_SETTINGS = "GESTURE_OPEN_QUICK_SETTINGS"
        const val GESTURE_OPEN_SEARCH = "GESTURE_OPEN_SEARCH"
        const val GESTURE_OPEN_RECENTLY_APP = "GESTURE_OPEN_RECENTLY_APP"
        const val GESTURE_JUMP_TO_SCREEN = "GESTURE_JUMP_TO_SCREEN"
        const val GESTURE_DESKTOP_SETTING = "GESTURE_DESKTOP_SETTING"
        const val GESTURE_LOCK_SCREEN = "GESTURE_LOCK_SCREEN"
        const val GESTURE_SWITCH_NOTIFICATION_BAR = "GESTURE_SWITCH_NOTIFICATION_BAR"
        const val GESTURE_TOGGLE_SHORTCUT = "GESTURE_TOGGLE_SHORTCUT"
        const val GESTURE_DEFAULT_PAGE = "GESTURE_DEFAULT_PAGE"
        const val GESTURE_JUMP_TO_SCREEN_INDEX = "GESTURE_JUMP_TO_SCREEN_INDEX"
        const val GESTURE_PREVIEW_MODE = "GESTURE_PREVIEW_MODE"
        /**
         * Lowercase, unlike the GESTURE_ values above it, so GESTURE_TYPE_PRESS_HOME_KEY and a
         * string like GESTURE_TYPE_PRESS_HOME_KEY in upper case name two different entries.
         */
        const val GESTURE_TYPE_PRESS_HOME_KEY = "gesture_type_press_home_key"
        /**
         * 上下触摸模式，上滑
         */
        const val GESTURE_TYPE_SWIPE_UP = "gesture_type_swipe_up"
        /**
         * 上下触摸模式，下滑
         */
        const val GESTURE_TYPE_SWIPE_DOWN = "gesture_type_swipe_down"
        const val LAUNCHER_DEFAULT_PACKNAME = "key_launcher_default_packname"

        const val THEME_SHOW_DEF_DIALOG = "key_theme_show_def_dialog"

        const val LAST_HOME_BTN_MONITOR_TIME = "key_last_home_btn_monitor_time"

        /**
         * 清理结果页从哪里进来
         */
        const val INT_CLEAN_RESULT_FROM = "key_int_clean_result_from"
        const val LONG_CLEAN_RESULT_SIZE = "key_long_clean_result_size"

        //===============方案===============
        const val THEME_SHAPES = "key_theme_shapes"
        const val JSON_THEME_LAYOUT_SHAPES = "key_json_theme_layout_shapes"

        //===============系统缓存屏蔽===============
        const val STRING_LAST_CLEAN_SYSTEM_CACHE_TIME = "key_string_last_clean_system_cache_time"

        const val LONG_OPEN_APP_CURRENT_COUNT = "key_long_open_app_current_count"
        /**
         * Keys in this run, like exit_desktop earlier, have no key_ prefix. They share the one
         * default store with every other key, so their plain text must not match any other key's
         * text.
         */
        const val KEEP_ALIVE_SWITCH = "keep_alive_switch"
        const val GAME_ACCESS = "game_access"
        const val APPSTOP_VERSION = "key_appstop_version"
        const val DRAWER_ADS = "drawer_ads"
        const val INT_PUSH_PS_DAYS = "key_int_push_ps_days"
        const val CLEAN_ADS = "clean_ads"
        const val GUIDE_SELECTED_THEME = "key_guide_selected_theme"
        const val INT_SUBMIT_COMPLETE_GUIDE = "key_int_submit_complete_guide"
        const val BOOLEAN_IS_FIRST_TO_CLEAN = "key_boolean_is_first_to_clean"
        const val IS_WALLPAPER_TRANS_SWITCH = "key_is_wallpaper_trans_switch"
        const val INT_WALLPAPER_TRANS_VALUE = "key_int_wallpaper_trans_value"
        /**
         * Ends in an underscore, so callers append their own suffix to it. For example, the prefix
         * plus "3" gives key_widget_fill_resize_3, one entry per suffix. The same holds for the
         * other _PREFIX constants below.
         */
        const val WIDGET_FILL_RESIZE_PREFIX = "key_widget_fill_resize_"
        const val WIDGET_MEMORY_ADD_PREFIX = "key_widget_memory_add_"
        const val WIDGET_MEMORY_ALL_ADD_PREFIX = "key_widget_memory_all_add_"
        const val WIDGET_CPU_ADD_PREFIX = "key_widget_cpu_add_"
        const val WIDGET_BATTERY_ADD_PREFIX = "key_widget_battery_add_"
        const val WIDGET_LINE_RAM_ADD_PREFIX = "key_widget_line_ram_add_"
        const val WIDGET_LINE_BATTERY_ADD_PREFIX = "key_widget_line_battery_add_"
        const val WIDGET_LINE_ALL_ADD = "key_widget_line_all_add"
        const val WIDGET_LINE_NET_SPEED_ADD = "key_widget_line_net_speed_add"
        const val KEEP_USING_HIDE_APP_FUN = "key_keep_using_hide_app_fun"
        const val SHOW_HIDED_APPS = "key_show_hided_apps"
        const val SHOW_HIDED_APPS_TIP = "key_show_hided_apps_tip"
        const val STRING_USE_APP_LOG = "key_string_use_app_log"

        const val LONG_LAST_CLEAN_RAM_TIME = "key_long_last_clean_ram_time"
        const val LONG_LAST_UPDATE_APP_INFO_TIME = "key_long_last_update_app_info_time"

        const val INT_CURRENT_HOME_BALL_EXECUTION_STATUS = "key_int_current_home_ball_execution_status"
        const val INT_LAST_HOME_BALL_EXECUTION_STATUS = "key_int_last_home_ball_execution_status"
        const val BOOLEAN_GAME_CENTER_DESKTOP_HIDE = "key_boolean_game_center_desktop_hide"
        const val BOOLEAN_GAME_CENTER_INIT_ADD_DESKTOP = "key_boolean_game_center_init_add_desktop"
        const val BOOLEAN_GAME_CENTER_ACTION_ADD_DESKTOP = "key_boolean_game_center_action_add_desktop"
        const val STRING_GAME_CENTER_CURRENT_RECOMMEND_PACKAGE = "key_string_game_center_current_recommend_package"
        const val INT_GAME_CENTER_CURRENT_RECOMMEND_POSITION = "key_int_game_center_current_recommend_position"
        const val INT_GAME_CENTER_CONTAINER = "key_int_game_center_container"
        const val LONG_GAME_CENTER_RECOMMEND_TIME = "key_long_game_center_recommend_time"
        const val BOOLEAN_GAME_CENTER_RED_SHOW = "key_boolean_game_center_red_show"

        const val NEED_PRETEND_HAVE_NEW_THEME = "key_need_pretend_have_new_theme"
        const val THEME_LAST_TIME = "key_theme_last_time"
        const val THEME_LAST_CREATE_TIME = "key_theme_last_create_time"
        const val THEME_LAST_NOTIFICATION_CHECK_CLEAN_TIME = "key_theme_last_notification_check_clean_time"
        const val PUSH_DIALOG_SHOW_COUNT2 = "key_push_dialog_show_count2"
        const val NOTIFICATION_DIALOG_SHOW_COUNT = "key_notification_dialog_show_count"
        const val BOOLEAN_NOTIFICATION_OPEND = "key_boolean_notification_opend"
        /**
         * Unlike its neighbours, this holds the plain text NULL rather than a key_-style name.
         */
        const val NULL_TEXT = "NULL"
        const val STR_AUTO_START_VIVO_SETTING_PACKAGENAME = "key_str_auto_start_vivo_setting_packagename"
        const val STR_AUTO_START_VIVO_SETTING_CLASSNAME = "key_str_auto_start_vivo_setting_classname"
        const val INT_AUTO_START_SWITCH = "key_int_auto_start_switch"
        const val BOOLEAN_AUTO_START_SHOW = "key_boolean_auto_start_show"
        const val BOOLEAN_AUTO_START_FIRST_SHOW = "key_boolean_auto_start_first_show"
        const val SEVEN_DAY_FREE_TRY_THEME_INFO = "key_7day_free_try_theme_info"
        const val SEVEN_DAY_FREE_TRY_THEME_RESTORE_DEFAULT = "key_7day_free_try_theme_restore_default"
        const val BEGIN_7DAY_FREE_TRY_THEME_APPLY_TIME = "key_begin_7day_free_try_theme_apply_time"
        const val BOOLEAN_HAS_COMPLETE_FIRST_TRASH_CLEAN = "key_boolean_has_complete_first_trash_clean"
        const val BOOLEAN_IS_SCANNED = "key_boolean_is_scanned"
        const val LONG_LAST_CLEAN_TRASH_TIME = "key_long_last_clean_trash_time"
        const val LONG_LAST_CLEAN_TRASH_CALL_TIME = "key_long_last_clean_trash_call_time"
        /**
         * Written in upper case. KEY_BOOLEAN_STAR_COMMIT and key_boolean_star_commit would be two
         * separate entries in the store.
         */
        const val BOOLEAN_STAR_COMMIT = "KEY_BOOLEAN_STAR_COMMIT"
        
        //发送通知缓存
        const val SEND_MEMORY_NOTIFICATION_FREQUENCY = "key_send_memory_notification_frequency"
        const val SEND_MEMORY_NOTIFICATION_TIME = "key_send_memory_notification_time"
        const val CLEAN_TIME = "key_clean_time"

        const val SEND_CPU_NOTIFICATION_FREQUENCY = "key_send_cpu_notification_frequency"
        const val SEND_CPU_NOTIFICATION_TIME = "key_send_cpu_notification_time"
        const val CPU_TIME = "key_cpu_time"

        const val SEND_CLEAN_NOTIFICATION_FREQUENCY = "key_send_clean_notification_frequency"
        const val SEND_CLEAN_NOTIFICATION_TIME = "key_send_clean_notification_time"
        const val SEND_BATTERY_NOTIFICATION_TIME = "key_send_battery_notification_time"
        /**
         * Holds the same text as SEND_BATTERY_NOTIFICATION_TIME on the line above. Both constants
         * therefore read and write one shared entry.
         */
        const val SEND_BATTERY_NOTIFICATION_TIME_ALT = "key_send_battery_notification_time"
        const val BATTERY_TIME = "key_battery_time"
        /**
         * Same text as X_REAL_JUNKFILES_ALARM_TODAY_USED_THRESHOLD further down, and the next line
         * matches the Y constant there in the same way. A write through either name is seen by
         * reads through the other.
         */
        const val X_REAL_JUNKFILES_ALARM_TODAY_USED_THRESHOLD_ALT = "x_real_junkfiles_alarm_today_used_threshold"
        const val Y_REAL_JUNKFILES_ALARM_PUSHED_THRESHOLD_ALT = "y_real_junkfiles_alarm_pushed_threshold"

        /**
         * 上次要展示的时间
         */
        const val LONG_AUTH_START_CLEAR_SHOW_TIME = "key_long_auth_start_clear_show_time"
        /**
         * Upper-case key text, like the KEY_ strings further down. Matching is exact, so the case
         * must not change.
         */
        const val IS_DESKTOP_INIT_GRID = "KEY_IS_DESKTOP_INIT_GRID"
        const val INT_BACKGROUND_RUN_SWITCH = "key_int_background_run_switch"
        const val INT_BATTERYRECEIVER_CPU_VALUE = "key_int_batteryreceiver_cpu_value"
        const val INT_BATTERYRECEIVER_BATTERY_VALUE = "key_int_batteryreceiver_battery_value"
        const val LONG_UPDATE_CIRCLE_DATA_TIME = "key_long_update_circle_data_time"
        const val LONG_UPDATE_CPU_TIME = "key_long_update_cpu_time"
        const val LONG_UPDATE_CPU_VALUE = "key_long_update_cpu_value"
        const val BOOLEAN_MAIN_SCREEN_HAS_ADD_CLOCK_WIDGET = "key_boolean_main_screen_has_add_clock_widget"
        const val INT_WALLPAPER_NEW_COUNT = "key_int_wallpaper_new_count"
        const val IS_HIDE_THEMES_NEW_COUNT_ANIMATOR = "key_is_hide_themes_new_count_animator"
        const val BOOLEAN_SP_ACTIVITY_CLEAN_RESULT = "key_boolean_sp_activity_clean_result"
        const val BOOLEAN_SP_ACTIVITY_CLEAN_RESULT2 = "key_boolean_sp_activity_clean_result2"
        const val BOOLEAN_SP_ACTIVITY_SECURITY = "key_boolean_sp_activity_security"
        const val BOOLEAN_SP_ACTIVITY_SECURITY_OK = "key_boolean_sp_activity_security_ok"
        /**
         * This and the next line repeat the strings of the two _ALT constants above. Each pair
         * names a single stored entry.
         */
        const val Y_REAL_JUNKFILES_ALARM_PUSHED_THRESHOLD = "y_real_junkfiles_alarm_pushed_threshold"
        const val X_REAL_JUNKFILES_ALARM_TODAY_USED_THRESHOLD = "x_real_junkfiles_alarm_today_used_threshold"

        const val THEME_DOWNLOAD_FAILED_URL = "key_theme_download_failed_url"
        const val THEME_DOWNLOAD_FAILED_ID = "key_theme_download_failed_id"
        const val THEME_DOWNLOAD_FAILED_TYPE = "key_theme_download_failed_type"
        const val THEME_DOWNLOAD_FAILED_TIME = "key_theme_download_failed_time"
        const val THEME_DOWNLOAD_FAILED_DEFAULT_NAME = "key_theme_download_failed_default_name"
        const val INT_CLEAN_FIRST_RISK_SCANING = "key_int_clean_first_risk_scaning"
        const val IS_CLEAN_OPEN_RESULT = "key_is_clean_open_result"
        const val BOOLEAN_VERSION_SHOW_RED = "key_boolean_version_show_red"
        const val DO_SOMETHING_LAST_TIME_FOR_CLEAN_PUSH = "key_long_do_something_last_time_for_clean_push"
        const val BOOLEAN_SHOW_GAME_FRESH_DESKTOP = "key_boolean_show_game_fresh_desktop"
        const val RETENTION_TEST = "retention_test"
        const val ALIEN_TEST = "alien_test"
        const val WALLPAPER_INFO = "key_wallpaper_info"
        const val LONG_TOTAL_CLEAN_TRASH_SIZE = "key_long_total_clean_trash_size"
        const val MAIN_SCREEN_INDEX = "key_main_screen_index"
        const val MAIN_SCREEN_FUYI = "key_main_screen_fuyi"
        const val IS_UPDATE_VERSION_FRESH_CONFIG = "key_is_update_version_fresh_config"
        const val LONG_RESTART_APP_TIME = "key_long_restart_app_time"
        const val CRASH_UPLOAD = "crash_upload"
        const val CURR_IP_STATUS = "key_curr_ip_status"
        const val BOOLEAN_CLEAR_MEMORY_OPERATOR = "key_boolean_clear_memory_operator"
        const val LONG_MAIN_LAST_CHECK_DEF_HOME_TIME = "key_long_main_last_check_def_home_time"
        const val LONG_LAST_SHOW_DEF_HOME_DIALOG_TIME = "key_long_last_show_def_home_dialog_time"
        const val IS_WALLPAPER_SERVICE_DOWNLOAD_JSON = "key_is_wallpaper_service_download_json"
        const val IS_WALLPAPER_INIT_DATA_SAVE = "key_is_wallpaper_init_data_save"
        const val LONG_WALLPAPER_TRANS_SET_REOPEN_ID = "key_long_wallpaper_trans_set_reopen_id"
        const val LONG_WALLPAPER_TRANS_ID = "key_long_wallpaper_trans_id"
        const val WALLPAPER_URL = "key_wallpaper_url"
        const val WALLPAPER_NEW_URL = "key_wallpaper_new_url"
        const val LONG_WALLPAPER_NEW_DATA_TIME = "key_long_wallpaper_new_data_time"
        const val LONG_LAST_SHOW_ALL_APPS_NATIVE_BANNER_AD_TIME = "key_long_last_show_all_apps_native_banner_ad_time"
        const val INT_THEMES_LAYOUT_LAST_ID = "key_int_themes_layout_last_id"
        const val INT_THEMES_LAST_ID = "key_int_themes_last_id"
        const val INT_THEMES_NEW_COUNT = "key_int_themes_new_count"
        const val INT_THEMES_LAYOUT_NEW_COUNT = "key_int_themes_layout_new_count"
        const val LONG_SHOW_THEMES_NEW_COUNT_ANIMATOR_TIME = "key_long_show_themes_new_count_animator_time"
        const val IS_THEME_CLEAR_CUSTOM_ICONS = "key_is_theme_clear_custom_icons"
        const val IS_INIT_ADVERT_PROLOAD = "KEY_IS_INIT_ADVERT_PROLOAD"
        const val LONG_VERSION_CHECK_TIME = "key_long_version_check_time"
        const val LONG_VERSION_SHOW_DIALOG = "key_long_version_show_dialog"
        const val LONG_NOTIFICATION_EVENT_UP = "key_long_notification_event_up"
        const val LONG_NOTIFICATION_CLIENT_THEMES_TIME = "key_long_notification_client_themes_time"
        const val LONG_NOTIFICATION_CLIENT_WALLPAPER_TIME = "key_long_notification_client_wallpaper_time"
        const val HAVE_SEND_NEW_THEME_PUSH = "key_have_send_new_theme_push"
        const val HAVE_SEND_CHECK_NOTIFICATION = "key_have_send_check_notification"
        const val BOOLEAN_TRASH_CLEAN_RAM_GUIDE_DIALOG_SHOW = "key_boolean_trash_clean_ram_guide_dialog_show"
        const val BOOLEAN_LIVE_STOP_SERVICE = "key_boolean_live_stop_service"
        const val BOOLEAN_LIVE_STOP_WORK = "key_boolean_live_stop_work"
        const val LONG_EVENT_LIVE_TIME = "key_long_event_live_time"
        const val HAVE_SEEN_USER_GUIDE = "key_have_seen_user_guide"
        const val HAVE_OPENED_THEME_ACTIVITY = "key_have_opened_theme_activity"
        const val USERGUIDE3_ISOPENHOMESETTING = "key_userguide3_isopenhomesetting"
        const val INT_INIT_THEMES = "KEY_INT_INIT_THEMES"
        const val LONG_ROM_CLAN_TIME = "key_long_rom_clan_time"
        const val STRING_WEATHER_LOCATION = "KEY_STRING_WEATHER_LOCATION"
        /**
         * The stored text reads KEY_BOOLEAN_THEMES_INIT_BINDWORKSPACE, which differs from the
         * constant's name. Anything that inspects stored data has to look for this string, not for
         * IS_INIT_BINDWORKSPACE.
         */
        const val IS_INIT_BINDWORKSPACE = "KEY_BOOLEAN_THEMES_INIT_BINDWORKSPACE"

        const val STRING_CURRENT_ACCELERATE_PACKAGE_NAME_LIST = "key_string_current_accelerate_package_name_list"
        /**
         * 广告奖励success的描述
         */
        const val STRING_AD_REWARD_SUCCESS_INFO = "key_string_ad_reward_success_info"

        /**
         * 广告奖励Fail的描述
         */
        const val STRING_AD_REWARD_FAIL_INFO = "key_string_ad_reward_fail_info"

        /**
         * 广告奖励，[方案壁纸]调取方式success
         */
        const val STRING_AD_REWARD_WALLPAPER_SUCCESS_INFO = "key_string_ad_reward_wallpaper_success_info"

        /**
         * [方案壁纸]调取方式Fail
         */
        const val STRING_AD_REWARD_WALLPAPER_FAIL_INFO = "key_string_ad_reward_wallpaper_fail_info"

        /**
         * 信息流广告请求Fail的描述
         */
        const val STRING_AD_NATIVE_FAIL_INFO = "key_string_ad_native_fail_info"

        /**
         * All keys share the one default store. A key added here must use text that differs from
         * every string above, unless sharing an entry with an existing key is intended, as with
         * the _ALT pairs.
         */
        const val STRING_NEGATIVE_CARD_LIST = "key_string_negative_card_list"
    }
}
