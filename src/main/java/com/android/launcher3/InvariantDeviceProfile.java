package com.android.launcher3;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.DisplayMetrics;

import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.AppSettings;

/**
 * The grids as the settings give them: desktop columns and rows, drawer columns and rows, dock
 * icons. DeviceProfile adds the pixel sizes.
 */
public class InvariantDeviceProfile {

    /** Drawer grid. */
    public int numColumns;
    public int numRows;
    /** Desktop grid. */
    public int desktopColumn;
    public int desktopRow;
    public int numHotseatIcons;

    public InvariantDeviceProfile(Context context) {
        reload();
    }

    /** Reads the grids from the settings again. */
    public void reload() {
        AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();
        desktopColumn = Math.max(1, settings.getDesktopColumnCount());
        desktopRow = Math.max(1, settings.getDesktopRowCount());
        numColumns = Math.max(1, settings.getDrawerColumnCount());
        numRows = Math.max(1, settings.getDrawerLineCount());
        numHotseatIcons = Math.max(1, CoreService.getInstance().getSettingModule().getColumnCount());
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }

    /** Cells a widget takes on the desktop, from its minimum size (70dp a cell, less 30dp). */
    public int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int spanX = (int) Math.ceil((Math.round(info.minWidth / dm.density) + 30) / 70f);
        int spanY = (int) Math.ceil((Math.round(info.minHeight / dm.density) + 30) / 70f);
        return new int[]{Utilities.boundToRange(spanX, 1, desktopColumn), Utilities.boundToRange(spanY, 1, desktopRow)};
    }
}
