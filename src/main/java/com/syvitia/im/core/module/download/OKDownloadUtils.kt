/*
 * Builds and starts OkDownload tasks with fixed settings, and cancels them.
 */
package com.syvitia.im.core.module.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import java.io.File

class OKDownloadUtils {
    companion object {

        const val PROGRESS_INTERVAL_MS = 500

        const val CONNECTION_COUNT = 1

        /**
         * Saves to fileName under file over one connection, with progress callbacks at most every
         * 500 ms. Enqueues the task with the given listener and returns it for later cancelTask
         * calls.
         */
        fun createTask(url: String, file: File, fileName: String, speed: DownloadListener4WithSpeed?): DownloadTask {
            val downTask = DownloadTask.Builder(url, file)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(PROGRESS_INTERVAL_MS)
                .setConnectionCount(CONNECTION_COUNT).build()
            downTask.enqueue(speed)
            return downTask
        }

        /**
         * A null task is ignored.
         */
        fun cancelTask(task: DownloadTask?) {
            if (task != null) {
                DownloadTask.cancel(arrayOf(task))
            }
        }
    }
}
