/*
 * Downloads a URL to a file with OkHttp and reports start, progress, success or error to an
 * OnDownloadListener. download picks a timeout, derives a per-call client from the shared client
 * and enqueues the request. OkHttp runs the callback on its own thread, which streams the body to
 * disk in 1 KB chunks. Each listener call except onStart is posted to mainHandler, so those run on
 * the main looper; onStart runs on the caller's thread. mainHandler is only created by
 * getOrCreate, so that must have run before any callback fires.
 */
package com.syvitia.android.iggim.utils

import android.os.Handler
import android.os.Looper
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadUtil {

    /**
     * Shared base client; each download derives a client from it with newBuilder, which keeps its
     * connection pool and dispatcher and changes only the timeouts.
     */
    val client = OkHttpClient()

    /**
     * @param isNetSignalGood false: 弱网
     */
    fun download(url: String?, saveDir: String, fileName: String?, isNetSignalGood: Boolean, listener: OnDownloadListener) {
        // With isNetSignalGood true and a network type other than 1 or 2, the connect and read
        // timeouts are 30 seconds; in any other case, such as a weak signal or type 2, they are 40
        // seconds.
        val netType = DeviceUtil.getNetworkType(CoreService.getInstance().context)
       var timeOut = if (isNetSignalGood && netType != 2 && netType != 1)
             30L
        else
            40L
        MLog.logDebugWithTag("DownloadUtil", "netType:$netType,isNetSignalGood:$isNetSignalGood,timeOut:$timeOut")
        listener.onStart()
        val timedClient = client.newBuilder().connectTimeout(timeOut, TimeUnit.SECONDS).readTimeout(timeOut, TimeUnit.SECONDS).build()

        // A null url throws NullPointerException here, after onStart has already been called and
        // before any request is made.
        val request = okhttp3.Request.Builder().url(url!!).build()
        timedClient.newCall(request)
                .enqueue(object : okhttp3.Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        MLog.logErrorWithTag("DownloadUtil", "DownloadUtil onFailed...:${e.message}")
                        mainHandler!!.post { notifyFailure(listener, e) }
                    }

                    // Runs on the OkHttp worker thread; any exception thrown in the try block,
                    // including a non-2xx status, reaches the listener through notifyError rather
                    // than notifyFailure.
                    override fun onResponse(call: Call, response: okhttp3.Response) {
                        MLog.logDebugWithTag("DownloadUtil", "netType:$netType,DownloadUtil onResponse...")
                        val buf = ByteArray(1024)
                        var len = 0
                        var fos: FileOutputStream? = null
                        var is_: InputStream? = null
                        try {
                            // 储存下载文件的目录
                            val dirPath = ensureDirectory(saveDir)
                            is_ = response.body!!.byteStream()
                            // The body stream is taken before the status check, so the finally
                            // block also closes it when the status is an error.
                            if (!response.isSuccessful) {
                                throw IOException("HTTP ${response.code}")
                            }
                            val total = response.body!!.contentLength()
                            var sum: Long = 0
                            val file = File(dirPath, fileName)
                            fos = FileOutputStream(file)
                            while (is_.read(buf).also { len = it } != -1) {
                                fos.write(buf, 0, len)
                                sum += len.toLong()
                                // The percentage is bytes so far over contentLength; for example,
                                // 1024 of 2048 bytes gives 50. When the length is unknown (-1) or
                                // zero, no progress is posted.
                                val progress = (sum * 1.0f / total * 100).toInt()
                                // 下载中
                                if (total > 0) {
                                    mainHandler!!.post { notifyProgress(listener, progress) }
                                }
                            }
                            fos.flush()
                            // 下载完成
                            mainHandler!!.post { notifySuccess(listener, saveDir, fileName) }

                        } catch (e: Exception) {
                            mainHandler!!.post { notifyError(listener, e) }
                        } finally {
                            // Each stream is closed in its own try, so an exception while closing
                            // the input does not stop the file stream from being closed.
                            try {
                                is_?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            try {
                                fos?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        }
                    }

                    private fun notifyError(listener: OnDownloadListener, e: Exception) {
                        listener.onError(e)
                    }

                    private fun notifySuccess(listener: OnDownloadListener, dirPath: String?, fileName: String?) {
                        listener.onSuccess(File(dirPath, fileName))
                    }

                    private fun notifyProgress(listener: OnDownloadListener, progress: Int) {
                        listener.onProgress(progress)
                    }

                    private fun notifyFailure(listener: OnDownloadListener, e: IOException) {
                        listener.onError(e)
                    }
                })
    }

    // 判断文件夹是否存在,如果不存在则创建文件夹
    @Throws(IOException::class)
    private fun ensureDirectory(dirPath: String): String {
        // mkdirs returns false both when the directory already exists and when it cannot be made.
        // In either case createNewFile is called, which returns false if the path exists, and the
        // absolute path is returned regardless.
        val dir = File(dirPath)
        if (!dir.mkdirs()) {
            dir.createNewFile()
        }
        return dir.absolutePath
    }

    /**
     * Callback contract: onProgress receives an integer percentage and onSuccess the saved file.
     */
    interface OnDownloadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(file: File?)
        fun onError(e: Exception)
    }

    companion object {
        private var instance: DownloadUtil? = null
        private var mainHandler: Handler? = null

        /**
         * Lazily creates the shared instance together with the main-looper Handler that all
         * download callbacks post to; constructing DownloadUtil directly does not create that
         * Handler.
         */
        fun getOrCreate(): DownloadUtil? {
            if (instance == null) {
                instance = DownloadUtil()
                mainHandler = Handler(Looper.getMainLooper())
            }
            return instance
        }

    }
}
