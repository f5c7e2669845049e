/*
 * Holds the pixel sizes, colors and flags that the desktop, dock and drawer views read. They start
 * from the screen density and the grid counts of InvariantDeviceProfile. setHotseatConfig and
 * setDesktopConfig then overwrite the dock and desktop values from the app settings and also write
 * grid counts back into the shared inv. The drawer values change one by one through the setters.
 * notifyDrawerLayoutChaned must follow them, so that the cached allAppsCellHeightPx is recomputed
 * and the listener the launcher registered lays the drawer out again.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.setting.SettingModule;
import com.syvitia.im.core.module.system.AppSettings;

/**
 * Pixel sizes and styles of the desktop, the dock and the drawer for this screen, from the
 * settings. The drawer values are set by the launcher's presenter and the setting screens.
 */
public class DeviceProfile {

    /**
     * This object is shared with InvariantDeviceProfile, and the config methods write into it, so
     * every holder of the same instance sees the changed counts.
     */
    public final InvariantDeviceProfile inv;
    /**
     * The screen size is read once in the constructor; a later display change is not reflected
     * here.
     */
    public final int widthPx;
    public final int heightPx;

    // Desktop
    public int iconSizePx;
    public float iconTextSizePx;
    public int iconTextColor;
    public boolean iconTextIsShow = true;
    public int desktopPageIndicatorStyle;
    public int desktopPageIndicatorBackgroundColor;
    public boolean desktopPageIndicatorUnlimitRoll;

    // Dock
    public boolean hotseatVisible = true;
    public int hotseatIconSizePx;
    public int hotseatBarHeightPx;
    public boolean hotseatShowLabel;
    public int hotseatTextColor;

    // Drawer
    public int allAppsNumCols;
    public int allAppsNumPredictiveCols;
    public int allAppsNumRows;
    public int allAppsIconSizePx;
    public boolean allAppsIconTextIsShow = true;
    public float allAppsIconTextSizePx;
    public int allAppsIconTextColor;
    public int allAppsIconStyle;
    public int allAppsBackgroundColor;
    /**
     * Ranges from 0 to 255 and starts fully opaque.
     */
    public int allAppsBgAlpha = 255;
    public boolean allAppsShowCommonApps;
    public int allAppsRecyclerPaddingLeftRight;
    /**
     * Holds the cached result of allAppsCellHeightPx(); it stays stale after a drawer setter until
     * that method runs again.
     */
    public int allAppsCellHeightPx;

