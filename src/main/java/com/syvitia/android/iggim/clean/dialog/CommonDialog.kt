/*
 * A fragment dialog with a title, a content area, a cancel and confirm pair and a single-button
 * alternative, set up by chained setters before it is shown. The setters only store fields, and
 * initViews copies them into the views, with any non-empty text taking priority over its resource
 * id. showMessage, showNormalButton and showDualButtons change the views directly, so the dialog's
 * view must already exist when they are called. Every button click reports callbackArg to
 * OnBtnCallBack and then dismisses. bindLifecycle registers the dialog with its host so it can
 * close without saving state while the activity is finishing, and onDestroy removes that
 * registration.
 */
package com.syvitia.android.iggim.clean.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.syvitia.android.iggim.R

class CommonDialog : BaseDialog() , View.OnClickListener, LifecycleObserver {

	private var title: String = ""
	private var titleResId: Int = R.string.b0
	private var callbackArg: Int? = null

	private var content: String = ""
	/**
	 * 0 means no content resource was set, so the content view keeps its layout text.
	 */
	private var contentResId: Int = 0
	/**
	 * When this is set, it is added to the content container and replaces the content text.
	 */
	private var customView: View? = null

	private var cancelText: String = ""
	private var cancelResId: Int = R.string.J1
	private var confirmText: String = ""
	private var confirmResId: Int = R.string.K1

	private var btnCallback: OnBtnCallBack? = null
	private var dismissListener: DialogInterface.OnDismissListener? = null
	/**
	 * When false, initViews shows only the single button.
	 */
	private var cancelable: Boolean = true
	private var confirmEnabled: Boolean = true
	private var lifecycleOwner: LifecycleOwner? = null

	override fun getLayoutId(): Int {
		return R.layout.I1
	}

	override fun initViews(view: View?) {
		// The mutable property is copied to a local so that the null check smart-casts it.
		val customView = customView
		if (!TextUtils.isEmpty(title)) {
			getView()?.findViewById<TextView>(R.id.at)?.setText(title)
		} else {
			getView()?.findViewById<TextView>(R.id.at)?.setText(titleResId)
		}

		if (!TextUtils.isEmpty(cancelText)) {
			getView()?.findViewById<TextView>(R.id.r2)?.setText(cancelText)
		} else {
			getView()?.findViewById<TextView>(R.id.r2)?.setText(cancelResId)
		}

		if (!TextUtils.isEmpty(confirmText)) {
			getView()?.findViewById<TextView>(R.id.u2)?.setText(confirmText)
		} else {
			getView()?.findViewById<TextView>(R.id.u2)?.setText(confirmResId)
		}

		getView()?.findViewById<TextView>(R.id.u2)?.isEnabled = confirmEnabled

		if (!TextUtils.isEmpty(content)) {
			getView()?.findViewById<TextView>(R.id.jq)?.setText(content)
		} else {
			if (contentResId != 0) {
				getView()?.findViewById<TextView>(R.id.jq)?.setText(contentResId)
			}
		}

		if (customView != null) {
			// The !! throws if the view or the container is missing, so a custom view needs a
			// layout that has that container.
			getView()?.findViewById<FrameLayout>(R.id.Sa)!!.addView(customView)
			getView()?.findViewById<TextView>(R.id.jq)!!.visibility = View.GONE
		}
		if (!cancelable) {
			showNormalButton()
		}
	}

	override fun initData() {
	}

	fun setTitle(strId: Int): CommonDialog {
		titleResId = strId
		return this;
	}

	/**
	 * 向上返回标识符
	 */
	fun setCallbackArg(callbackArg: Int) {
		// Passed to both callback methods; it stays null until this is called.
		this.callbackArg = callbackArg
	}

	/**
	 * 展示一个按钮,用于某些状态提示
	 */
	fun showMessage(strId: Int) {
		// The !! throws if this is called before the view is created.
		getView()?.findViewById<TextView>(R.id.w2)!!.setText(strId)
		showNormalButton()
	}

	override fun onClick(v: View?) {
		// The first two branches report to the callback before dismissing. The third dismisses
		// without any callback, though a dismiss listener still runs. Clicks from any other view
		// are ignored.
		when (v?.id) {
			R.id.r2 -> {
				btnCallback?.onCancel(callbackArg)
				dismiss()
			}
			R.id.u2, R.id.w2 -> {
				btnCallback?.onConfirm(callbackArg)
				dismiss()
			}
			R.id.qg -> {
				dismiss()
			}
		}
	}

