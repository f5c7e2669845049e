package com.syvitia.android.iggim.ui.wallpaper.comparator

import java.io.File
import java.util.Comparator

/**
 * Sort wallpaper in descending order by the last modification date, so that the latest wallpaper is ahead
 */
class WallpaperFileComparator : Comparator<File> {

    override fun compare(o1: File?, o2: File?): Int {
        // Arguments are swapped so newer files sort first; null inputs throw.
        return o2!!.lastModified().compareTo(o1!!.lastModified())
    }
}