    private Runnable mDrawerLayoutListener;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        // 16dp of side padding, which is 48px at density 3.
        allAppsRecyclerPaddingLeftRight = (int) (16 * dm.density);
        allAppsNumCols = inv.numColumns;
        allAppsNumPredictiveCols = inv.numColumns;
        allAppsNumRows = inv.numRows;
        allAppsIconSizePx = (int) (48 * dm.density);
        // scaledDensity is used, so the label size follows the user's font scale.
        allAppsIconTextSizePx = 12 * dm.scaledDensity;
        allAppsIconTextColor = 0xFFFFFFFF;
        // The desktop and the dock start with the drawer's sizes until the config methods replace
        // them.
        iconSizePx = allAppsIconSizePx;
        iconTextSizePx = allAppsIconTextSizePx;
        iconTextColor = 0xFFFFFFFF;
        hotseatIconSizePx = iconSizePx;
        // The dock bar adds 24dp to the icon: a 48dp icon at density 2 gives 96 + 48 = 144px.
        hotseatBarHeightPx = (int) (iconSizePx + 24 * dm.density);
        // Fills the cached drawer cell height from the starting values.
        allAppsCellHeightPx();
    }

    /** Dock: shown or not, its icons, labels and height; the dock height goes to the settings. */
    public void setHotseatConfig(Context context) {
        SettingModule module = CoreService.getInstance().getSettingModule();
        AppSettings settings = module.getAppSettings();
        float density = context.getResources().getDisplayMetrics().density;
        hotseatVisible = settings.isDockEnabled();
        // The dock's icon count comes from the setting module's column count, at least 1. It goes
        // into the shared inv, where bindWorkspace reads it to size the Hotseat.
        inv.numHotseatIcons = Math.max(1, module.getColumnCount());
        hotseatShowLabel = settings.isDockShowLabel();
        hotseatTextColor = settings.getDockLabelColor();
        // The dock size setting scales a 48dp icon starting from 70%. A setting of 0 gives 70% and
        // 30 gives 100%; a setting of 10 at density 2 gives 96 * 0.8 = 76px.
        hotseatIconSizePx = (int) (48 * density * (settings.getDockIconSize() + 70) / 100f);
        // A shown label adds 40dp to the bar, and no label adds 24dp.
        hotseatBarHeightPx = (int) (hotseatIconSizePx + (hotseatShowLabel ? 40 : 24) * density);
        // A hidden dock is stored with a height of 0.
        module.setHotseatCellHeight(hotseatVisible ? hotseatBarHeightPx : 0);
    }

    /** Desktop: grid, icon and label sizes and colors, page indicator. */
    public void setDesktopConfig(Context context) {
        SettingModule module = CoreService.getInstance().getSettingModule();
        AppSettings settings = module.getAppSettings();
        // The desktop grid is clamped to at least one column and one row.
        inv.desktopColumn = Math.max(1, settings.getDesktopColumnCount());
        inv.desktopRow = Math.max(1, settings.getDesktopRowCount());
        iconSizePx = module.getIconSize();
        iconTextSizePx = module.getDesktopTextSize();
        iconTextIsShow = settings.isDesktopShowLabel();
        iconTextColor = settings.getDesktopLabelColor();
        desktopPageIndicatorStyle = settings.getDesktopRollIndicatorStyle();
        desktopPageIndicatorBackgroundColor = settings.getDesktopRollIndicatorColorInt();
        desktopPageIndicatorUnlimitRoll = settings.isDesktopRoll();
    }

    /** Height of a drawer cell: icon, gap and, when shown, one line of label. */
    public int allAppsCellHeightPx() {
        // Worked example: a 96px icon and 24px text give a gap of 24, so the height is 96 + 48 +
        // 36 = 180; without a label it is 144.
        int gap = allAppsIconSizePx / 4;
        allAppsCellHeightPx = allAppsIconSizePx + gap * 2
                + (allAppsIconTextIsShow ? (int) (allAppsIconTextSizePx * 1.5f) : 0);
        return allAppsCellHeightPx;
    }

    /** Run by notifyDrawerLayoutChaned, e.g. to lay the drawer out again. */
    public void setDrawerLayoutListener(Runnable listener) {
        mDrawerLayoutListener = listener;
    }

    /** The drawer values changed: recompute the cell height and let the drawer relayout. */
    public void notifyDrawerLayoutChaned() {
        // The height is recomputed before the listener runs, so a relayout already sees the new
        // value.
        allAppsCellHeightPx();
        if (mDrawerLayoutListener != null) {
            mDrawerLayoutListener.run();
        }
    }

    /**
     * These setters only store values; notifyDrawerLayoutChaned must be called after them for the
     * cell height and the drawer to follow.
     */
    public void setAllAppsNumCols(int cols) {
        allAppsNumCols = cols;
    }

    public void setAllAppsNumRows(int rows) {
        allAppsNumRows = rows;
    }

    public void setAllAppsIconSizePx(int size) {
        allAppsIconSizePx = size;
    }

    public void setAllAppsIconTextIsShow(boolean show) {
        allAppsIconTextIsShow = show;
    }

    public void setAllAppsIconTextSizePx(float size) {
        allAppsIconTextSizePx = size;
    }

    public void setAllAppsIconTextColor(int color) {
        allAppsIconTextColor = color;
    }

    public void setAllAppsIconStyle(int style) {
        allAppsIconStyle = style;
    }

    public void setAllAppsBackgroundColor(int color) {
        allAppsBackgroundColor = color;
    }

    public void setAllAppsBgAlpha(int alpha) {
        allAppsBgAlpha = alpha;
    }

    public void setAllAppsShowCommonApps(boolean show) {
        allAppsShowCommonApps = show;
    }

    public void setDesktopPageIndicatorStyle(int style) {
        desktopPageIndicatorStyle = style;
    }

    public void setDesktopPageIndicatorBackgroundColor(int color) {
        desktopPageIndicatorBackgroundColor = color;
    }

    public void setDesktopPageIndicatorUnlimitRoll(boolean unlimitRoll) {
        desktopPageIndicatorUnlimitRoll = unlimitRoll;
    }
}
