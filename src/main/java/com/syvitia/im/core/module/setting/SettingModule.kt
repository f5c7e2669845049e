/*
 * Derives launcher pixel sizes from AppSettings, screen size and dimension resources: desktop icon
 * and label sizes, drawer icon widths and page cell heights, and the widget preview cell. Each
 * size is cached in a private field where 0 means not yet computed, and its getter computes it on
 * the first call and returns the cache afterwards. The setIs...Dirty methods, given true, reset
 * groups of caches to 0 so the next read recomputes them, while the plain setters overwrite a
 * cache directly. Several getters choose between desktop and dock values through
 * isDockSetDockUnite.
 */
package com.syvitia.im.core.module.setting

import android.graphics.Paint
import android.util.Log
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.R
import com.syvitia.im.core.config.BaseFlags
import com.syvitia.im.core.listener.BussJNIListener
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import com.syvitia.im.core.module.system.AppSettings
import com.syvitia.im.core.module.system.KeyValMng

class SettingModule : CoreServiceModule<BussJNIListener?>() {

    var isDesktopGridDirty = false
        private set

    var isPreviewDirty = false
        private set

    var isIconDirty = false
        private set

    var isLayoutDirty = false
        private set

    /** Raised when a theme changes the dock, drawer or folder colours. */
    var isDockStyleChanged = false

    var isAllAppsStyleChanged = false

    var isFolderStyleChanged = false

    /**
     * widget的格子大小
     */
    private var widgetCellSize = 0

    private var iconCellWidth = 0

    private var iconWidthLimit = 0

    /**
     * 桌面的图标大小
     */
    private var iconSize = 0

    private var desktopTextSize = 0f

    private var pageCellSize = 0

    private var smallTextSize = 0f

    private var labelTextSize = 0f

    /**
     * Subtracted from the available height in getIconSize when the dock is enabled, so it must be
     * set before iconSize is first computed; a later change takes effect only after
     * setIsIconDirty(true).
     */
    var hotseatCellHeight = 0

    /**
     * Base for getSmallTextSize: with isDockSetDockUnite on, dock labels follow the desktop font
     * size instead of the dock's own.
     */
    val labelTextBase: Int
        get() = if (appSettings.isDockSetDockUnite) appSettings.desktopFontSize else appSettings.dockLabelSize

    val appSettings = AppSettings()

    /** The app's settings (theme, colours, gestures...). */
    val appModule: AppSettings
        get() = appSettings

    /** The launcher's settings (the same store as appSettings). */
    val config: AppSettings
        get() = appSettings

    val labelColor: Int
        get() = if (appSettings.isDockSetDockUnite) appSettings.desktopLabelColor else appSettings.dockLabelColor

    val iconScale: Int
        get() = if (appSettings.isDockSetDockUnite) appSettings.iconSize else appSettings.dockIconSize

    val columnCount: Int
        get() = if (appSettings.isDockSetDockUnite) appSettings.desktopColumnCount else appSettings.sockColumnCount

    /**
     * True resets the drawer caches (getIconWidth, getLabelTextSize, getPageCellSize) to 0 so they
     * recompute; false only clears the flag and keeps the cached values.
     */
    fun setIsDesktopGridDirty(isDesktopGridDirty: Boolean) {
        if (isDesktopGridDirty) {
            iconCellWidth = 0
            labelTextSize = 0f
            pageCellSize = 0
        }
        this.isDesktopGridDirty = isDesktopGridDirty
    }

    fun setIsPreviewDirty(isPreviewDirty: Boolean) {
        if (isPreviewDirty) {
            widgetCellSize = 0
        }
        this.isPreviewDirty = isPreviewDirty
    }

    /**
     * iconSize and desktopTextSize are cleared together because getIconSize reads
     * getDesktopTextSize while computing its row height.
     */
    fun setIsIconDirty(isIconDirty: Boolean) {
        if (isIconDirty) {
            iconSize = 0
            desktopTextSize = 0f
        }
        this.isIconDirty = isIconDirty
    }

    fun setIsLayoutDirty(isLayoutDirty: Boolean) {
        if (isLayoutDirty) {
            iconWidthLimit = 0
            smallTextSize = 0f
        }
        this.isLayoutDirty = isLayoutDirty
    }

