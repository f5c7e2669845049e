/*
 * Runs a feedback form whose category, text of up to 500 characters, images picked from the system
 * gallery, a second text field and a checkbox are sent through the presenter. Presenter results
 * come back through the View callbacks (showFeedbackOption, showConfig, onSubmitSuccess,
 * showError, showErrorCode), which update the views and hide the wait dialog. The selected option
 * id and the main text together decide whether the submit view is enabled. The text watcher, the
 * type dialog and option loading each call updateSubmitEnabled to recheck this. Images reach the
 * adapter through onActivityResult, matched by imageRequestCode after onAddImageRequested starts
 * the pick.
 */
package com.syvitia.android.iggim.ui.feedback

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.feedback.adapter.FeedbackAdapter
import com.syvitia.android.iggim.ui.feedback.presenter.IFeedbackPresenter
import com.syvitia.android.iggim.ui.feedback.presenter.impl.FeedbackPresenter
import com.syvitia.app.common.global.ErrCodeMsg
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.ui.dialog.CustomListDialogAdapter
import com.syvitia.im.core.agent.PostClientErrorUtil
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.api.model.response.FeedbackOption
import com.syvitia.im.core.api.model.response.FeedbackOptionItem
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.utils.LanguageUtils
import java.util.Locale

@Route(path = "/setting/feedback")
class FeedbackActivity : BaseActivity<IFeedbackPresenter>(), IFeedbackPresenter.View,
    OnFeedbackListener {
    /**
     * Appended to only by showFeedbackOption; onTypeClick reloads options only while this list is
     * empty.
     */
    private val typeOptions: ArrayList<FeedbackOptionItem> = ArrayList()
    /**
     * -1 means nothing chosen; updateSubmitEnabled needs a value above 0, so an option id of 0
     * would also keep submit disabled.
     */
    private var selectedOptionId = -1
    private var feedbackAdapter: FeedbackAdapter? = null

    /**
     * Sent with the gallery intent in onAddImageRequested and checked in onActivityResult to
     * recognise its result.
     */
    private val imageRequestCode = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e0)
        setTitle(R.string.of)
        titleBarView.setBackClickFinish(this)

        findViewById<EditText>(R.id.G4)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Over 500 characters, the surplus characters just before the cursor are removed. setText
                // calls this watcher again, which refreshes the counter with the trimmed length.
                if ((editable?.length ?: 0) > 500) {
                    Toast.makeText(this@FeedbackActivity, R.string.dd, Toast.LENGTH_SHORT).show()
                    // Example: length 503 with the cursor at 503 gives surplus 3 and cut 500, so
                    // characters 500..503 go; with the cursor at 2, cut is clamped to 0 and
                    // characters 0..3 go.
                    val surplus = (editable?.length ?: 0) - 500
                    val cut = (findViewById<EditText>(R.id.G4).selectionStart - surplus).coerceAtLeast(0)
                    findViewById<EditText>(R.id.G4).setText(
                        editable?.delete(
                            cut,
                            cut + surplus
                        )
                    )
                    // After the trim the length is exactly 500, so this index is valid and puts
                    // the cursor at the end, not where the cut was made.
                    findViewById<EditText>(R.id.G4).setSelection(500)
                }
                // Shows the current length against the limit, e.g. "120/500".
                findViewById<TextView>(R.id.Co)?.text = "${editable?.length ?: 0}/500"
                updateSubmitEnabled()
            }
        })

        // The activity is passed both as context and as the OnFeedbackListener the adapter calls
        // back.
        feedbackAdapter = FeedbackAdapter(this, this)
        findViewById<RecyclerView>(R.id.sb)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = feedbackAdapter
        }

        // No callback here; showFeedbackOption preselects the first option when the result
        // arrives.
        supportPresenter.getFeedbackOption()
        supportPresenter.reset()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks or results without data are ignored.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK && null != data) {
            val imagPath = FileUtil.getRealPathFromUri(this, data.data)
            // When the Uri cannot be turned into a path, the error is reported and no image is
            // added.
            if (TextUtils.isEmpty(imagPath)) {
                PostClientErrorUtil.reportError(
                    PostClientErrorUtil.ERROR_40001, "Uri to path error: $" + data.data
                )
            } else {
                feedbackAdapter?.addImage(imagPath, data.data)
            }
        }
    }

    fun onFAQClick(view: View) {
        // The result arrives in showConfig, which opens or rejects the FAQ page.
        supportPresenter.getConfig()
    }

    fun onSubmit(view: View) {
        addIGGAgent("04080000")
        // Submission runs only once WAKE_LOCK is granted; a denial does nothing.
        RxPermissionsHelp.requestPermissions(this, object : RxPermissionListener {
            override fun onPermissionResult(hasPermission: Boolean, permission: String) {
                if (hasPermission) {
                    // Focus leaves both text fields for the submit view before their text is read.
                    findViewById<EditText>(R.id.G4).clearFocus()
                    findViewById<EditText>(R.id.F4).clearFocus()
                    findViewById<TextView>(R.id.Vo).requestFocus()
                    // Without a connection or a logged-in account nothing is sent and no wait
                    // dialog appears.
                    if (isConnect(true) && CoreService.getInstance().accountModule.isLoggedIn()) {
                        // Hidden again by onSubmitSuccess, showErrorCode or showError.
                        showWaitDlg(true)
                        supportPresenter.submitFeedback(
                            selectedOptionId,
                            findViewById<EditText>(R.id.G4)?.text?.toString() ?: "",
                            feedbackAdapter?.items ?: emptyList(),
                            findViewById<EditText>(R.id.F4)?.text?.toString() ?: "",
                            findViewById<CheckBox>(R.id.H2)?.isChecked ?: true
                        )
                    }
                }
            }
        }, Manifest.permission.WAKE_LOCK)
    }

    fun onTypeClick(view: View) {
        // With no options loaded yet, they are fetched and the dialog opens from the callback once
        // showFeedbackOption has filled the list.
        if (typeOptions.isEmpty()) {
            showWaitDlg(true)
            supportPresenter.getFeedbackOption(Runnable {
                showTypeDialog()
            })
        } else {
            showTypeDialog()
        }
    }

    private fun showTypeDialog() {
        // Guards the case where a reload still returned no types.
        if (typeOptions.isEmpty()) return
        // Names are listed in typeOptions order, so the clicked position indexes typeOptions
        // directly.
        DialogUtils.showListDialog(this,
            CustomListDialogAdapter(this, ArrayList<String>().let { types ->
                typeOptions.forEach {
                    types.add(it.name)
                }
                types.toTypedArray()
            }
            ), AdapterView.OnItemClickListener { parent, _, position, id ->
                findViewById<TextView>(R.id.ap).text = typeOptions[position].name
                selectedOptionId = typeOptions[position].option_id
                updateSubmitEnabled()
            }).show()
    }

    override fun onSubmitSuccess() {
        showWaitDlg(false)
        Toast.makeText(this, R.string.Hf, Toast.LENGTH_SHORT).show()
        // Closes the screen only after a successful submit; failures keep the form open.
        finish()
    }

    fun updateSubmitEnabled() {
        findViewById<TextView>(R.id.Vo)?.let {
            val textEnable =
                !TextUtils.isEmpty(findViewById<EditText>(R.id.G4)?.text?.toString() ?: "")
            // Example: option id 3 with empty text leaves submit disabled; any non-empty text then
            // enables it.
            it.isEnabled = selectedOptionId > 0 && textEnable
        }
    }

    override fun showFeedbackOption(option: FeedbackOption, finishRunnable: Runnable?) {
        showWaitDlg(false)
        // Preselects the first type, so the submit view can enable as soon as text is typed.
        typeOptions.addAll(option.types)
        if (typeOptions.isNotEmpty()) {
            findViewById<TextView>(R.id.ap).text = typeOptions[0].name
            selectedOptionId = typeOptions[0].option_id
            updateSubmitEnabled()
        }
        // Runs even when no types came back, so the caller's showTypeDialog must check the list
        // itself.
        finishRunnable?.run()
    }

    override fun onImageAdded(feedbackImgInfo: FeedbackImgInfo) {
        // Takes the given image out of the adapter.
        feedbackAdapter?.removeImage(feedbackImgInfo)
    }

    override fun bindPresenter(): IFeedbackPresenter {
        return FeedbackPresenter(this)
    }

    override fun showErrorCode(errorCode: Int) {
        showWaitDlg(false)
        // Negative codes only hide the wait dialog, with no toast.
        if (errorCode > -1) {
            ErrCodeMsg.showErrorToast(errorCode)
        }
    }

    override fun showError(errorCode: Int, errorStr: String) {
        showWaitDlg(false)
        Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show()
    }

    override fun showConfig(configResp: ConfigResp?) {
        // Example: a faq_url ending in /faq with language zh-CN opens .../faq/zh-cn, because the
        // language is appended as a path segment and the whole URL is lowercased.
        if (configResp?.faq_url != null && configResp.faq_url.isNotEmpty()) {
            val builder = Uri.parse(configResp.faq_url).buildUpon()
            builder.appendPath(LanguageUtils.getLanguage())
            RouterManage.AppModule.openWebActivity(this, builder.build().toString().lowercase(Locale.ROOT))
        } else {
            Toast.makeText(this, R.string.f2, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAddImageRequested(feedbackImgInfo: FeedbackImgInfo) {
        // Only an entry without a path starts a gallery pick; entries that have a path do nothing
        // here.
        if (feedbackImgInfo.path == null) {
            findViewById<RecyclerView>(R.id.sb)?.requestFocus()
            RxPermissionsHelp.requestPermissions(this, object : RxPermissionListener {
                override fun onPermissionResult(hasPermission: Boolean, permission: String) {
                    if (hasPermission) {
                        //激活系统图库，选择一张图片
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "image/*"
                        // When no app can handle the intent, nothing is started and nothing is
                        // shown.
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivityForResult(intent, imageRequestCode)
                        }
                    }
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
