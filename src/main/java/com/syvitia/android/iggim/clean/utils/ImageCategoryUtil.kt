/*
 * Sorts images on external storage for cleaning. It lists screenshots, thumbnails, DCIM images and
 * large files in image-like folders, and it groups camera photos either by identical MD5 digest or
 * by closeness of a perceptual hash. The public functions pick a root from TrashConstants and pass
 * it to private walkers, which catch exceptions and return whatever they had gathered. The
 * grouping functions map a key to lists of absolute paths, and callers drop groups of one so that
 * only real duplicate or similar sets remain. Two sync functions stamp every file in a group with
 * the group's newest modification time and return the stamped files.
 */
package com.syvitia.android.iggim.clean.utils

import android.text.TextUtils
import com.syvitia.app.common.utils.img.BitmapUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.constant.TrashConstants
import com.syvitia.im.core.utils.Md5Util
import java.io.File

class ImageCategoryUtil {

    /**
     * Everything lives in the companion and keeps no state between calls, so each call reads the
     * disk afresh.
     */
    companion object {

        const val TAG = "ImageCategoryUtil"

        // 图片分类（SD卡大文件）
        fun collectSdCardImages(): java.util.ArrayList<File> {
            val root = TrashConstants.EXTERNAL_STORAGE_ROOT
            // Walks the whole storage root and keeps only images larger than 5 MB that sit
            // directly inside folders whose names contain image, img or camera.
            return scanLargeImages(root)
        }

        // 图片分类（.thumbnails）
        fun collectThumbnailFiles(): ArrayList<File> {
            val root = "${TrashConstants.EXTERNAL_STORAGE_ROOT}/DCIM/.thumbnails"
            // Passes the folder to CleanUtils.listNonHiddenFiles; no image-extension check is
            // applied here.
            return CleanUtils.listNonHiddenFiles(root)
        }

        // 图片分类（DCIM 图片）
        fun collectDcimImages(): java.util.ArrayList<File> {
            val root = TrashConstants.DCIM_PATH
            // Unlike the other collectors, this one descends into every subfolder, hidden ones
            // included, and also requires BitmapUtil.isValidImage.
            return scanImagesRecursive(root)
        }

        fun findDuplicateImages(): HashMap<String, ArrayList<String>> {
            // Groups by MD5 across camera-named folders anywhere under the root; for example, {a:
            // [x, y], b: [z]} becomes {a: [x, y]} after singletons are dropped.
            val map = groupIdenticalImages(TrashConstants.EXTERNAL_STORAGE_ROOT)
            val iterator = map.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.size == 1) {
                    // Removal goes through the iterator, because removing from the map inside a
                    // for-each loop would throw ConcurrentModificationException.
                    iterator.remove()
                }
            }
            return map
        }

        fun syncDuplicateModifiedTimes(): ArrayList<File> {
            val modifiedFiles = ArrayList<File>()
            // Rehashes every camera image from disk rather than reusing ImageCleanFileCache.
            val duplicateList = groupIdenticalImages(TrashConstants.EXTERNAL_STORAGE_ROOT)
            val iterator = duplicateList.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.size == 1) {
                    iterator.remove()
                }
            }

            for ((_, paths) in duplicateList) {
                // Starts at 0 so that any real timestamp replaces it; for example, times 1000,
                // 3000 and 2000 give 3000, and all three files are then set to 3000.
                var latestModifiedTime = 0L

                // 1. 找到同一组图片中的最新修改时间（最新的那个）
                for (path in paths) {
                    val lastModified = File(path).lastModified()
                    if (lastModified > latestModifiedTime) {
                        latestModifiedTime = lastModified
                    }
                }

                // 2. 将同一组中所有文件的修改时间设置为最新的那个
                for (path in paths) {
                    val file = File(path)
                    // The boolean result of setLastModified is ignored, so each path is added to
                    // the returned list whether or not its time changed.
                    file.setLastModified(latestModifiedTime)
                    modifiedFiles.add(file)
                }
            }
            return modifiedFiles
        }


        // 图片分类（截图分析）
        fun collectScreenshots(): java.util.ArrayList<File> {
            var root = "${TrashConstants.EXTERNAL_STORAGE_ROOT}/DCIM/Screenshots"
            var result = CleanUtils.listNonHiddenFiles(root)
            // Falls back to Pictures/Screenshots only when the DCIM listing has size 0; the two
            // folders are never merged.
            if (result.size == 0) {
                root = "${TrashConstants.EXTERNAL_STORAGE_ROOT}/Pictures/Screenshots"
                result = CleanUtils.listNonHiddenFiles(root)
            }
            return result
        }

        // 图片分类（相似图片分析）
        fun findSimilarCameraPhotos(): HashMap<String, ArrayList<String>> {
            MLog.logDebugWithTag(TAG, "SimiLar,开始")
            val path = TrashConstants.DCIM_CAMERA_PATH
            // Only the camera folder's direct files are compared, because groupSimilarImages does
            // not descend into subfolders.
            val similarMap = groupSimilarImages(path)
            MLog.logDebugWithTag(TAG, "SimiLar,结束")
            val iterator = similarMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.size == 1) {
                    iterator.remove()
                }
            }
            return similarMap
        }

        fun syncSimilarModifiedTimes(): ArrayList<File> {
            val modifiedFiles = ArrayList<File>()
            // Uses the groups that SimilarData currently holds instead of rehashing, so the result
            // reflects the last saved analysis; singletons are dropped again before stamping.
            val data: HashMap<String, ArrayList<String>> = SimilarData.loadSimilarData()

            val iterator = data.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.size == 1) {
                    iterator.remove()
                }
            }

            for ((_, paths) in data) {
                var latestModifiedTime = 0L

                // 1. 找到同一组图片中的最新修改时间（最新的那个）
                for (path in paths) {
                    val lastModified = File(path).lastModified()
                    if (lastModified > latestModifiedTime) {
                        latestModifiedTime = lastModified
                    }
                }

                // 2. 将同一组中所有文件的修改时间设置为最新的那个
                for (path in paths) {
                    val file = File(path)
                    file.setLastModified(latestModifiedTime)
                    modifiedFiles.add(file)
                }
            }
            return modifiedFiles
        }

        // 是否存在重复图片
        fun hasDuplicateImages(): Boolean {
            // Hashes the whole tree on every call.
            val groups = groupIdenticalImages(TrashConstants.EXTERNAL_STORAGE_ROOT)
            val iterator = groups.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.size == 1) {
                    iterator.remove()
                }
            }
            for ((_, paths) in groups) {
                // After pruning, every remaining group has at least two paths, so this returns
                // true at the first group; an empty map falls through to false.
                if (paths.size > 1) return true
            }
            return false
        }

        // 图片分类（收集图片到列表中）
        private fun scanImagesRecursive(path: String): java.util.ArrayList<File> {
            val tempImages = java.util.ArrayList<File>()
            try {
                val file = File(path)
                if (file.exists()) {
                    val subFiles = file.listFiles()
                    // listFiles returns null for an unreadable path or a non-directory, in which
                    // case nothing is added.
                    subFiles?.forEach { subFile ->
                        if (subFile.isDirectory) {
                            MLog.logDebugWithTag(TAG, "文件夹,subFile的值为:${subFile.name}")
                            tempImages.addAll(scanImagesRecursive(subFile.absolutePath))
                        } else {
                            MLog.logDebugWithTag(TAG, "文件,subFile的值为:${subFile.name}")
                            val isImage = subFile
                                .name
                                .run {
                                    // This is a case-sensitive suffix match, so a name such as
                                    // IMG.JPG is not counted.
                                    endsWith("jpeg") || endsWith("jpg") || endsWith("png")
                                }
                            if (isImage && BitmapUtil.isValidImage(subFile)) {
                                tempImages.add(subFile)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception stops the rest of this level's walk, but the images gathered so far
                // are still returned; a failure inside a nested call is caught there instead.
                e.printStackTrace()
            }
            return tempImages
        }

        // 重复图片分析
        private fun groupIdenticalImages(path: String): HashMap<String, java.util.ArrayList<String>> {
            val countMap = HashMap<String, ArrayList<String>>()
            try {
                val file = File(path)
                if (file.exists()) {
                    val subFiles = file.listFiles()
                    subFiles?.forEach { subFile ->
                        // 排除隐藏文件夹
                        if (!CleanUnitUtil.startsWith(subFile.name, ".")
                            && subFile.isDirectory
                        ) {
                            // Only folders whose lowercased name contains camera are hashed, and
                            // only their direct files. Other non-hidden folders are searched
                            // recursively for camera folders. Files lying directly in the starting
                            // folder are never hashed.
                            val isCameras = subFile
                                .name
                                .lowercase()
                                .contains("camera")
                            // 检测文件夹名称是否包含 camera
                            if (isCameras) {
                                val files = subFile.listFiles()
                                files?.forEach { file ->
                                    val hasJPG = file.name.run {
                                        endsWith("jpeg") || endsWith("jpg") || endsWith("png")
                                    }
                                    if (hasJPG) {
                                        val md5 = Md5Util.md5OfFile(file)
                                        var isExists = false
                                        // At most one key can equal md5, so this scan appends the
                                        // path to that group or leaves isExists false, and a new
                                        // single-entry group is then created below.
                                        countMap.forEach { (key, data) ->
                                            if (key == md5) {
                                                data.add(file.absolutePath) // 添加唯一标识符
                                                isExists = true
                                            }
                                        }

                                        if (!isExists) {
                                            val newList = java.util.ArrayList<String>()
                                            newList.add(file.absolutePath)
                                            countMap[md5] = newList
                                        }

                                    }
                                }
                            } else {
                                val path = subFile.absolutePath
                                // Merges the subfolder's groups into this map by key, so identical
                                // files in different camera folders share one list; for example,
                                // key k with [a] here and [b] below becomes [a, b].
                                groupIdenticalImages(path).forEach { (key, list) ->
                                    countMap.getOrPut(key) { ArrayList() }.addAll(list)
                                } // 递归调用，返回一个新的 Map
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return countMap
        }

        // 图片分类（大文件分析）
        private fun scanLargeImages(path: String): java.util.ArrayList<File> {
            val tempImages = java.util.ArrayList<File>()
            try {
                val file = File(path)
                if (file.exists()) {
                    val subFiles = file.listFiles()
                    subFiles?.forEach { subFile ->
                        // 排除隐藏文件夹
                        if (!CleanUnitUtil.startsWith(subFile.name, ".") && subFile.isDirectory) {
                            val isImages = subFile
                                .name
                                .lowercase()
                                .contains("image") || subFile.name.lowercase().contains("img") || subFile.name.lowercase().contains("camera")
                            // 检测文件夹名称是否包含 image、img、camera并且文件大小大于5M
                            if (isImages) {
                                val files = subFile.listFiles()
                                files?.forEach { file ->
                                    val hasJPG = file.name.run {
                                        endsWith("jpeg") || endsWith("jpg") || endsWith("png")
                                    }
                                    if (hasJPG) {
                                       // The file size from CleanUtils.getFileLength must be
                                       // strictly greater than 5 * 1024 * 1024 = 5,242,880 bytes,
                                       // so a file of exactly 5 MB is left out.
                                       if (CleanUtils.getFileLength(file) > 5 * 1024 * 1024) {
                                           tempImages.add(file)
                                       }
                                    }
                                }
                            } else {
                                val path = subFile.absolutePath
                                tempImages.addAll(scanLargeImages(path)) // 递归调用，返回一个新的列表
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return tempImages
        }

        // 相似图片分析
        private fun groupSimilarImages(path: String): HashMap<String, ArrayList<String>> {
            // Hashes come from the algorithm SimilarFactory returns for 0, through
            // ISimilarAlgorithm.computeHash.
            val algorithm = SimilarFactory.getAlgorithm(0)
            val hashMap = HashMap<String, ArrayList<String>>()
            // 文件路径 -> hash 特征值
            val pathHashes = HashMap<String, String>()
            try {
                val file = File(path)
                if (file.exists()) {
                    // An unreadable folder, or a path that is not a folder, returns a fresh empty
                    // map.
                    val files = file.listFiles() ?: return HashMap()
                    // 按修改时间分组
                    val groupedByTime = HashMap<String, ArrayList<File>>()
                    for (subFile in files) {
                        // Buckets are keyed by TimeUtilExpanded.formatDate of the modification
                        // time in seconds. They only set the order in which files are visited: the
                        // group map is shared across buckets, so a photo is compared with groups
                        // from every bucket handled before it.
                        val timeKey = TimeUtilExpanded.formatDate(subFile.lastModified() / 1000)
                        var group: ArrayList<File>? = null
                        if (groupedByTime.containsKey(timeKey)) {
                            group = groupedByTime[timeKey]
                        }
                        if (group == null) {
                            group = ArrayList()
                            groupedByTime[timeKey] = group
                        }
                        group.add(subFile)
                    }

                    // 遍历每个时间分组下的文件列表
                    groupedByTime.forEach { (_, files) ->
                        files.forEachIndexed { index1, outFile ->

                            val indexX = index1
                            val info = "files长度为:${files.size},subFile为${outFile.absolutePath},index为:${indexX}"
                            MLog.logDebugWithTag(SimilarFactory.getTag(), info)
                            if (outFile.isDirectory) {
                                // Directories are skipped without recursion.
                                return@forEachIndexed
                            } else {
                                val isImage = outFile.name.run {
                                    endsWith("jpeg") || endsWith("jpg") || endsWith("png")
                                }
                                if (!isImage) {
                                    return@forEachIndexed
                                }
                                val hash1 = algorithm.computeHash(outFile.absolutePath)
                                // The hash is recorded even when empty, but only photos with a
                                // non-empty hash enter a group. So the later pathHashes lookup for
                                // a group member always finds an entry.
                                pathHashes[outFile.absolutePath] = hash1
                                if (TextUtils.isEmpty(hash1)) {
                                    return@forEachIndexed
                                } else {
                                    var isExists = false
                                    for (outData in hashMap) {
                                        val data = outData.value
                                        var isSimilar = true

                                        // A photo joins a group only if it is within distance 8 of
                                        // every member, not just the first one. For example, with
                                        // distances 3 and 10 to the members of [A, B], it is
                                        // rejected from that group.
                                        for (path2 in data) {
                                            val hash2 = pathHashes[path2]!!
                                            val distance = SimilarImageUtil.hammingDistance(hash1, hash2)
                                            // 距离大于 8 视为不相似
                                            if (distance > 8) {
                                                isSimilar = false
                                            } else {
                                                MLog.logDebugWithTag(TAG, "${outFile.absolutePath}和${path2}相似")
                                            }
                                        }
                                        // The outer loop does not stop after a match, so one photo
                                        // can be added to several groups.
                                        if (isSimilar) {
                                            isExists = true
                                            data.add(outFile.absolutePath)
                                        }
                                    }
                                    // 不存在就添加新的key
                                    if (!isExists) {
                                        val newList = java.util.ArrayList<String>()
                                        newList.add(outFile.absolutePath)
                                        // The new group is keyed by its founding photo's hash;
                                        // comparisons use the members' stored hashes, never the
                                        // key.
                                        hashMap[hash1] = newList
                                    }
                                }
                            }

                        }

                    }
                    // Singleton groups are still present here; findSimilarCameraPhotos removes
                    // them.
                    return hashMap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return hashMap
        }

    }

}