    /**
     * widget的格子大小，不超过预览宽度的1/5
     */
    val widgetCellSize_new: Int
        get() {
            if (widgetCellSize == 0) {
                val WIDGET_PADDING = context.resources.getDimensionPixelSize(R.dimen.m2)
                val WIDGET_PREVIEW_PADDING = context.resources.getDimensionPixelSize(R.dimen.l2)

                val folderAppsColumn = CoreService.instance.settingModule.appSettings.folderAppsColumn
                val folderAppsRow = CoreService.instance.settingModule.appSettings.folderAppsRow
                val WIDGET_SPACING = context.resources.getDimensionPixelSize(R.dimen.n2)
                // Width of the folder grid: screen width minus the gaps between folderAppsColumn
                // columns and padding on both sides, using the folder grid from the service's
                // settingModule.
                val previewWidth = DisplayUtil.getScreenWidth() -  (folderAppsColumn-1)*WIDGET_SPACING - 2*WIDGET_PADDING- 2*WIDGET_PREVIEW_PADDING
                // Per-row height: SCREEN_RATIO of the screen height, minus row gaps and top and
                // bottom padding, divided by folderAppsRow.
                val previewHeight = ((DisplayUtil.getScreenHeight()*SCREEN_RATIO-(folderAppsRow-1)*WIDGET_SPACING - 2*WIDGET_PREVIEW_PADDING)/folderAppsRow).toInt()
                val size = Math.min(previewHeight, previewWidth/folderAppsColumn)

                // Square cell from the smaller side, capped at a fifth of previewWidth; e.g.
                // previewWidth 1000 with 4 columns gives 250, and previewHeight 300 keeps the
                // minimum at 250, then the cap lowers it to 200.
                widgetCellSize = if (size > previewWidth / 5) previewWidth/5 else size
            }
            return widgetCellSize
        }

    fun setWidgetCellSize(widgetCellSize: Int) {
        this.widgetCellSize = widgetCellSize
    }

    /**
     * 应用抽屉图标宽度，hPadding为页面内边距
     */
    fun getIconWidth(hPadding: Int): Int {
        // hPadding is used only on the computing call; while the cache is non-zero, later calls
        // return it whatever hPadding they pass.
        if (iconCellWidth == 0) {
            val iconScale = (appSettings.drawerIconSize + 70) / 120f
            val hNum = appSettings.drawerColumnCount
            val hSpace = context.resources.getDimensionPixelSize(R.dimen.F0)
            var iconCellWidth = ((DisplayUtil.getScreenWidth() - hPadding * 2 - hSpace * (hNum - 1)) / hNum * iconScale).toInt()
            // Caps the scaled width at one full column, so a scale above 1 never widens an icon
            // past its column.
            if (iconCellWidth > (DisplayUtil.getScreenWidth() - hPadding * 2 - hSpace * (hNum - 1)) / hNum) {
                iconCellWidth = (DisplayUtil.getScreenWidth() - hPadding * 2 - hSpace * (hNum - 1)) / hNum
            }
            // A negative width, when padding and gaps exceed the screen, becomes 10; an exact 0
            // stays 0 and is recomputed on every call.
            this.iconCellWidth = if (iconCellWidth < 0) 10 else iconCellWidth
        }
        return iconCellWidth
    }

    /**
     * Returns the cache only and never computes it: 0 until getIconWidth has run, or after a grid
     * reset.
     */
    fun getIconCellWidth(): Int {
        return iconCellWidth
    }

    fun setIconCellWidth(iconCellWidth: Int) {
        this.iconCellWidth = iconCellWidth
    }

    /**
     * 图标宽度，最高不能超过屏宽的1/5
     */
    fun getIconWidthLimit(): Int {
        if (iconWidthLimit == 0) {
            val scale = (iconScale + 70) / 100f
            val hNum = columnCount
            val hSpace = context.resources.getDimensionPixelSize(R.dimen.D0)
            val screenWidth = DisplayUtil.getScreenWidth()
            // Width of one column in a five-column row with four gaps; the limit never exceeds it,
            // whatever columnCount is.
            val maxSize = (screenWidth - hSpace * 4) / 5
            val limit = ((screenWidth - hSpace * (hNum - 1)) / hNum * scale).toInt()
            // e.g. screen 1080, hSpace 20, 4 columns, iconScale 30: scale 1.0, limit (1080-60)/4 =
            // 255, maxSize (1080-80)/5 = 200, so 200 is cached.
            iconWidthLimit = if (limit > maxSize) maxSize else limit
        }
        return iconWidthLimit
    }

    fun setIconWidthLimit(iconWidthLimit: Int) {
        this.iconWidthLimit = iconWidthLimit
    }

    /**
     * 标题文字的大小，基准12sp
     */
    fun getSmallTextSize(): Float {
        if (smallTextSize == 0f) {
            val textScale = (labelTextBase + 70) / 100f
            smallTextSize = textScale * DisplayUtil.spToPx(context.resources, 12f)
        }
        return smallTextSize
    }

    fun setSmallTextSize(smallTextSize: Float) {
        this.smallTextSize = smallTextSize
    }

