package com.syvitia.android.iggim.ui.feedback.presenter

import com.syvitia.android.iggim.ui.feedback.FeedbackImgInfo
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.api.model.response.FeedbackOption

/**
 * 反馈 view 与 presenter 协议
 */
interface IFeedbackPresenter : ILifePresenter {

    /**
     * Uploads the chosen images, with the log when isUpLoadLog, then sends the feedback of the
     * chosen type with its text and contact.
     */
    fun submitFeedback(
        type: Int,
        content: String,
        imgList: List<FeedbackImgInfo>,
        contactWay: String,
        isUpLoadLog: Boolean
    )

    fun getFeedbackOption(runnable: Runnable? = null)

    fun reset()

    fun getConfig()

    /**
     * Callbacks the presenter drives on the feedback screen.
     */
    interface View {
        fun showError(error: Int, msg: String)
        // A server code or -65535 when the options fail; -1 while they load.
        fun showErrorCode(errorCode: Int)
        fun onSubmitSuccess()
        fun showConfig(configResp: ConfigResp?)
        // fromPush is whatever runnable was given to getFeedbackOption.
        fun showFeedbackOption(option: FeedbackOption, fromPush: Runnable?)
    }
}
