/*
 * Shows a dismissible card whose button opens the auto-clean screen. Construction reads XML
 * attributes, inflates a normal or compact layout, fills in the icon, title, message and button
 * text, and then sets visibility through shouldShow. shouldShow hides the card for subscribers and
 * for any scene the user has already closed. The close image stores a per-scene dismissed flag in
 * KeyValMng, and the button opens auto-clean once an activity is set. After either click, the card
 * either hands off to the delete callback in delete mode or slides out.
 */
package com.syvitia.android.iggim.clean

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.syvitia.android.iggim.R
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

import kotlin.jvm.JvmOverloads

/*
 * 自动推荐清理推荐界面
 */
class AutoCleanRecommendView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs), View.OnClickListener {
    /**
     * Kept so readStyleAttributes, called from init, can read the XML; being declared above init,
     * it is assigned before init runs.
     */
    private val attributes: AttributeSet? = attrs

    private var activity: Activity? = null
    private var deleteMode = false //Button为删除
    private var deleteCallBack: OnAutoCleanRecommendDelBtnCallBack? =
        null // 当为delete模式时的callback
    private var compactLayout = false
    private var buttonMode = MODE_AUTO //当前Button模式
    private var scene = MODE_CLEAN_RESULT //当前场景
    /**
     * 能否显示此界面
     * @param newScene 切换场景
     */
    fun shouldShow(newScene: Int? = null): Boolean {
        if (CoreService.getInstance().subsModule.isSubscribed) {
            return false
        }
        // A non-null newScene is stored, so it also changes which flag a later close click writes.
        newScene?.let {
            scene = it
        }
        // Each scene has its own dismissed flag; for example, scene 2 returns false once
        // key_boolean_sp_activity_security is true, and any scene outside 0 to 3 returns false.
        when (scene) {
            MODE_CLEAN_RESULT -> {
                if (KeyValMng.getBoolean("key_boolean_sp_activity_clean_result", false)) {
                    return false
                }
            }
            MODE_CLEAN_RESULT2 -> {
                if (KeyValMng.getBoolean("key_boolean_sp_activity_clean_result2", false)) {
                    return false
                }
            }
            MODE_SECURITY -> {
                if (KeyValMng.getBoolean("key_boolean_sp_activity_security", false)) {
                    return false
                }
            }
            MODE_SECURITY_OK -> {
                if (KeyValMng.getBoolean(
                        "key_boolean_sp_activity_security_ok",
                        false
                    )
                ) {
                    return false
                }
            }
            else -> return false
        }
        return true
    }
    private fun updateVisibility() {
        // This repeats the first check in shouldShow, so subscribers get GONE on either branch.
        if (CoreService.getInstance().subsModule.isSubscribed) {
            visibility = GONE
        } else {
            applyVisibility()
        }
    }
    private fun applyVisibility() {
        visibility = if (shouldShow()) VISIBLE else GONE
    }
    /**
     * 动画退出
     */
    fun animateOut() {
        // A card that is already hidden is not animated.
        if (visibility == GONE) {
            return
        }
        // Slides the card right by its own width with no vertical move; it becomes GONE only when
        // the 500 ms animation ends.
        val translateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f
        )
        translateAnimation.duration = 500
        startAnimation(translateAnimation)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                setVisibility(GONE)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun onClick(v: View?) {
        val skip = v?.id == R.id.W8
        if (skip) {
            // Stores the dismissed flag for the current scene, so shouldShow hides the card for
            // that scene from then on; an unknown scene writes nothing.
            when (scene) {
                MODE_CLEAN_RESULT -> KeyValMng.putBoolean(
                    "key_boolean_sp_activity_clean_result",
                    true
                )
                MODE_CLEAN_RESULT2 -> KeyValMng.putBoolean(
                    "key_boolean_sp_activity_clean_result2",
                    true
                )
                MODE_SECURITY -> KeyValMng.putBoolean(
                    "key_boolean_sp_activity_security",
                    true
                )
                MODE_SECURITY_OK -> KeyValMng.putBoolean(
                    "key_boolean_sp_activity_security_ok",
                    true
                )
            }
            // In delete mode the card is not animated away; the delete callback, if one is set,
            // handles what happens next.
            if (deleteMode) {
                deleteCallBack?.onDeleteClick()
            } else {
                animateOut()
            }
        } else if (v?.id == R.id.Ks) {
            // Both button modes open auto-clean, and only after setActivity has supplied a
            // non-null activity; other modes open nothing. Unlike the close image, the button
            // writes no dismissed flag.
            when (buttonMode) {
                MODE_AUTO -> {
                    activity?.let {
                        RouterManage.openAutoClean(context)
                    }
                }
                MODE_AUTO_ALT -> {
                    activity?.let { RouterManage.openAutoClean(context) }
                }
            }
            if (deleteMode) {
                deleteCallBack?.onDeleteClick()
            } else {
                animateOut()
            }
        }
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setOnAutoCleanRecommendDelBtnCallBack(onAutoCleanRecommendDelBtnCallBack: OnAutoCleanRecommendDelBtnCallBack?) {
        deleteCallBack = onAutoCleanRecommendDelBtnCallBack
    }

    /**
     * 释放
     */
    fun release() {}

    /**
     * 更新内容
     *
     * @param icon        图标
     * @param title       标题
     * @param message     内容文字
     * @param buttonText  按钮文字
     * @param buttonMode  按钮模式
     * @param scene       当前场景
     * @param deleteMode  删除模式
     */
    fun updateContent(
        icon: Int?, title: Int?, message: Int?, buttonText: Int?,
        buttonMode: Int? = null, scene: Int? = null, deleteMode: Boolean? = null
    ) {
        // A null argument leaves that part unchanged, so callers can update only some parts.
        icon?.let {
            findViewById<ImageView>(R.id.M9)?.setImageResource(it)
        }
        title?.let {
            findViewById<TextView>(R.id.at)?.setText(it)
        }
        message?.let {
            findViewById<TextView>(R.id.vq)?.setText(it)
        }
        buttonText?.let {
            findViewById<TextView>(R.id.Ks)?.setText(it)
        }
        buttonMode?.let {
            this.buttonMode = it
        }
        scene?.let {
            this.scene = it
        }
        deleteMode?.let {
            this.deleteMode = it
        }
    }

    /**
     * 点击删除回调接口
     */
    interface OnAutoCleanRecommendDelBtnCallBack {
        /**
         * 点击删除Button
         */
        fun onDeleteClick()
    }

    /**
     * 读取XML属性
     */
    private fun readStyleAttributes() {
        // Only attributes present in the XML appear among the indexCount entries, so absent ones
        // keep their field defaults or stay null.
        val a =
            context.obtainStyledAttributes(attributes, R.styleable.Y3) ?: return

        val n = a.indexCount
        var btnTextID: Int? = null
        var messageID: Int? = null
        var iconID: Int? = null
        var titleID: Int? = null

        for (i in 0 until n) {
            when (val attr = a.getIndex(i)) {
                R.styleable.Y3_scene -> {
                    scene = a.getInteger(attr, MODE_CLEAN_RESULT)
                }
                R.styleable.Y3_buttonText -> {
                    btnTextID = a.getResourceId(attr, R.string.d)
                }
                R.styleable.Y3_message -> {
                    messageID = a.getResourceId(attr, R.string.b)
                }
                R.styleable.Y3_deleteMode -> {
                    deleteMode = a.getBoolean(attr, false)
                }
                R.styleable.Y3_compactMode -> {
                    compactLayout = a.getBoolean(attr, false)
                }
                R.styleable.Y3_icon -> {
                    iconID = a.getResourceId(attr, R.drawable.S9)
                }
                R.styleable.Y3_title -> {
                    titleID = a.getResourceId(attr, R.string.c)
                }
                R.styleable.Y3_buttonMode -> {
                    buttonMode = a.getInteger(attr, MODE_AUTO)
                }
            }
        }

        a.recycle()

        // The layout is inflated here, so child views exist only after this method, and init must
        // call it before looking up W8 and Ks.
        val inflateResource = when (compactLayout) {
            false -> R.layout.v8
            true -> R.layout.w8
        }
        LayoutInflater.from(context).inflate(inflateResource, this)
        // Passes the values just read back in: null resource ids skip their views, and the modes,
        // scene and delete flag are written with the values they already hold.
        updateContent(iconID, titleID, messageID, btnTextID, buttonMode, scene, deleteMode)
    }
    /**
     * buttonMode and scene reuse the same numbers: 0 is both MODE_AUTO and MODE_CLEAN_RESULT, and
     * 1 is both MODE_AUTO_ALT and MODE_CLEAN_RESULT2.
     */
    companion object {
        const val MODE_AUTO = 0
        const val MODE_AUTO_ALT = 1
        const val MODE_CLEAN_RESULT = 0 // 清理结束
        const val MODE_CLEAN_RESULT2 = 1 // 清理结束
        const val MODE_SECURITY = 2 //安全中心扫描
        const val MODE_SECURITY_OK = 3 //安全中心扫描OK
    }

    init {
        // Reads attributes and inflates first, because updateVisibility and the click wiring below
        // need the final scene and the inflated children.
        readStyleAttributes()
        updateVisibility()

        val imageButton = findViewById<ImageView>(R.id.W8)
        imageButton?.setOnClickListener(this)
        val button = findViewById<TextView>(R.id.Ks)
        button?.setOnClickListener(this)
    }
}
