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
     * Uploads the chosen images together with the selected type and language.
     */
    fun submitFeedback(
        language: Int,
        typeName: String,
        imgInfoList: MutableList<FeedbackImgInfo>,
        user: String,
        checkPermissions: Boolean
    )

    fun getFeedbackOption(runnable: Runnable? = null)

    fun reset()

    fun getConfig()

    /**
     * Callbacks the presenter drives on the feedback screen.
     */
    interface View {
        fun showError(error: Int, msg: String)
        fun setProgress(progress: Int)
        fun hideLoading()
        fun showConfig(configResp: ConfigResp?)
        // fromPush is whatever runnable was given to getFeedbackOption.
        fun showFeedbackOption(option: FeedbackOption, fromPush: Runnable?)
    }
}
