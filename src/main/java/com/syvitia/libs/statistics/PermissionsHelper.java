/*
 * Checks runtime permissions for this library, and treats only PERMISSION_GRANTED as granted.
 */
package com.syvitia.libs.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PermissionsHelper {
    /**
     * Stops at the first permission that is not granted; an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null context returns false, and an exception from the check is logged and also gives
     * false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        int res;
        try {
            // API 26 and later use ContextCompat, older releases use PermissionChecker, and an
            // app-op denial from it also counts as not granted.
            if (Build.VERSION.SDK_INT >= 26) {
                res = ContextCompat.checkSelfPermission(context, permission);
            } else {
                res = PermissionChecker.checkSelfPermission(context, permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
