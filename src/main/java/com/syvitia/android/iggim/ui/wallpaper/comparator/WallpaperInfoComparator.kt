/*
 * Orders resolved activities alphabetically by their loaded labels, using the default locale's
 * Collator so that sorting follows language rules rather than raw character codes.
 */
package com.syvitia.android.iggim.ui.wallpaper.comparator

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import java.text.Collator
import java.util.Comparator

class WallpaperInfoComparator(val packageManager: PackageManager) : Comparator<ResolveInfo> {

    override fun compare(o1: ResolveInfo?, o2: ResolveInfo?): Int {
        return Collator.getInstance().compare(o1?.loadLabel(packageManager), o2?.loadLabel(packageManager))
    }
}
