/*
 * Onboarding screen that shows a paged guide with a row of indicator dots, a tappable agreement
 * and privacy line, and a storage permission prompt. onCreate does all setup in one pass: it
 * stores first-open time and events, builds the pager and dots, wires the clickable spans,
 * requests the permissions and finally writes launch scheduling values through
 * recordLaunchSettings. The pager starts on a multiple of the item count, and every dot lookup is
 * position modulo that count, so page and dot stay in step however far the user swipes. Back is
 * swallowed, so the screen is left only through onSkip or onClickStart, and both call finish.
 */
package com.syvitia.android.iggim.ui.guide

import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.guide.adapter.Guide1PagerAdapter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.PreventFastClickUtils
import com.syvitia.android.iggim.utils.TimeComputeUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

import java.io.File
import java.io.FileOutputStream

@Route(path = "/guide/start")
open class UserGuide1StartActivity : BaseActivity<ILifePresenter>() {

    companion object {
        /**
         * Shared by the whole process and overwritten in milliseconds on every onCreate.
         */
        var startTime = 0L
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        // Stored in milliseconds, unlike the second-based times written in recordLaunchSettings.
        KeyValMng.setLong("key_first_open_app_time", System.currentTimeMillis())
        // The flag is set before the event is sent, so code 00000001 goes out only while the
        // config flag is still false; the Firebase event below is logged on every onCreate.
        if (!CoreService.getInstance().settingModule.config.isFirstOpenReported()) {
            CoreService.getInstance().settingModule.config.setFirstOpenReported(true)
            addIGGAgent("00000001")
        }
        FirebaseEvent.logEvent("open_the_app_for_the_first_time")
        setContentView(R.layout.activity_user_guide_1)
        findViewById<TextView>(R.id.tv_agreement)
            .setText(getString(R.string.guide_agreement_format, getString(R.string.about_btn_useragreement), getString(R.string.about_btn_privacypolicy)))

        val adapter = Guide1PagerAdapter(this)
        findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        // Only the size of this list is used here: it sets the number of dots and the modulus for
        // the start page and dot selection.
        val data = listOf("", "", "", "")
        adapter.setItems(data)
        findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(computeStartPosition(data), false)
        data.forEachIndexed { index, _ ->
            val imageView = ImageView(this)
            // Dot 0 starts selected because computeStartPosition always returns a multiple of the
            // list size.
            if (index == 0) {
                imageView.setImageResource(R.drawable.indicator_selected)
            } else {
                imageView.setImageResource(R.drawable.indicator_normal)
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Every dot after the first gets a 14dp gap on its left, so the row has no leading
            // space.
            if (index != 0) {
                lp.leftMargin = DisplayUtil.dpToPx(14f)
            }
            findViewById<LinearLayout>(R.id.ll_indicator).addView(imageView, lp)
        }
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                MLog.logDebugWithTag("jdl", "onPageScrollStateChanged: $state")
                // State 1 is ViewPager2.SCROLL_STATE_DRAGGING, so this fires each time the user
                // starts a drag and not for programmatic page changes.
                if (state == 1) {
                    addIGGAgent("00000016")
                    FirebaseEvent.logEvent("newbie_slide_introduction_animation")
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                MLog.logDebugWithTag("jdl", "onPageSelected...$position")
                try {
                    val count = findViewById<LinearLayout>(R.id.ll_indicator).childCount
                    var i = 0
                    if (count > 0) {
                        // The post-increment runs i from 1 to count, so getChildAt(i - 1) resets
                        // children 0 through count-1 to the normal dot.
                        while (i++ < count) {
                            val img =
                                findViewById<LinearLayout>(R.id.ll_indicator).getChildAt(i - 1) as ImageView
                            img.setImageResource(R.drawable.indicator_normal)
                        }
                    }
                    // The page position maps back to a dot by modulo; with 4 items, position 16381
                    // selects dot 1.
                    val img =
                        findViewById<LinearLayout>(R.id.ll_indicator).getChildAt(position % adapter.items.size) as ImageView
                    img.setImageResource(R.drawable.indicator_selected)
                    // Rebinds the page now in view so the adapter can refresh it.
                    adapter.notifyItemChanged(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        val labelAgreement = getString(R.string.about_btn_useragreement)
        val labelPrivacy = getString(R.string.about_btn_privacypolicy)
        val clickableSpan1 = SpannableString(labelAgreement)
        val clickableSpan2 = SpannableString(labelPrivacy)
        val spanClickMethod1 = UserAgreementSpan(this)
        val spanClickMethod2 = PrivacyPolicySpan(this)
        // Each span covers its whole label, so a tap anywhere on the label opens the page.
        clickableSpan1.setSpan(spanClickMethod1, 0, labelAgreement.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        clickableSpan2.setSpan(spanClickMethod2, 0, labelPrivacy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_agreement).text = getString(R.string.guide_agreement_prefix)
        findViewById<TextView>(R.id.tv_agreement).append(clickableSpan1)
        findViewById<TextView>(R.id.tv_agreement).append(getString(R.string.guide_agreement_and))
        findViewById<TextView>(R.id.tv_agreement).append(clickableSpan2)
        // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agreement).setHighlightColor(ContextCompat.getColor(this, R.color.agreement_highlight))
        // The listener is called per permission, but it acts only on the write-storage result; the
        // read result is just logged.
        RxPermissionsHelp.requestPermissions(
            this,
            object : RxPermissionListener {
                override fun onPermissionResult(granted: Boolean, permission: String) {
                    MLog.logDebugWithTag("UserGuide1", "requestPermissions $permission granted: $granted")
                    if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (granted) {
                            addIGGAgent("00000010")
                            val bundle = Bundle()
                            bundle.putString("choices", "allow")
                            FirebaseEvent.logEvent("file_access", bundle)
                            // getWallpaperInfo returns null when the wallpaper is not a live
                            // wallpaper, so only a static wallpaper is saved.
                            if (WallpaperManager.getInstance(this@UserGuide1StartActivity).wallpaperInfo == null) {
                                FileUtil.getWallpaperDir(this@UserGuide1StartActivity)
                                // Only a BitmapDrawable can give its bitmap directly, so other
                                // drawable types are skipped.
                                if (WallpaperManager.getInstance(this@UserGuide1StartActivity).drawable != null && WallpaperManager.getInstance(this@UserGuide1StartActivity).drawable is BitmapDrawable) {
                                    try {
                                        MLog.logDebugWithTag("UserGuide1", "requestPermissions granted and save wallpaper...")
                                        val bitmapDrawable = WallpaperManager.getInstance(this@UserGuide1StartActivity).drawable as BitmapDrawable
                                        val path = FileUtil.getWallpaperPath(this@UserGuide1StartActivity)
                                            .toString() + File.separator + "pre_wallpaper.png"
                                        val fos = FileOutputStream(path)
                                        val pic = bitmapDrawable.bitmap
                                        // The quality value has no effect on PNG, which is
                                        // lossless.
                                        pic.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                        fos.close()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            addIGGAgent("00000011")
                            val bundle = Bundle()
                            bundle.putString("choices", "deny")
                            FirebaseEvent.logEvent("file_access", bundle)
                        }
                    }
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        recordLaunchSettings()
    }

    /**
     * Returns the pager's first position from the item count, or 0 for an empty list.
     */
    private fun computeStartPosition(data: List<String>): Int {
        val size = data.size
        if (size == 0) {
            return 0
        }
        //保证初始位置不会越界 且刚好是size的倍数 (0%size, first%size)
        return 16383 - 16383 % size
    }

    fun onStartIdle() {
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 记录初始化操作 DeskEvent配置
     */
    private fun recordLaunchSettings() {
        // Times in this method are in seconds, from TimeUtil.currentTimeSeconds.
        val currentTimeSecond = TimeUtil.currentTimeSeconds()
        KeyValMng.setLong("key_long_version_check_time", currentTimeSecond)
        // Writes 2 only when no value is stored, so an earlier non-zero value is kept.
        if (KeyValMng.getInt("key_int_launcher_init_desktypeevent", 0) == 0)
            KeyValMng.setInt("key_int_launcher_init_desktypeevent", 2)
        KeyValMng.setLong(
            "key_long_notification_client_themes_time",
            TimeComputeUtil.getTomorrowAt20()
        )
        KeyValMng.setLong(
            "key_long_notification_client_wallpaper_time",
            currentTimeSecond + 10 * 60
        )
        CoreService.getInstance().settingModule.config.setInitState(5)
    }

    fun goToNextPage(position: Int) {
        try {
            // Returns early on a repeat tap within the fast-click window, so one tap moves one
            // page.
            if (PreventFastClickUtils.isFastClick) {
                return
            }
            val currentItem = findViewById<ViewPager2>(R.id.view_pager).currentItem
            // Moves one page forward with the default smooth scroll; the current item is read from
            // the pager and not from the position argument.
            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(currentItem + 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSkip(view: View) {
        addIGGAgent("00000024")
        FirebaseEvent.logEvent("guide_skip")
        // The guide is marked skipped before finish, after the set-default guide is opened with
        // true.
        RouterManage.AppModule.openSetDefaultGuide(this, true)
        CoreService.getInstance().settingModule.config.setGuideSkipped(true)
        finish()
    }

    fun onClickStart(view: View) {
        // Disabled at once so repeat taps cannot open the next guide twice; onResume enables it
        // again if the screen comes back.
        findViewById<TextView>(R.id.tv_start).setClickable(false)
        addIGGAgent("00000002")
        FirebaseEvent.logEvent("novice_click_to_start")
        RouterManage.AppModule.openAppearanceGuide(this)
        finish()
    }

    /**
     * Clickable span for the user agreement label: it logs event 00000003 and opens the agreement
     * in the in-app web page under the agreement title.
     */
    class UserAgreementSpan(val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            AppTools.logEvent("00000003")
            RouterManage.AppModule.openWebActivity(
                context,
                "https://www.launcher.example/policy.html",
                context.resources.getString(R.string.about_btn_useragreement),
                false
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Sets the text to the paint's link colour after the default span styling is applied.
            ds.color = ds.linkColor
        }
    }

    /**
     * Same as UserAgreementSpan, but it logs event 00000004 and opens the privacy policy page
     * under the privacy title.
     */
    class PrivacyPolicySpan(val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            AppTools.logEvent("00000004")
            RouterManage.AppModule.openWebActivity(
                context,
                "https://www.launcher.example/service.html",
                context.resources.getString(R.string.about_btn_privacypolicy),
                false
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ds.linkColor
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back is consumed and the screen stays open, so users must pick skip or start.
            KeyEvent.KEYCODE_BACK -> {
                //拦截返回键
                return true
            }
            else -> {
                // Any other key falls through to the default handling.
                super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //恢复开始按钮可点击
        findViewById<TextView>(R.id.tv_start).setClickable(true)
    }
}