    /**
     * 桌面图标大小
     */
    fun getIconSize(): Int {
        if (iconSize == 0) {
            val iconScale = (appSettings.iconSize + 70) / 100f
            val colNum = appSettings.desktopColumnCount
            val rowNum = appSettings.desktopRowCount

            val space = context.resources.getDimensionPixelSize(R.dimen.B0)
            val topSpace = context.resources.getDimensionPixelSize(R.dimen.E0)

            val screenWidth = DisplayUtil.getScreenWidth()
            val screenHeight = DisplayUtil.getScreenHeight() - topSpace - DisplayUtil.statusBarHeight

            val maxWidth = (screenWidth - (colNum - 1) * space) / colNum

            // 有Dock时要去掉HotSeat的高度
            val availableHeight = if (appSettings.isDockEnabled) screenHeight - hotseatCellHeight else screenHeight

            MLog.logErrorWithTag("Launcher_desktop", "screenHeight=$screenHeight&hotseatCellHeight= $hotseatCellHeight")
            // This log line calls getDesktopTextSize, which fills that cache as a side effect.
            MLog.logErrorWithTag("Launcher_desktop", "desktopTextSize=" + getDesktopTextSize() + "&ca = " + measureTextHeight(getDesktopTextSize()))

            val cellPadding = context.resources.getDimensionPixelSize(R.dimen.C0)
            val textSize = getDesktopTextSize()
            // From the available height subtract rowNum-1 gaps, rowNum label text sizes and twice
            // cellPadding per row, then divide by rowNum to get one cell's height.
            val maxHeight = ((availableHeight - space * (rowNum - 1) - textSize * rowNum - cellPadding * rowNum * 2) / rowNum).toInt()

            // e.g. maxWidth 200, maxHeight 180 and an iconSize setting of 30: min 180 × 1.0 / 1.2
            // = 150.
            var size = (maxWidth.coerceAtMost(maxHeight) * iconScale / 1.2).toInt()
            // A non-positive result becomes 10, which also keeps the cache from staying 0 and
            // being recomputed on each call.
            if (size <= 0) {
                size = 10
            }
            iconSize = size

            Log.e("Launcher_desktop", "columnCount=$colNum"+"rowCount="+rowNum+"iconsize="+iconSize)
            Log.e("Launcher_desktop", "&maxHeight=$maxHeight"+"&maxWidth="+maxWidth+"&iconSize="+size)

        }
        return iconSize
    }

    fun setIconSize(iconSize: Int) {
        this.iconSize = iconSize
    }

    /**
     * 桌面标题的大小，基准12sp
     */
    fun getDesktopTextSize(): Float {
        if (desktopTextSize == 0f) {
            val textScale = (appSettings.desktopFontSize + 70) / 100f
            desktopTextSize = textScale * DisplayUtil.spToPx(context.resources, 12f)
        }
        return desktopTextSize
    }

    fun setDesktopTextSize(desktopTextSize: Float) {
        this.desktopTextSize = desktopTextSize
    }

    /**
     * 应用抽屉每页的Cell高度
     */
    fun getPageCellSize(): Int {
        if (pageCellSize == 0) {
            // Integer division: e.g. a 2000 px screen where 80 dp is 240 px, with 5 lines, gives
            // 1760/5 = 352.
            pageCellSize = (DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(80f)) / appSettings.drawerLineCount
        }
        return pageCellSize
    }

    fun setPageCellSize(pageCellSize: Int) {
        this.pageCellSize = pageCellSize
    }

    fun getLabelTextSize(): Float {
        if (labelTextSize == 0f) {
            labelTextSize = (appSettings.drawerFontSize + 70) / 100f * DisplayUtil.spToPx(context.resources, 12f)
        }
        return labelTextSize
    }

    fun setLabelTextSize(labelTextSize: Float) {
        this.labelTextSize = labelTextSize
    }

    fun shouldShowLabels(): Boolean {
        return if (appSettings.isDockSetDockUnite) {
            appSettings.isDesktopShowLabel
        } else {
            appSettings.isDockShowLabel
        }
    }

    /**
     * 初始化Default的格子布局
     */
    fun initDesktopGrid() {
        // Recomputed on every call from dockStyle; only the exact value 0 enables sync.
        BaseFlags.isSyncEnabled = CoreService.instance.settingModule.appSettings.dockStyle == 0
        // Default sizes are written once, while the user guide is unseen, and the key is stored
        // first so later calls skip this block; cached pixel sizes keep their values until a dirty
        // setter clears them.
        if (!CoreService.instance.settingModule.appSettings.hasSeenUserGuide && !KeyValMng.getBoolean("KEY_IS_DESKTOP_INIT_GRID", false)) {
            KeyValMng.putBoolean("KEY_IS_DESKTOP_INIT_GRID", true)
            CoreService.instance.settingModule.appSettings.iconSize = 46
            CoreService.instance.settingModule.appSettings.drawerIconSize = 14
        }
    }


    /**
     * Creates a fresh Paint per call and rounds the font's top-to-bottom extent up to whole
     * pixels; here it is used only in a getIconSize log line.
     */
    fun measureTextHeight(textSize: Float): Int {
        val paint = Paint()
        paint.textSize = textSize
        val fm = paint.fontMetrics
        return Math.ceil((fm.bottom - fm.top).toDouble()).toInt()
    }


    companion object {
        const val SCREEN_RATIO = 0.48f
    }
}
