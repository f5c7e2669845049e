/*
 * Backs a feedback screen: it loads configuration and feedback options for the view and submits a
 * user's feedback, reporting every outcome through callbacks on the view. Submission is a chain. A
 * background step compresses the chosen images into a temp directory, optionally copies the log
 * file there, and zips that directory into the disk cache. Back in the callback, the zip's MD5 and
 * size are used to request an upload token, the zip is PUT to a URL built from the token response,
 * and the feedback form is then posted with that URL as its attachment. Each Rx subscription is
 * handed to the LifePresenter helpers (addToComposite or addDisposableByClass).
 */
package com.syvitia.android.iggim.ui.feedback.presenter.impl

import android.content.Context
import android.text.TextUtils
import bolts.Task
import com.google.gson.JsonObject
import com.syvitia.android.iggim.ConfigUtil
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.feedback.FeedbackImgInfo
import com.syvitia.android.iggim.ui.feedback.presenter.IFeedbackPresenter
import com.syvitia.app.common.global.ErrCodeMsg
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.IOUtil
import com.syvitia.common.MLog
import com.syvitia.common.ZipUtils
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.UploadTokenItemReq
import com.syvitia.im.core.api.model.request.UploadTokenReq
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.api.model.response.FeedbackOption
import com.syvitia.im.core.api.model.response.UploadTokenResp
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.Md5Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import net.gotev.uploadservice.BinaryUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.UploadStatusDelegate

class FeedbackPresenter(private val view: IFeedbackPresenter.View) : LifePresenter(), IFeedbackPresenter {

    private val tag = FeedbackPresenter::class.java.simpleName

    /**
     * One notification config is created per presenter and reused by every upload request built in
     * uploadFile.
     */
    private val uploadNotificationConfig = UploadNotificationConfig()