	/**
	 * Runs only after bindLifecycle has registered the dialog. It dismisses only when the dialog
	 * is visible and the host activity is finishing, and it uses dismissAllowingStateLoss because
	 * after onStop the state may already be saved and a normal dismiss can throw.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	fun onDismiss() {
		val ctx = context
		if (isVisible) {
			if (ctx is Activity) {
				if (ctx.isFinishing) {
					dismissAllowingStateLoss()
				}
			}
		}
	}

	/**
	 * 返回按键事件
	 */
	override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
		// The back key is consumed, and the dialog dismissed on its release, only when a dismiss
		// listener is set. Otherwise false leaves the key to default handling.
		if (dismissListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the press and the release are consumed, but the dialog is dismissed only on the
			// release, so one press closes it only once.
			if (event?.action == KeyEvent.ACTION_UP) {
				dismiss()
			}
			return true
		}
		return false
	}

	interface OnBtnCallBack {
		fun onConfirm(value: Int?)
		fun onCancel(value: Int?)
	}

	/**
	 * These listeners send every click to onClick, which tells the buttons apart by their ids.
	 */
	override fun initListeners() {
		getView()?.findViewById<TextView>(R.id.r2)?.setOnClickListener(this)
		getView()?.findViewById<TextView>(R.id.u2)?.setOnClickListener(this)
		getView()?.findViewById<TextView>(R.id.w2)?.setOnClickListener(this)
		getView()?.findViewById<RelativeLayout>(R.id.qg)?.setOnClickListener(this)
	}

	fun getConfirmButton(): TextView? {
		return getView()?.findViewById<TextView>(R.id.u2)
	}

	/**
	 * 展示一个按钮
	 */
	fun showNormalButton() {
		// Also used by initViews when cancelable is false; each !! throws if the view is not yet
		// created.
		getView()?.findViewById<TextView>(R.id.r2)!!.visibility = View.GONE
		getView()?.findViewById<TextView>(R.id.u2)!!.visibility = View.GONE
		getView()?.findViewById<TextView>(R.id.w2)!!.visibility = View.VISIBLE
	}

	/**
	 * 展示两个按钮
	 */
	fun showDualButtons() {
		getView()?.findViewById<TextView>(R.id.r2)!!.visibility = View.VISIBLE
		getView()?.findViewById<TextView>(R.id.u2)!!.visibility = View.VISIBLE
		getView()?.findViewById<TextView>(R.id.w2)!!.visibility = View.GONE
	}

	fun setTitle(title: String): CommonDialog {
		this.title = title
		return this;
	}

	fun setConfirmText(confirm: String): CommonDialog {
		this.confirmText = confirm;
		return this;
	}

	fun setContent(content: String): CommonDialog {
		this.content = content
		return this
	}

	fun setContentResId(contentId: Int): CommonDialog {
		this.contentResId = contentId
		return this
	}

	fun setCancelResId(cancelResId: Int): CommonDialog {
		this.cancelResId = cancelResId
		return this
	}

	fun setConfirmResId(confirmResId: Int): CommonDialog {
		this.confirmResId = confirmResId
		return this
	}

	fun setShowCancel(cancelable: Boolean): CommonDialog {
		this.cancelable = cancelable
		return this
	}

	fun setConfirmEnabled(enabled: Boolean): CommonDialog {
		this.confirmEnabled = enabled
		return this
	}

	/**
	 * Only stores the given view as customView, which initViews then places in the content
	 * container.
	 */
	fun applyStatusBarPadding(customView: View): CommonDialog {
		this.customView = customView
		return this
	}

	fun notifyDismissListener() {
	}

	@Throws(Exception::class)
	fun showIn(context: Context?) {
		// Throws for a null context and for any type not handled by the branches above.
		if (context is FragmentActivity) {
			showDialog(context.supportFragmentManager)
			return
		}

		if (context is Fragment) {
			showDialog(context.fragmentManager)
			return
		}

		if (context == null) {
			throw Exception("content null error.")
		} else {
			throw Exception("content error. class:" + context.javaClass.name)
		}
	}

	fun setCancelText(cancel: String): CommonDialog {
		this.cancelText = cancel
		return this
	}

	fun setBtnCallback(callback: OnBtnCallBack?): CommonDialog {
		this.btnCallback = callback
		return this;
	}

	/**
	 * The listener is also kept locally, because onKey checks it before handling the back key.
	 */
	override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
		this.dismissListener = listener
		super.setOnDismissListener(listener)
	}

	fun bindLifecycle(context: Context): CommonDialog {
		// A context that is not a LifecycleOwner leaves the dialog unregistered, so onDismiss is
		// never called for it.
		if (context is LifecycleOwner) {
			context.lifecycle.addObserver(this)
			lifecycleOwner = context
		}
		return this
	}

	override fun onDestroy() {
		super.onDestroy()
		// Unregisters the dialog so the host lifecycle no longer keeps a reference to it after it
		// is destroyed.
		lifecycleOwner?.lifecycle?.removeObserver(this)
		lifecycleOwner = null
	}
}
