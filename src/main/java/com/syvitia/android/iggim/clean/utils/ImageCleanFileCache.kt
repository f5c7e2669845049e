/*
 * Process-wide store for image-cleaning scan results: file lists by category, plus maps from a
 * group key to the paths in that group. Callers fill these fields, ask whether anything was found,
 * and prune group maps of paths whose files are gone from disk.
 */
package com.syvitia.android.iggim.clean.utils

import com.syvitia.common.MLog
import java.io.File

object ImageCleanFileCache {
    var screenshotFiles = ArrayList<File>()
    var bigFiles = ArrayList<File>()

    var similarFiles = hashMapOf<String, ArrayList<String>>()

    var dimFiles = ArrayList<File>()
    var thumbFiles = ArrayList<File>()
    var similarGroups = hashMapOf<String, ArrayList<String>>()

    /**
     * True only when all five checked collections are empty; similarGroups is not part of the
     * check.
     */
    fun isAllFilesEmpty(): Boolean {
        if (screenshotFiles.isEmpty() && bigFiles.isEmpty() && similarFiles.isEmpty()
            && dimFiles.isEmpty() && thumbFiles.isEmpty()
        ) {
            MLog.logDebug(" ImageCleanFileCache screenshotFiles.isEmpty() ? ${screenshotFiles.isEmpty()}   bigFiles.isEmpty() ? ${bigFiles.isEmpty()}   similarFiles.isEmpty() ? ${similarFiles.isEmpty()}  && dimFiles.isEmpty() ? ${dimFiles.isEmpty()}  thumbFiles.isEmpty() ? ${thumbFiles.isEmpty()}")
            return true
        }
        return false
    }


    /**
     * Works in two passes: missing paths are first collected with their group key, then removed,
     * so no group list changes while the map is being iterated.
     */
    fun removeNonExistentFiles(mapData: HashMap<String, ArrayList<String>>) {
        val deleteMap = HashMap<String, String>()
        for (entry in mapData.entries) {
            entry.value.forEach {
                if (!File(it).exists()) {
                    deleteMap[it] = entry.key
                }
            }
        }
        for (entry in deleteMap.entries) {
            mapData[entry.value]?.apply {
                remove(entry.key)
            }
        }
    }
}
