/*
 * Typed properties and functions over the KeyValMng key-value store hold launcher preferences:
 * grid sizes, colours, gestures, theme and wallpaper data, weather locations and bookkeeping
 * timestamps. Each getter reads a fixed key and passes a fallback default, and each setter writes
 * the same key back. Lists and weather objects are kept as JSON text through Gson, and colour
 * getters parse stored hex strings into colour ints with their own fallbacks. Several string and
 * int views share one key, so a write through one is seen by the other. The dockStyle setter also
 * updates BaseFlags.isSyncEnabled.
 */
package com.syvitia.im.core.module.system

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.R
import com.syvitia.im.core.config.BaseFlags
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.model.WeatherAddressInfo
import com.syvitia.im.core.model.WeatherLocation

/**
 * The class has no fields of its own and every member goes to KeyValMng on each access, so
 * separate instances read and write the same stored values.
 */
class AppSettings {

    /**
     * 获取用户使用应用记录，无记录则为空列表
     */
    fun getUseAppLogList(): ArrayList<String> {
        // The elvis folds a null lookup into the empty string, so an absent key and a stored ""
        // both take the early return below.
        val str = KeyValMng.getString("key_string_use_app_log") ?: ""
        if (str.isEmpty()) {
            return arrayListOf()
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic ArrayList<String> type at runtime,
        // which Gson needs in order to build a list of strings rather than a raw list.
        val typeOfObject = object : TypeToken<ArrayList<String>>() {}.type
        // fromJson returns null when the stored text is the JSON literal null, which the next line
        // turns into an empty list; text that is not valid JSON makes Gson throw, and nothing in
        // this method catches it.
        val list: ArrayList<String>? = gson.fromJson(str, typeOfObject)
        return list ?: arrayListOf()
    }

    /**
     * 设置用户使用应用记录
     */
    fun setUseAppLogList(useList: ArrayList<String>) {
        val gson = Gson()
        // The whole list is written as one JSON array and replaces what was stored; an empty list
        // is stored as [] and reads back as an empty list through the getter above.
        KeyValMng.putString("key_string_use_app_log", gson.toJson(useList))
    }

    /**
     * 当前需要加速的应用包名列表
     */
    val currentAcceleratePackageNameList: String
        get() = KeyValMng.getString("key_string_current_accelerate_package_name_list") ?: ""

    fun setCurrentAcceleratePackageNameList(str: String) {
        // Stored verbatim with no parsing or splitting; the property above returns the same text,
        // or "" when the lookup yields null.
        KeyValMng.putString("key_string_current_accelerate_package_name_list", str)
    }

    /**
     * 桌面显示行数
     */
    var desktopRowCount: Int
        get() = KeyValMng.getInt("key_int_desktop_row_count", AppDefault.DESKTOP_ROW_COUNT_DEFAULT)
        set(rowCount) {
            // Setters like this one do no range checks, so any Int, including 0 or a negative, is
            // stored and later returned unchanged by the getter.
            KeyValMng.putInt("key_int_desktop_row_count", rowCount)
        }

    /**
     * 桌面显示列数
     */
    var desktopColumnCount: Int
        get() = KeyValMng.getInt("key_int_desktop_column_count", 4)
        set(columnCount) {
            KeyValMng.putInt("key_int_desktop_column_count", columnCount)
        }

    /**
     * 桌面图标大小
     */
    var iconSize: Int
        get() = KeyValMng.getInt("key_int_icon_size", 25)
        set(iconSize) {
            KeyValMng.putInt("key_int_icon_size", iconSize)
        }

    /**
     * 桌面字体大小
     */
    var desktopFontSize: Int
        get() = KeyValMng.getInt("key_int_desktop_font_size", 25)
        set(fontSize) {
            KeyValMng.putInt("key_int_desktop_font_size", fontSize)
        }

    /**
     * When nothing is stored, a folder's contents default to 4 rows and 3 columns, through this
     * property and the next one.
     */
    var folderAppsRow: Int
        get() = KeyValMng.getInt("key_int_folder_apps_row", 4)
        set(row) {
            KeyValMng.putInt("key_int_folder_apps_row", row)
        }

    var folderAppsColumn: Int
        get() = KeyValMng.getInt("key_int_folder_apps_column", 3)
        set(column) {
            KeyValMng.putInt("key_int_folder_apps_column", column)
        }

    /**
     * 是否开启桌面滚动
     */
    var isDesktopRoll: Boolean
        get() = KeyValMng.getBoolean("key_int_desktop_roll", false)
        set(isDesktopRoll) {
            KeyValMng.putBoolean("key_int_desktop_roll", isDesktopRoll)
        }

    /**
     * 桌面滚动指示器样式
     */
    var desktopRollIndicatorStyle: Int
        get() = KeyValMng.getInt("key_int_desktop_roll_indicator_style", 0)
        set(desktopRollIndicatorStyle) {
            KeyValMng.putInt("key_int_desktop_roll_indicator_style", desktopRollIndicatorStyle)
        }

    /**
     * 设置指示器颜色
     *
     * @param indicatorColor
     */
    fun setDesktopRollIndicatorColor(indicatorColor: String) {
        // The string is stored without checking it; it is only parsed by
        // desktopRollIndicatorColorInt, so an unparsable value stays stored here and shows up
        // there as white.
        KeyValMng.putString("key_int_desktop_roll_indicator_color", indicatorColor)
    }

    /**
     * Returns the stored text or "#FFFFFF"; if the lookup yields null, Kotlin's nullable toString
     * gives the four-letter text "null" instead of throwing.
     */
    val desktopRollIndicatorColor: String
        get() = KeyValMng.getString("key_int_desktop_roll_indicator_color", "#FFFFFF").toString()

    /**
     * 指示器颜色，无法解析时为白色
     */
    val desktopRollIndicatorColorInt: Int
        get() {
            // Read without a default, so an absent key reaches the emptiness check below and ends
            // at the white fallback.
            val colorStr = KeyValMng.getString("key_int_desktop_roll_indicator_color")
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name; for example
                    // "#FF0000" gives opaque red, while text such as "#12" throws
                    // IllegalArgumentException and is caught below.
                    return Color.parseColor(colorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The same white that desktopRollIndicatorColor returns by default, so the string view
            // and the int view agree when nothing is stored.
            return Color.parseColor("#FFFFFF")
        }

    /**
     * 是否设置过桌面和dock相同
     */
    var isDockSetDockUnite: Boolean
        get() = KeyValMng.getBoolean("key_boolean_dock_set_dock_unite", false)
        set(unite) {
            KeyValMng.putBoolean("key_boolean_dock_set_dock_unite", unite)
        }

    /**
     * 桌面是否设置过桌面和抽屉同步
     */
    var isDesktopSetDrawerUnite: Boolean
        get() = KeyValMng.getBoolean("key_boolean_desktop_set_drawer_unite", false)
        set(unite) {
            KeyValMng.putBoolean("key_boolean_desktop_set_drawer_unite", unite)
        }

    /**
     * 是否启用dock
     */
    var isDockEnabled: Boolean
        get() = KeyValMng.getBoolean("key_boolean_dock_is_enabled", true)
        set(enabled) {
            // Defaults to true, so the dock counts as enabled until a false value is written.
            KeyValMng.putBoolean("key_boolean_dock_is_enabled", enabled)
        }

    /**
     * 壁纸id
     */
    val wallpaperId: String?
        get() = KeyValMng.getString("key_wallpaper_id", "")

    /**
     * 设置壁纸id
     */
    fun setWallpaperId(id: String) {
        KeyValMng.putString("key_wallpaper_id", id)
    }

    /**
     * 设置壁纸信息
     *
     * @param wallpaperJson
     */
    fun setWallpaperInfo(wallpaperJson: String) {
        // Stored as opaque text; nothing in this class parses it, so wallpaperInfo returns exactly
        // the string written here.
        KeyValMng.putString("key_wallpaper_info", wallpaperJson)
    }

    val wallpaperInfo: String?
        get() = KeyValMng.getString("key_wallpaper_info", "")

    fun setWallpaperNewUrl(url: String) {
        KeyValMng.putString("key_wallpaper_new_url", url)
    }

    val wallpaperNewUrl: String?
        get() = KeyValMng.getString("key_wallpaper_new_url", "")

    /**
     * 是否显示桌面图标标签
     */
    var isDesktopShowLabel: Boolean
        get() = KeyValMng.getBoolean("key_boolean_desktop_show_label", true)
        set(showLabel) {
            KeyValMng.putBoolean("key_boolean_desktop_show_label", showLabel)
        }

    /**
     * Dock是否显示图标标签
     */
    var isDockShowLabel: Boolean
        get() = KeyValMng.getBoolean("key_boolean_dock_show_label", false)
        set(showLabel) {
            // Unlike the desktop and drawer label flags, which default to true, the dock label
            // flag defaults to false.
            KeyValMng.putBoolean("key_boolean_dock_show_label", showLabel)
        }

    /**
     * Dock图标下标签字体尺寸
     */
    var dockLabelSize: Int
        get() = KeyValMng.getInt("key_int_dock_label_size", 25)
        set(labelSize) {
            KeyValMng.putInt("key_int_dock_label_size", labelSize)
        }

    /**
     * 抽屉是否显示常用
     */
    var isDrawerShowCommonApp: Boolean
        get() = KeyValMng.getBoolean("key_boolean_drawer_show_common_app", true)
        set(showCommonApp) {
            KeyValMng.putBoolean("key_boolean_drawer_show_common_app", showCommonApp)
        }

    /**
     * 抽屉皮肤样式
     */
    var drawerStyle: Int
        get() = KeyValMng.getInt("key_int_drawer_style", 0)
        set(style) {
            // Stored as a plain Int with default 0; no mapping from numbers to styles is done
            // here.
            KeyValMng.putInt("key_int_drawer_style", style)
        }

    /**
     * 第一次安装完成首先跳转桌面
     */
    val isFirstLauncher: Boolean
        get() = KeyValMng.getBoolean("key_is_first_launcher", true)

    /**
     * 设置第一次跳转桌面已完成
     */
    fun markFirstLauncherDone() {
        // The only write to this key in this class stores false; nothing here sets it back to
        // true, so isFirstLauncher stays false once this has run.
        KeyValMng.putBoolean("key_is_first_launcher", false)
    }

    /**
     * 是否展示过隐藏应用提示
     */
    fun isShowHidedAppsTip(): Boolean {
        // Defaults to false, so a fresh install reports the hidden-apps tip as not yet shown.
        return KeyValMng.getBoolean("key_show_hided_apps_tip", false)
    }

    /**
     * 设置是否展示过隐藏应用提示
     */
    fun setShowHidedAppsTip(showed: Boolean) {
        KeyValMng.putBoolean("key_show_hided_apps_tip", showed)
    }

    /**
     * 是否显示隐藏的应用
     */
    fun isShowHidedApps(): Boolean {
        return KeyValMng.getBoolean("key_show_hided_apps", false)
    }

    /**
     * 设置是否显示隐藏的应用
     */
    fun setShowHidedApps(showed: Boolean) {
        KeyValMng.putBoolean("key_show_hided_apps", showed)
    }

    /**
     * 是否显示抽屉图标标签
     */
    var isDrawerShowLabel: Boolean
        get() = KeyValMng.getBoolean("key_boolean_drawer_show_label", true)
        set(showLabel) {
            KeyValMng.putBoolean("key_boolean_drawer_show_label", showLabel)
        }

    /**
     * 抽屉每行个数
     */
    var drawerColumnCount: Int
        get() = KeyValMng.getInt("key_int_drawer_column_count", 4)
        set(column) {
            KeyValMng.putInt("key_int_drawer_column_count", column)
        }

    /**
     * 抽屉每页行数
     */
    var drawerLineCount: Int
        get() = KeyValMng.getInt("key_int_drawer_line_count", 6)
        set(line) {
            KeyValMng.putInt("key_int_drawer_line_count", line)
        }

    /**
     * 抽屉图标尺寸
     */
    var drawerIconSize: Int
        get() = KeyValMng.getInt("key_int_drawer_icon_size", 25)
        set(iconSize) {
            KeyValMng.putInt("key_int_drawer_icon_size", iconSize)
        }

    /**
     * 抽屉字体尺寸
     */
    var drawerFontSize: Int
        get() = KeyValMng.getInt("key_int_drawer_font_size", 25)
        set(fontSize) {
            KeyValMng.putInt("key_int_drawer_font_size", fontSize)
        }

    /**
     * 抽屉滚动条颜色
     */
    val drawerScrollColor: Int
        get() {
            // Same parse-or-fallback pattern as the other colour getters, but the fallback is a
            // colour resource rather than a literal hex string.
            val colorStr = KeyValMng.getString("key_str_drawer_scroll_color")
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    return Color.parseColor(colorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Needs CoreService.getInstance() to supply an application context; with no stored
            // value, or an unparsable one such as "#12", the colour of
            // R.color.drawer_scroll_default is returned.
            return ContextCompat.getColor(CoreService.getInstance().appContext, R.color.drawer_scroll_default)
        }

    fun setDrawerScrollColor(colorStr: String) {
        KeyValMng.putString("key_str_drawer_scroll_color", colorStr)
    }

    /**
     * 抽屉字体颜色
     */
    val drawerLabelColor: Int
        get() {
            val colorStr = KeyValMng.getString("key_str_drawer_label_color")
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    return Color.parseColor(colorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Black here matches the "#000000" default of drawerLabelColorStr, so both views agree
            // when the key is absent.
            return Color.parseColor("#000000")
        }

    /**
     * Shares its key with drawerLabelColor; this view returns the raw text, so an invalid stored
     * value comes back unchanged here while drawerLabelColor falls back to black.
     */
    val drawerLabelColorStr: String?
        get() = KeyValMng.getString("key_str_drawer_label_color", "#000000")

    fun setDrawerLabelColor(colorStr: String) {
        KeyValMng.putString("key_str_drawer_label_color", colorStr)
    }

    /**
     * 抽屉背景颜色
     */
    val drawerBackgroundColor: Int
        get() {
            val colorStr = KeyValMng.getString("key_str_drawer_background_color")
            // Every read of this property is logged with the raw stored text, including when it is
            // null or empty.
            MLog.logDebugWithTag("AppSettings", "getDrawerBackgroundColor int : $colorStr")
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    return Color.parseColor(colorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return Color.parseColor("#FFFFFF")
        }

    val drawerBackgroundColorStr: String?
        get() {
            // Uses "#FFFFFF" as its default, which is the same white the int view returns when the
            // key is absent or unparsable.
            val colorStr = KeyValMng.getString("key_str_drawer_background_color", "#FFFFFF")
            MLog.logDebugWithTag("AppSettings", "getDrawerBackgroundColorStr String: $colorStr")
            return colorStr
        }

    fun setDrawerBackgroundColor(colorStr: String) {
        MLog.logDebugWithTag("AppSettings", "setDrawerBackgroundColor: $colorStr")
        KeyValMng.putString("key_str_drawer_background_color", colorStr)
    }

    /**
     * Defaults to 7 when nothing is stored; the value is kept as a plain Int and nothing here
     * converts it into an alpha.
     */
    var drawerBackgroundTransparency: Int
        get() = KeyValMng.getInt("key_int_drawer_background_transparency", 7)
        set(transparency) {
            KeyValMng.putInt("key_int_drawer_background_transparency", transparency)
        }

    /**
     * 文件夹背景颜色
     */
    val folderBackgroundColor: Int
        get() {
            val backgroundStr = KeyValMng.getString("key_str_folder_background_color")
            MLog.logDebugWithTag("AppSettings", "getFolderBackGroundColor: $backgroundStr")

            if (!TextUtils.isEmpty(backgroundStr)) {
                try {
                    // Both the raw text, logged above, and the parsed int are logged, so a failed
                    // parse shows in the log as a raw value with no parseColor line after it.
                    val intColor = Color.parseColor(backgroundStr)
                    MLog.logDebugWithTag("AppSettings", "getFolderBackGroundColor parseColor: $intColor")
                    return intColor
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return Color.parseColor("#FFFFFF")
        }

    fun setFolderBackgroundColor(colorStr: String) {
        MLog.logDebugWithTag("AppSettings", "setFolderBackGroundColor: $colorStr")
        KeyValMng.putString("key_str_folder_background_color", colorStr)
    }

    val folderBackgroundColorStr: String?
        get() = KeyValMng.getString("key_str_folder_background_color", "#FFFFFF")

    /**
     * 文件夹透明度
     */
    var folderTransparency: Int
        get() = KeyValMng.getInt("key_int_folder_transparency", 10)
        set(transparency) {
            KeyValMng.putInt("key_int_folder_transparency", transparency)
        }

    /**
     * 文件夹图标颜色
     */
    val folderIconColor: Int
        get() {
            // Despite the int-style key name, this key holds colour text; setFolderIconColor and
            // folderIconColorStr use the same key.
            val colorStr = KeyValMng.getString("key_int_folder_icon_color")
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    return Color.parseColor(colorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return Color.parseColor("#FFFFFF")
        }

    val folderIconColorStr: String?
        get() = KeyValMng.getString("key_int_folder_icon_color", "#FFFFFF")

    fun setFolderIconColor(color: String) {
        KeyValMng.putString("key_int_folder_icon_color", color)
    }

    /**
     * 文件夹图标形状
     */
    var folderIconShape: Int
        get() = KeyValMng.getInt("key_int_folder_icon_shape", 0)
        set(shape) {
            KeyValMng.putInt("key_int_folder_icon_shape", shape)
        }

    /**
     * 文件夹图标透明度
     */
    var folderIconTransparency: Int
        get() = KeyValMng.getInt("key_int_folder_icon_transparency", 10)
        set(transparency) {
            KeyValMng.putInt("key_int_folder_icon_transparency", transparency)
        }

    /**
     * 文件夹标签颜色
     */
    val folderLabelColor: Int
        get() {
            val colorStr = KeyValMng.getString("key_str_folder_label_color")
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    return Color.parseColor(colorStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Black fallback, matching the "#000000" default of folderLabelColorStr.
            return Color.parseColor("#000000")
        }

    val folderLabelColorStr: String?
        get() = KeyValMng.getString("key_str_folder_label_color", "#000000")

    fun setFolderLabelColor(colorStr: String) {
        KeyValMng.putString("key_str_folder_label_color", colorStr)
    }

    /**
     * 桌面文件夹颜色
     */
    val desktopFolderColor: Int
        get() {
            // No string view exists for this key in this class; only this int getter and
            // setDesktopFolderColor touch it.
            val folderColor = KeyValMng.getString("key_str_desktop_folder_color")
            if (!TextUtils.isEmpty(folderColor)) {
                try {
                    return Color.parseColor(folderColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The fallback is an eight-digit #AARRGGBB value, so unlike the six-digit fallbacks
            // elsewhere in this class it carries its own alpha instead of being fully opaque.
            return Color.parseColor("#B3FFFFFF")
        }

    fun setDesktopFolderColor(colorStr: String) {
        KeyValMng.putString("key_str_desktop_folder_color", colorStr)
    }

    /**
     * 桌面图标标签颜色
     */
    val desktopLabelColor: Int
        get() {
            val iconColor = KeyValMng.getString("key_str_desktop_label_color")
            if (!TextUtils.isEmpty(iconColor)) {
                try {
                    return Color.parseColor(iconColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return Color.parseColor("#FFFFFF")
        }

    /**
     * Same key as desktopLabelColorStr but with an empty default: when nothing is stored this
     * returns "" while desktopLabelColorStr returns "#FFFFFF", which lets a caller tell an unset
     * colour from an explicit white.
     */
    val desktopLabelColorString: String
        get() = KeyValMng.getString("key_str_desktop_label_color", "").toString()

    val desktopLabelColorStr: String
        get() = KeyValMng.getString("key_str_desktop_label_color", "#FFFFFF").toString()

    /**
     * 设置桌面图标标签颜色
     *
     * @param colorStr
     */
    fun setDesktopLabelColor(colorStr: String) {
        KeyValMng.putString("key_str_desktop_label_color", colorStr)
    }

    /**
     * 桌面图标形状
     */
    var launcherIconShape: Int
        get() = KeyValMng.getInt("key_int_launcher_icon_shape", 0)
        set(shape) {
            KeyValMng.putInt("key_int_launcher_icon_shape", shape)
        }

    /**
     * 桌面图标样式
     */
    val launcherIconStyle: String
        get() = KeyValMng.getString("key_int_launcher_icon_style", "").toString()

    fun setLauncherIconStyle(style: String) {
        KeyValMng.putString("key_int_launcher_icon_style", style)
    }

    /**
     * 是否显示搜索框
     */
    var isDesktopShowSearch: Boolean
        get() = KeyValMng.getBoolean("key_boolean_desktop_show_search", false)
        set(showSearch) {
            KeyValMng.putBoolean("key_boolean_desktop_show_search", showSearch)
        }

    /**
     * 桌面搜索历史
     */
    var desktopSearchHistory: List<String>
        get() {
            // Both null and empty count as no history and give an empty list.
            val str = KeyValMng.getString("key_string_desktop_search_history")
            if (null == str || str.isEmpty()) {
                return arrayListOf()
            }
            val gson = Gson()
            val typeOfObject = object : TypeToken<List<String>>() {

            }.type
            // Gson needs the TypeToken to build List<String>; a JSON null literal gives null,
            // which the next line turns into an empty list.
            val result = gson.fromJson<List<String>>(str, typeOfObject)
            return result ?: arrayListOf()
        }
        set(listHistory) {
            val gson = Gson()
            // The whole list replaces the stored history; no deduplication, trimming or length
            // limit is applied here, so the caller controls order and size.
            val historyString = gson.toJson(listHistory)
            KeyValMng.putString("key_string_desktop_search_history", historyString)
        }

    /**
     * 获取当前桌面应用通知主题提示
     */
    fun getDesktopNotification(): Int {
        // Returns -1 when nothing has been stored.
        return KeyValMng.getInt("key_int_desktop_NOTFICATION", -1)
    }

    /**
     * 设置当前应用通知主题提示
     *
     * @param badgeMode
     */
    fun setDesktopNotification(badgeMode: Int) {
        KeyValMng.putInt("key_int_desktop_NOTFICATION", badgeMode)
    }

    /**
     * 当前桌面页码
     */
    var desktopPageCurrent: Int
        get() = KeyValMng.getInt("key_int_desktop_page_current", 0)
        set(index) {
            KeyValMng.putInt("key_int_desktop_page_current", index)
        }

    /**
     * 当前桌面界面动画速度
     */
    var animationSpeed: Int
        get() = KeyValMng.getInt("key_int_animation_speed", 30)
        set(index) {
            KeyValMng.putInt("key_int_animation_speed", index)
        }

    /**
     * 桌面切换方式
     */
    var desktopSwitch: Int
        get() = KeyValMng.getInt("key_int_desktop_switch", 0)
        set(model) {
            KeyValMng.putInt("key_int_desktop_switch", model)
        }

    /**
     * 壁纸是否随桌面滚动
     */
    var isWallpaperScroll: Boolean
        get() = KeyValMng.getBoolean("key_boolean_wallpaper_scroll", true)
        set(scroll) {
            KeyValMng.putBoolean("key_boolean_wallpaper_scroll", scroll)
        }

    /**
     * 是否锁定桌面布局
     */
    var isLockLayout: Boolean
        get() = KeyValMng.getBoolean("key_boolean_lock_layout", false)
        set(lock) {
            KeyValMng.putBoolean("key_boolean_lock_layout", lock)
        }

    /**
     * 是否自动排列桌面图标
     */
    var isAutoArrange: Boolean
        get() = KeyValMng.getBoolean("key_boolean_auto_arrange", false)
        set(arrange) {
            KeyValMng.putBoolean("key_boolean_auto_arrange", arrange)
        }

    /**
     * 手势：按Home键
     */
    val gesturePressHomeKey: String?
        get() = KeyValMng.getString("gesture_type_press_home_key", "")

    fun setGesturePressHomeKey(operation: String) {
        KeyValMng.putString("gesture_type_press_home_key", operation)
    }

    /**
     * 手势：上滑
     */
    val gestureSwipeUp: String?
        get() = KeyValMng.getString("gesture_type_swipe_up", "GESTURE_OPERATION_OPEN_APP_DRAWER")

    fun setGestureSwipeUp(operation: String) {
        KeyValMng.putString("gesture_type_swipe_up", operation)
    }

    /**
     * 手势：下滑
     */
    val gestureSwipeDown: String?
        get() = KeyValMng.getString("gesture_type_swipe_down", "GESTURE_OPEN_NOTIFICATION")

    fun setGestureSwipeDown(operation: String) {
        KeyValMng.putString("gesture_type_swipe_down", operation)
    }

    /**
     * 手势操作：是否显示快捷方式
     */
    fun isShortcutShown(): Boolean = KeyValMng.getBoolean("key_is_shortcut_shown", false)

    fun setShortcutShown(shown: Boolean) {
        // Paired with isShortcutShown, which reads the same key with a default of false.
        KeyValMng.putBoolean("key_is_shortcut_shown", shown)
    }

    /**
     * 网速小部件是否启用（默认启用）
     */
    fun isSpeedWidgetEnabled(): Boolean = KeyValMng.getBoolean("key_is_speed_widget_enabled", true)

    /**
     * 网速提示是否开启（默认开启）
     */
    fun isActiveNotificationTip(): Boolean = KeyValMng.getBoolean("key_is_active_notification_tip", true)

    /**
     * 手势操作：跳转到指定屏幕
     */
    var gestureJumpToScreenIndex: Int
        get() = KeyValMng.getInt("GESTURE_JUMP_TO_SCREEN_INDEX", -2)
        set(screenIndex) {
            KeyValMng.putInt("GESTURE_JUMP_TO_SCREEN_INDEX", screenIndex)
        }

    /**
     * Dock图标尺寸
     */
    var dockIconSize: Int
        get() = KeyValMng.getInt("key_int_dock_icon_size", 25)
        set(iconSize) {
            KeyValMng.putInt("key_int_dock_icon_size", iconSize)
        }

    /**
     * Dock图标下标签字体颜色
     */
    val dockLabelColor: Int
        get() {
            // Same parse-or-white pattern; dockLabelColorStr reads this key with the same white
            // default.
            val labelColor = KeyValMng.getString("key_str_dock_label_color")
            if (!TextUtils.isEmpty(labelColor)) {
                try {
                    return Color.parseColor(labelColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return Color.parseColor("#FFFFFF")
        }

    val dockLabelColorStr: String?
        get() = KeyValMng.getString("key_str_dock_label_color", "#FFFFFF")

    fun setDockLabelColor(colorStr: String) {
        KeyValMng.putString("key_str_dock_label_color", colorStr)
    }

    /**
     * Dock background a theme sets: colour, transparency in percent and blur.
     */
    var dockBgColor: String?
        get() = KeyValMng.getString("key_str_dock_bg_color", "#FFFFFF")
        set(colorStr) {
            // The setter takes a nullable String and hands it straight to putString.
            KeyValMng.putString("key_str_dock_bg_color", colorStr)
        }

    /**
     * Transparency and blur both default to 10 when nothing is stored.
     */
    var dockBgTransparency: Int
        get() = KeyValMng.getInt("key_int_dock_bg_transparency", 10)
        set(transparency) {
            KeyValMng.putInt("key_int_dock_bg_transparency", transparency)
        }

    var dockBgBlur: Int
        get() = KeyValMng.getInt("key_int_dock_bg_blur", 10)
        set(blur) {
            KeyValMng.putInt("key_int_dock_bg_blur", blur)
        }

    /**
     * Whether the drawer background was picked by the user (true) or comes from the theme.
     */
    var isAllAppsBgCustom: Boolean
        get() = KeyValMng.getBoolean("key_boolean_all_apps_bg_custom", false)
        set(custom) {
            KeyValMng.putBoolean("key_boolean_all_apps_bg_custom", custom)
        }

    /**
     * Dock样式，为0时与桌面同步
     */
    var dockStyle: Int
        get() = KeyValMng.getInt("key_int_dock_style", 0)
        set(style) {
            KeyValMng.putInt("key_int_dock_style", style)
            // The flag changes only when this setter runs. Reading dockStyle never touches it, so
            // a value loaded from storage does not by itself set BaseFlags.isSyncEnabled. Style 0
            // turns sync on and any other value turns it off.
            BaseFlags.isSyncEnabled = style == 0
        }

    /**
     * Defaults give a 5-column, 1-row grid when nothing is stored.
     */
    var sockColumnCount: Int
        get() = KeyValMng.getInt("key_int_sock_column_count", 5)
        set(column) {
            KeyValMng.putInt("key_int_sock_column_count", column)
        }

    var sockRowCount: Int
        get() = KeyValMng.getInt("key_int_sock_row_count", 1)
        set(row) {
            KeyValMng.putInt("key_int_sock_row_count", row)
        }

    var folderMode: Int
        get() = KeyValMng.getInt("key_int_folder_mode", 0)
        set(mode) {
            KeyValMng.putInt("key_int_folder_mode", mode)
        }

    var folderScroll: Int
        get() = KeyValMng.getInt("key_int_folder_scroll", 0)
        set(scroll) {
            KeyValMng.putInt("key_int_folder_scroll", scroll)
        }

    /**
     * 获取设备id，未保存时生成并保存
     */
    fun getDeviceId(context: Context?): String? {
        // The id is cached in storage: the first call with nothing stored asks DeviceUtil and
        // saves the result, and later calls return the saved value without calling DeviceUtil
        // again.
        var deviceId = KeyValMng.getString("key_str_device_id", "")
        if (TextUtils.isEmpty(deviceId)) {
            // The context is passed on as given, null included; if the returned id is null or
            // empty, the next call finds the key still empty and asks DeviceUtil again.
            deviceId = DeviceUtil.getDeviceId(context)
            KeyValMng.putString("key_str_device_id", deviceId)
        }
        return deviceId
    }

    /**
     * 负一屏卡片列表的json字符串
     */
    val negativeCardListString: String
        get() {
            val listString = KeyValMng.getString("key_string_negative_card_list")
            // A null lookup becomes "", which getNegativeCardList and updateNegativeCardList both
            // treat as no stored list.
            return listString ?: ""
        }

    /**
     * 负一屏卡片列表
     */
    fun getNegativeCardList(): ArrayList<Int> {
        val strNegativeList = negativeCardListString
        if (strNegativeList.isEmpty()) {
            return arrayListOf()
        }
        val gson = Gson()
        // The TypeToken keeps ArrayList<Int> at runtime, so Gson builds Integer elements instead
        // of the Double values it uses for untyped JSON numbers.
        val typeOfObject = object : TypeToken<ArrayList<Int>>() {

        }.type
        val list = gson.fromJson<ArrayList<Int>>(strNegativeList, typeOfObject)
        return list ?: arrayListOf()
    }

    /**
     * 更新负一屏卡片列表（如果有更新，返回True)
     */
    fun updateNegativeCardList(listHistory: ArrayList<Int>): Boolean {
        // Change detection compares JSON text, so order counts: with "[1,2]" stored, [1,2] returns
        // false and writes nothing, while [2,1] stores "[2,1]" and returns true; with nothing
        // stored, an empty list gives "[]", which differs from "" and is written.
        if (Gson().toJson(listHistory) == negativeCardListString) {
            return false
        }
        KeyValMng.putString("key_string_negative_card_list", Gson().toJson(listHistory))
        return true
    }

    /**
     * 已存入壁纸json表的壁纸json地址（以;分隔）
     */
    var wallpaperJsonUrls: String?
        get() = KeyValMng.getString("key_str_wallpaper_json_urls")
        set(urls) {
            // The getter passes no default, so a never-written key yields whatever KeyValMng
            // returns for a missing string.
            KeyValMng.putString("key_str_wallpaper_json_urls", urls)
        }

    /**
     * 记录天气数据
     */
    fun setWeatherLocation(weatherLocation: WeatherLocation) {
        val gson = Gson()
        // The whole object is serialized, replacing any earlier location; getWeatherLocation reads
        // the same key.
        KeyValMng.putString(
            "KEY_STRING_WEATHER_LOCATION",
            gson.toJson(weatherLocation)
        )
    }

    fun getWeatherLocation(): WeatherLocation? {
        val strLocation = KeyValMng.getString("KEY_STRING_WEATHER_LOCATION") ?: ""

        // An absent or empty value gives null, so callers must handle a missing location.
        if (strLocation.isEmpty()) {
            return null
        }

        val gson = Gson()
        val typeOfObject = object : TypeToken<WeatherLocation>() {

        }.type
        // Gson can also return null here, for a stored JSON null literal, so a non-empty stored
        // value does not guarantee a non-null result.
        return gson.fromJson<WeatherLocation>(strLocation, typeOfObject)
    }

    /**
     * 设置定位地址信息
     */
    fun setWeatherAddressInfo(weatherAddressInfo: WeatherAddressInfo) {
        val gson = Gson()
        KeyValMng.putString("key_string_address_info", gson.toJson(weatherAddressInfo))
    }

    /**
     * 清空数据
     */
    fun clearWeatherAddressInfo() {
        // Deletes the key instead of writing an empty string; getWeatherAddressInfo then finds
        // nothing and returns null.
        KeyValMng.remove("key_string_address_info")
    }

    /**
     * 获取定位地址信息
     *
     * @return
     */
    fun getWeatherAddressInfo(): WeatherAddressInfo? {
        val strLocation = KeyValMng.getString("key_string_address_info") ?: ""
        if (strLocation.isEmpty()) {
            return null
        }

        val gson = Gson()
        val typeOfObject = object : TypeToken<WeatherAddressInfo>() {

        }.type
        // As with the location, a stored JSON null literal gives null, and invalid JSON makes Gson
        // throw without being caught here.
        return gson.fromJson<WeatherAddressInfo>(strLocation, typeOfObject)
    }

    /**
     * 设置历史定位数据
     */
    fun setWeatherHistoryAddressInfo(addressList: List<WeatherAddressInfo>) {
        val gson = Gson()
        // The whole history is serialized as one JSON array and replaces what was stored;
        // weatherHistoryAddressInfo reads it back.
        KeyValMng.putString(
            "key_string_history_address_info",
            gson.toJson(addressList)
        )
    }

    /**
     * 获取历史定位数据
     *
     * @return
     */
    val weatherHistoryAddressInfo: List<WeatherAddressInfo>
        get() {
            val strLocation = KeyValMng.getString("key_string_history_address_info")
                    ?: ""
            if (strLocation.isEmpty()) {
                return emptyList()
            }
            val gson = Gson()
            val typeOfObject = object : TypeToken<List<WeatherAddressInfo>>() {

            }.type
            val result = gson.fromJson<List<WeatherAddressInfo>>(strLocation, typeOfObject)
            // A JSON null literal becomes an empty list, so this getter never returns null.
            return result ?: emptyList()
        }

    /**
     * 主屏幕是否已添加时钟插件
     */
    var isHasAddClockWidget: Boolean
        get() = KeyValMng.getBoolean("key_boolean_main_screen_has_add_clock_widget", false)
        set(added) {
            KeyValMng.putBoolean("key_boolean_main_screen_has_add_clock_widget", added)
        }

    /**
     * 获取主屏幕页面index，默认为1
     */
    fun getMainScreenIndex(): Int {
        // Returns 1 when nothing has been stored, which differs from the 0 default of
        // desktopPageCurrent.
        return KeyValMng.getInt("key_main_screen_index", 1)
    }

    fun setMainScreenIndex(screenIndex: Int) {
        KeyValMng.putInt("key_main_screen_index", screenIndex)
    }

    /**
     * 主屏幕是否固化
     */
    var isMainScreenFuyi: Boolean
        get() = KeyValMng.getBoolean("key_main_screen_fuyi", true)
        set(isFuyi) {
            // Defaults to true when nothing has been stored.
            KeyValMng.putBoolean("key_main_screen_fuyi", isFuyi)
        }

    /**
     * 是否第一次启动应用
     */
    var isFirstStartApp: Boolean
        get() = KeyValMng.getBoolean("key_is_first_start_app", true)
        set(start) {
            // Defaults to true; unlike markFirstLauncherDone, this setter can write either value.
            KeyValMng.putBoolean("key_is_first_start_app", start)
        }

    /**
     * 首次打开是否已上报
     */
    fun isFirstOpenReported(): Boolean = KeyValMng.getBoolean("key_boolean_first_open_reported", false)

    fun setFirstOpenReported(reported: Boolean) {
        KeyValMng.putBoolean("key_boolean_first_open_reported", reported)
    }

    /**
     * 初始化阶段
     */
    fun setInitState(state: Int) {
        // The state is stored as any Int the caller passes; no getter for this key appears in this
        // class.
        KeyValMng.putInt("key_int_init_state", state)
    }

    /**
     * 是否跳过了用户引导
     */
    fun setGuideSkipped(skipped: Boolean) {
        KeyValMng.putBoolean("key_boolean_guide_skipped", skipped)
    }

    /**
     * 引导中选择的主题模式
     */
    fun setThemeMode(mode: Int) {
        KeyValMng.putInt("key_int_theme_mode", mode)
    }

    /**
     * 是否已应用过主题
     */
    fun setThemeApplied(applied: Boolean) {
        KeyValMng.putBoolean("key_boolean_theme_applied", applied)
    }

    /**
     * 是否看过用户引导
     */
    var hasSeenUserGuide: Boolean
        get() = KeyValMng.getBoolean("key_have_seen_user_guide", false)
        set(haveFirst) {
            KeyValMng.putBoolean("key_have_seen_user_guide", haveFirst)
        }

    /**
     * event 01 活动是否设置过
     */
    var hasSetEvent01: Boolean
        get() = KeyValMng.getBoolean("key_have_set_event_01", false)
        set(setEvent) {
            KeyValMng.putBoolean("key_have_set_event_01", setEvent)
        }

    /**
     * 是否设置过主题
     */
    var hasSetTheme: Boolean
        get() = KeyValMng.getBoolean("key_have_set_theme", false)
        set(haveFirst) {
            KeyValMng.putBoolean("key_have_set_theme", haveFirst)
        }

    /**
     * 设置插件填充/缩放参数，为false时删除记录
     */
    fun setWidgetFillResize(packageName: String, className: String, resizeIfTrue: Boolean) {
        // The key joins package and class with underscores, for example pkg and Cls give
        // key_widget_fill_resize_pkg_Cls; true stores the flag and false deletes the key, so
        // isWidgetFillResize falls back to false either way.
        if (resizeIfTrue)
            KeyValMng.putBoolean("key_widget_fill_resize_" + packageName + "_" + className, resizeIfTrue)
        else
            KeyValMng.remove("key_widget_fill_resize_" + packageName + "_" + className)

    }

    /**
     * 插件填充/缩放参数
     */
    fun isWidgetFillResize(packageName: String, widgetName: String?): Boolean {
        // The widget name is nullable; string concatenation turns null into the text "null", so it
        // matches only a key written with a class name of "null".
        return KeyValMng.getBoolean("key_widget_fill_resize_" + packageName + "_" + widgetName, false)
    }

    /**
     * 上次显示默认桌面弹窗的时间
     */
    var lastShowDefHomeDialogTime: Long
        get() = KeyValMng.getLong("key_long_last_show_def_home_dialog_time")
        set(lastTime) {
            // getLong is called without an explicit default here, so an unset time is whatever
            // KeyValMng returns for a missing long.
            KeyValMng.putLong("key_long_last_show_def_home_dialog_time", lastTime)
        }

    /**
     * 上次显示评分弹窗的时间
     */
    var lastShowStarDialogTime: Int
        get() = KeyValMng.getInt("key_int_last_show_star_dialog_time")
        set(lastTime) {
            // Kept as an Int on its own key, apart from the Long-typed time keys next to it.
            KeyValMng.putInt("key_int_last_show_star_dialog_time", lastTime)
        }

    /**
     * 主程序上次检查是否是默认桌面的时间
     */
    var mainLastCheckDefHomeTime: Long
        get() = KeyValMng.getLong("key_long_main_last_check_def_home_time")
        set(lastTime) {
            KeyValMng.putLong("key_long_main_last_check_def_home_time", lastTime)
        }

    /**
     * 下次检查是否是默认桌面的时间
     */
    var nextCheckDefHomeTime: Long
        get() = KeyValMng.getLong("key_long_next_check_def_home_time")
        set(nextTime) {
            // Stored as given, separate from mainLastCheckDefHomeTime; no relation between the two
            // is enforced here.
            KeyValMng.putLong("key_long_next_check_def_home_time", nextTime)
        }

    /**
     * 通知弹窗显示次数
     */
    var notificationDialogShowCount: Int
        get() = KeyValMng.getInt("key_notification_dialog_show_count", 0)
        set(count) {
            // Plain counter storage; any increment is done by the caller reading and writing this
            // property.
            KeyValMng.putInt("key_notification_dialog_show_count", count)
        }

    /** The theme on its 7-day free trial (ThemesData JSON), empty when none. */
    var trialThemeJson: String?
        get() = KeyValMng.getString("key_trial_theme_json", "")
        set(json) {
            KeyValMng.putString("key_trial_theme_json", json)
        }

    /**
     * 主题上次记录的时间
     */
    var themeLastTime: Long
        get() = KeyValMng.getLong("key_theme_last_time", 0L)
        set(lastTime) {
            // Defaults to 0L when nothing has been stored.
            KeyValMng.putLong("key_theme_last_time", lastTime)
        }

    val themeId: String?
        get() = KeyValMng.getString("key_theme_id", "-1")

    fun setThemeId(themeId: String) {
        // Theme id and layout id both default to the text "-1" when nothing is stored, while name,
        // create time and mold default to "".
        KeyValMng.putString("key_theme_id", themeId)
    }

    val themeName: String?
        get() = KeyValMng.getString("key_theme_name", "")

    fun setThemeName(themeName: String) {
        KeyValMng.putString("key_theme_name", themeName)
    }

    val themeLastCreateTime: String?
        get() = KeyValMng.getString("key_theme_last_create_time", "")

    fun setThemeLastCreateTime(time: String) {
        KeyValMng.putString("key_theme_last_create_time", time)
    }

    val themeLayoutId: String?
        get() = KeyValMng.getString("key_theme_layout_id", "-1")

    fun setThemeLayoutId(layoutId: String) {
        KeyValMng.putString("key_theme_layout_id", layoutId)
    }

    /**
     * 主题类型，默认为空字符串
     */
    val themeMold: String?
        get() = KeyValMng.getString("key_theme_mold", "")

    fun setThemeMold(mold: String) {
        KeyValMng.putString("key_theme_mold", mold)
    }

    val themeType: Int?
        get() = KeyValMng.getInt("key_theme_type", -1)

    fun setThemeType(type: Int) {
        // Stored as an Int; the property above reads it with a default of -1 and exposes it as
        // Int?.
        KeyValMng.putInt("key_theme_type", type)
    }

    var isThemeUpdate: Boolean
        get() = KeyValMng.getBoolean("key_theme_update", false)
        set(value) {
            // Defaults to false when nothing has been stored.
            KeyValMng.putBoolean("key_theme_update", value)
        }

    val isThemeShowDefDialog: Boolean
        get() = KeyValMng.getBoolean("key_theme_show_def_dialog")

    fun setThemeShowDefDialog(show: Boolean) {
        // The getter above calls getBoolean without a default, so its value for an unset key comes
        // from KeyValMng.
        KeyValMng.putBoolean("key_theme_show_def_dialog", show)
    }

    val theme7DayFreeTryInfo: String?
        get() = KeyValMng.getString("key_7day_free_try_theme_info", "")

    fun setTheme7DayFreeTryInfo(info: String) {
        // Stored as opaque text with "" as the read default; this key is separate from the one
        // used by trialThemeJson.
        KeyValMng.putString("key_7day_free_try_theme_info", info)
    }

    /**
     * 桌面是否已安装
     *
     * @return
     */
    val isDesktopInstalled: Boolean
        get() = KeyValMng.getBoolean("key_int_desktop_install", false)

    /**
     * 设置桌面是否已安装
     *
     * @param installed
     */
    fun setDesktopInstalled(installed: Boolean) {
        // Despite the int-style key name, this key stores a Boolean that isDesktopInstalled reads
        // with a default of false.
        KeyValMng.putBoolean("key_int_desktop_install", installed)
    }

    val lastUpdateAppInfoTime: Long
        get() = KeyValMng.getLong("key_long_last_update_app_info_time")

    fun setLastUpdateAppInfoTime(lastUpdateAppInfoTime: Long) {
        // Stored as given; the getter reads this key without an explicit default.
        KeyValMng.putLong("key_long_last_update_app_info_time", lastUpdateAppInfoTime)
    }

    var pushDialogShowCount: Int
        get() = KeyValMng.getInt("key_push_dialog_show_count2", 0)
        set(count) {
            // The counter defaults to 0 and is stored under a key of its own.
            KeyValMng.putInt("key_push_dialog_show_count2", count)
        }

    /**
     * The drawer handle under the desktop page indicator: 0 shows it, any other state hides it.
     */
    fun getHandleState(): Int = KeyValMng.getInt("key_int_drawer_handle_state", 0)

    /**
     * Client-side theme and live-wallpaper pushes: on unless turned off.
     */
    fun isClientPushEnabled(): Boolean = KeyValMng.getBoolean("key_boolean_client_push_enabled", true)

    /**
     * When the next server push is due; 0 until the first one is scheduled.
     */
    val lastDailyPushTime: Long
        get() = KeyValMng.getLong("key_long_daily_push_time", 0L)

    fun setDailyPushTime(time: Long) {
        // Writes the key that lastDailyPushTime reads, so a value stored here replaces the 0L that
        // the getter returns before anything is scheduled.
        KeyValMng.putLong("key_long_daily_push_time", time)
    }
}
