/*
 * Runs image-scanning jobs on one shared pool of five threads. One job fills ImageCleanFileCache
 * with categorized image lists and duplicate groups. Another finds similar camera photos and hands
 * them to SimilarData.saveSimilarData. The execute method queues any other Runnable. Each job has
 * a volatile flag marking it as in progress, and its start method skips queueing while that flag
 * is set; isSimilarRunning exposes the similar-analysis flag.
 */
package com.syvitia.android.iggim.clean.utils

import com.syvitia.common.MLog
import java.util.concurrent.Executors

object AppThreadPoolExecutor {

    const val TAG = "AppThreadPoolExecutor"

    @Volatile
    private var imageCacheLoading = false

    @Volatile
    private var similarRunning = false

    private val executor = Executors.newFixedThreadPool(5)

    // 加载图片缓存
    private fun loadImageCache() {
        MLog.logDebugWithTag(TAG, "图片缓存加载，开始")
        imageCacheLoading = true
        ImageCleanFileCache.apply {
            screenshotFiles = ImageCategoryUtil.collectScreenshots()
            bigFiles = ImageCategoryUtil.collectSdCardImages()
            dimFiles = ImageCategoryUtil.collectDcimImages()
            thumbFiles = ImageCategoryUtil.collectThumbnailFiles()
            similarGroups = ImageCategoryUtil.findDuplicateImages()
        }
        imageCacheLoading = false
        MLog.logDebugWithTag(TAG, "图片缓存加载，结束")
    }

    // 相似图片解析
    private fun analyzeSimilarImages() {
        similarRunning = true
        MLog.logDebugWithTag(TAG, "相似图片解析，开始")
        val data = ImageCategoryUtil.findSimilarCameraPhotos()
        MLog.logDebugWithTag(TAG, "相似图片解析，结束")
        SimilarData.saveSimilarData(data)
        similarRunning = false
    }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    // 加载图片缓存
    fun startImageCacheLoad() {
        if (!imageCacheLoading) {
            executor.execute(::loadImageCache)
        } else {
            MLog.logDebugWithTag(TAG, "图片缓存加载正在进行，不重复操作")
        }
    }

    // 相似图片解析
    fun startSimilarAnalysis() {
        if (!similarRunning) {
            // The flag is set here before queueing, not only inside the task, so a second call
            // made before the task starts still sees it and skips.
            similarRunning = true
            executor.execute(::analyzeSimilarImages)
        } else {
            MLog.logDebugWithTag(TAG, "相似图片解析正在进行，不重复操作")
        }
    }

    fun isSimilarRunning() = similarRunning
}