    /**
     * The view receives null both when the network check fails and when the fetch errors, so null
     * is its only signal that no config is available; otherwise the result arrives on the main
     * thread.
     */
    override fun getConfig() {
        if (!checkNetwork(false)) {
            view.showConfig(null)
            return
        }
        val observer = object : DisposableObserver<ConfigResp>() {
            override fun onNext(r: ConfigResp) {
                view.showConfig(r)
            }

            override fun onError(e: Throwable) {
                view.showConfig(null)
                e.printStackTrace()
            }

            override fun onComplete() {

            }
        }
        // The observer is registered before subscribe is called, so it is already tracked when the
        // IO-thread fetch starts.
        addToComposite(observer)
        ConfigUtil.getConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Runs the same config fetch as getConfig but discards the result; no path, including the
     * offline return, calls back into the view.
     */
    override fun reset() {
        if (!checkNetwork(false)) {
            return
        }
        val observer = object : DisposableObserver<ConfigResp>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNext(r: ConfigResp) {

            }

            override fun onComplete() {

            }
        }
        addToComposite(observer)
        ConfigUtil.getConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * When offline it reports -1 rather than CODE_NETWORK_ERROR. The runnable is passed through to
     * showFeedbackOption without being run here. A successful response whose data is null produces
     * no view callback at all.
     */
    override fun getFeedbackOption(runnable: Runnable?) {
        if (!checkNetwork(true)) {
            view.showErrorCode(-1)
            return
        }
        val observer = ApiHttp.getService()
                .getFeedbackOption()
                .compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<FeedbackOption>() {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showErrorCode(ErrCodeMsg.CODE_NETWORK_ERROR)
                    }

                    override fun onSuccess(r: HttpBaseResponse<FeedbackOption>) {
                        if (r.isSuccess) {
                            if (r.data != null) {
                                view.showFeedbackOption(r.data, runnable)
                            }
                        } else {
                            view.showErrorCode(r.code)
                        }
                    }
                })
        addDisposableByClass(observer)
    }

    /**
     * Only the view's showError or onSubmitSuccess tells the caller how this ends; the method
     * itself returns before any work is done.
     */
    override fun submitFeedback(type: Int, content: String, imgList: List<FeedbackImgInfo>, contactWay: String, isUpLoadLog: Boolean) {
        Task.callInBackground(object : AsyncResultCallable<String?, File>() {
            override fun runBackground(param: String?): File {
                // Fixed archive name in the disk cache dir; it is deleted first so a zip from an
                // earlier submission is not picked up.
                val feedFile = File(FileUtil.getDiskCacheDir(context3), "feedbacktemp.zip")
                // Clears whatever the feedback temp dir held from an earlier submission before new
                // images and the log are copied into it.
                IOUtil.deleteFileByPath(FileUtil.createFeedbackTempDir(context3))
                IOUtil.deleteFile(feedFile)
                for (imgInfo in imgList) {
                    if (imgInfo.path == null || TextUtils.isEmpty(imgInfo.path)) {
                        continue
                    }
                    val path = imgInfo.path
                    // The substring keeps the leading separator, e.g. "/sd/pics/a.jpg" gives
                    // "/a.jpg", so appending it to the temp dir path yields "<tempdir>/a.jpg"
                    // without adding another separator.
                    val fileNamePart = path.substring(path.lastIndexOf(File.separator))
                    val pathZip = FileUtil.compressImageFile(context3, path, FileUtil.createFeedbackTempDir(context3) + fileNamePart)
                    // The compressed path is only logged; a null result simply leaves that image
                    // out of the archive.
                    if (pathZip != null) {
                        MLog.logDebug(pathZip)
                    }
                }
                // The log is copied in as "log.txt" only when the user opted to upload it.
                if (isUpLoadLog) {
                    IOUtil.copyFileOrDirByPath(FileUtil.getTempLogFilePath(context3), FileUtil.createFeedbackTempDir(context3) + File.separator + "log.txt")
                }
                // A zip failure is logged and swallowed; feedFile is still returned, and the
                // exists() check in the token callback decides whether an attachment is sent.
                try {
                    ZipUtils.zipToDir(FileUtil.createFeedbackTempDir(context3), FileUtil.getDiskCacheDir(context3))
                } catch (e: Exception) {
                    MLog.logErrorWithTag(tag, "getLogZip_ZipUtils.compressedFile_catch:" + e.message)
                    e.printStackTrace()
                }

                return feedFile
            }

            // Receives the file returned by runBackground and starts the token, upload and submit
            // sequence.
            override fun onResultUI(file: File) {
                val md5ZipFile = Md5Util.md5OfFile(file)
                val sizeZipFile = file.length()
                val items = arrayListOf<UploadTokenItemReq>()
                items.add(UploadTokenItemReq(md5ZipFile, sizeZipFile, 3, 0, "zip"))
                if (items.isNotEmpty()) {
                    // Checked only after hashing, so an offline device still computes the MD5 but
                    // never requests a token.
                    if (!checkNetwork(false)) {
                        view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, context3.getString(R.string.Gf))
                        return
                    }
                    val observer = ApiHttp.getService()
                            .getUploadToken(UploadTokenReq(1, items))
                            .compose(applyGeneralHandle())
                            .subscribeWith(object : HttpCallback<UploadTokenResp>() {

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, context3.getString(R.string.Gf))
                                }

                                // On a successful response with non-null data, an existing zip is
                                // uploaded and otherwise the form goes out with an empty attach.
                                // Success with null data ends the chain silently.
                                override fun onSuccess(r: HttpBaseResponse<UploadTokenResp>) {
                                    if (r.isSuccess) {
                                        val data = r.data
                                        if (data != null) {
                                            try {
                                                if (file.exists()) {
                                                    val token = data.token
                                                    // Only the first list entry is read, matching the
                                                    // single item requested. For example, domain "D",
                                                    // bucket "B" and big "K" give "D/B/K". An empty list
                                                    // throws here and lands in the catch below as a
                                                    // network error.
                                                    val url = data.domain + "/" + data.bucket + "/" + data.list[0].media_data.big
                                                    val path = file.path
                                                    uploadFile(type, content, contactWay, token, url, path)
                                                } else {
                                                    submitInfo(type, content, contactWay, "")
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, context3.getString(R.string.Gf))
                                            }
                                        }
                                    } else {
                                        // Submit without an attachment when no upload token was granted
                                        submitInfo(type, content, contactWay, "")
                                    }
                                }
                            })
                    addDisposableByClass(observer)
                }
            }
        })
    }

    /**
     * PUTs the file at filePath to url, using the token as a Bearer header. Only a completed
     * upload continues to submitInfo, with the upload URL as the attachment. A cancel or an error
     * shows the generic network error, and progress is ignored.
     */
    private fun uploadFile(type: Int, content: String, contactWay: String, token: String, url: String, filePath: String) {
        // NAMESPACE is a static field of UploadService, so this assignment applies to every upload
        // made through that service in the process, not just this request.
        UploadService.NAMESPACE = "com.syvitia.libs.statistics"

        BinaryUploadRequest(context3, url)
                .setMethod("PUT")
                .addHeader("Authorization", "Bearer $token")
                .setFileToUpload(filePath)
                .setNotificationConfig(uploadNotificationConfig)
                .setDelegate(object : UploadStatusDelegate {
                    override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
                    }

                    override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
                        view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, this@FeedbackPresenter.context3.getString(R.string.Gf))
                    }

                    override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {
                        // The server response is not inspected; any completion is treated as
                        // success and the form is submitted with the uploaded URL.
                        submitInfo(type, content, contactWay, url)
                    }

                    override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: Exception?) {
                        exception?.printStackTrace()
                        view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, this@FeedbackPresenter.context3.getString(R.string.Gf))
                    }
                })
                .startUpload()
    }

    /**
     * Posts the feedback form. attach is the uploaded zip URL or an empty string when no archive
     * was sent, and "custom" is always sent empty.
     */
    private fun submitInfo(type: Int, content: String, contactWay: String, attach: String) {
        if (!checkNetwork(false)) {
            view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, context3.getString(R.string.Gf))
            return
        }
        val map = HashMap<String, Any>()
        map["content"] = content
        map["option_id"] = type
        map["attach"] = attach
        map["contact"] = contactWay
        map["custom"] = ""
        val observer = ApiHttp.getService()
                .feedback(map)
                .compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<JsonObject>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showError(ErrCodeMsg.CODE_NETWORK_ERROR, context3.getString(R.string.Gf))
                    }

                    // A non-success code is shown with the message ErrCodeMsg resolves for it,
                    // unlike the transport errors above, which always use CODE_NETWORK_ERROR and
                    // R.string.Gf.
                    override fun onSuccess(r: HttpBaseResponse<JsonObject>) {
                        if (r.isSuccess) {
                            view.onSubmitSuccess()
                        } else {
                            view.showError(r.code, ErrCodeMsg.resolveMessage(r.code))
                        }
                    }

                })
        addDisposableByClass(observer)
    }

}
