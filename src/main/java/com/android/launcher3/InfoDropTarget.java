package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syvitia.im.core.module.CoreService;

/**
 * Opens the system's details screen of an app.
 */
public class InfoDropTarget {

    public static boolean startDetailsActivityForInfo(ItemInfo info) {
        ComponentName cn = info.getTargetComponent();
        return cn != null && startDetailsActivityForInfo(cn.getPackageName());
    }

    /** Opens the details of the package; false when nothing could show them. */
    public static boolean startDetailsActivityForInfo(String packageName) {
        Context context = CoreService.getInstance().getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
