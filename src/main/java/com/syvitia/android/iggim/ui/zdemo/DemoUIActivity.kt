/*
 * Debug screen that gathers demo entry points. Each TextView in activity_demo_ui opens another
 * demo route, a web page, a permission request, a presenter call or a helper. The remaining views
 * are filled with fixed sample data for custom widgets. Presenter work follows one pattern: the
 * click shows the wait dialog, calls testHttpError or createGridJson on the presenter from
 * bindPresenter, and the matching View callback hides the dialog and, for the JSON case, shows a
 * toast with the result. The screen closes at once when BuildCfg.testEnabled is true.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.autostart.BackgroundRunSetHelper
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.ui.themes.view.DialogApplyCuteTheme
import com.syvitia.android.iggim.ui.zdemo.presenter.DemoPresenter
import com.syvitia.android.iggim.ui.zdemo.presenter.IDemoPresenter
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.ui.widget.CircularProgressView
import com.syvitia.app.framework.wl.ui.widget.img.AvatarImageView
import com.syvitia.app.framework.wl.ui.widget.img.RoundedImageTextView
import com.syvitia.common.BuildCfg
import com.syvitia.im.core.api.model.request.WallpaperListData
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.utils.GsonUtils
import java.io.File

@Route(path = "/demo/common_demo")
class DemoUIActivity : BaseActivity<IDemoPresenter>() {

    /**
     * Presenter results arrive through this anonymous View: onTestHttpError and onGridJsonCreated
     * both clear the wait dialog opened by the click handlers, and showMessage drops its text.
     */
    override fun bindPresenter(): IDemoPresenter {
        return DemoPresenter(object : IDemoPresenter.View{
            override fun showMessage(msg: String?) {

            }

            override fun onTestHttpError() {
                showWaitDlg(false)
            }

            override fun onGridJsonCreated(isSuccess: Boolean, file: File?) {
                showWaitDlg(false)
                if (isSuccess) {
                    // file is nullable, so its path is read with ?. and the toast shows null if
                    // success is reported without a file.
                    ToastUtil.showMessage("生成JSON文件成功,位置:${file?.path}")
                } else {
                    ToastUtil.showMessage("生成JSON文件失败")
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns straight after finish(), so no layout or listeners are set up for an activity
        // that is already closing.
        if (BuildCfg.testEnabled) {
            finish()
            return
        }

        setContentView(R.layout.activity_demo_ui)

        titleBarView.setBackClickFinish(this)
        titleBarView.setTitle("UI Demo")




        findViewById<TextView>(R.id.tv_demo_setting).setOnClickListener {
            onFirstRouteClick(it)
        }

        findViewById<TextView>(R.id.tv_demo_dialog).setOnClickListener {
            onSecondRouteClick(it)
        }
        findViewById<TextView>(R.id.tv_demo_list).setOnClickListener {
            onFourthRouteClick(it)
        }
        findViewById<TextView>(R.id.tv_demo_btn).setOnClickListener {
            onFifthRouteClick(it)
        }
        findViewById<TextView>(R.id.tv_open_web).setOnClickListener {
            onOpenWebUrlClick(it)
        }
        findViewById<TextView>(R.id.tv_test_http_error).setOnClickListener {
            onTestHttpErrorClick(it)
        }
        findViewById<TextView>(R.id.tv_float_window).setOnClickListener {
            onFloatWindowClick(it)
        }

        findViewById<TextView>(R.id.tv_apply_theme).setOnClickListener {
            onApplyThemeClick(it)
        }



        findViewById<TextView>(R.id.tv_background_run).setOnClickListener {
            onBackgroundRunClick(it)
        }



        findViewById<TextView>(R.id.tv_request_permissions).setOnClickListener {
            onRequestPermissionsClick(it)
        }

        findViewById<TextView>(R.id.tv_create_grid_json).setOnClickListener {
            onCreateGridJsonClick(it)
        }

        findViewById<TextView>(R.id.tv_core_service).setOnClickListener {
            onCoreServiceClick(it)
        }

        findViewById<TextView>(R.id.tv_float_permission).setOnClickListener {
            onFloatWindowPermissionClick(it)
        }

        findViewById<TextView>(R.id.tv_demo_blur).setOnClickListener {
            onThirdRouteClick(it)
        }

        // The remaining widgets get fixed values: progress is 80, and the text avatars get an
        // empty first argument with names of one to four characters in Chinese or Latin script.
        // iv_avatar_10 alone is given an image address through setAvatar.
        findViewById<CircularProgressView>(R.id.progress_view).setProgress(80)

        findViewById<RoundedImageTextView>(R.id.iv_rounded_text).loadImageOrText("", "带字")

        findViewById<AvatarImageView>(R.id.iv_avatar_1)
            .setAvatarWithText("","研发八")
        findViewById<AvatarImageView>(R.id.iv_avatar_2)
            .setAvatarWithText("","研发八部")
        findViewById<AvatarImageView>(R.id.iv_avatar_3)
            .setAvatarWithText("","ABCD")

        findViewById<AvatarImageView>(R.id.iv_avatar_4)
            .setAvatarWithText("","W")
        findViewById<AvatarImageView>(R.id.iv_avatar_5)
            .setAvatarWithText("","研发")
        findViewById<AvatarImageView>(R.id.iv_avatar_6)
            .setAvatarWithText("","研发八")
        findViewById<AvatarImageView>(R.id.iv_avatar_7)
            .setAvatarWithText("","研发八部")
        findViewById<AvatarImageView>(R.id.iv_avatar_8)
            .setAvatarWithText("","W")

        findViewById<AvatarImageView>(R.id.iv_avatar_9)
            .setAvatarWithText("","研发")

        findViewById<AvatarImageView>(R.id.iv_avatar_10)
            .setAvatar("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=4113588077,2174002086&fm=15&gp=0.jpg")

        findViewById<AvatarImageView>(R.id.iv_avatar_11)
            .setAvatarWithText("", "研发八部")
    }

    override fun initData() {
    }

    private fun onFirstRouteClick(view: View) {
        RouterManage.AppModule.openCommonDemoSetting(this)
    }

    private fun onSecondRouteClick(view: View) {
        RouterManage.AppModule.openCommonDemoDialog(this)
    }

    private fun onThirdRouteClick(view: View) {
        RouterManage.AppModule.openCommonDemoBlur(this)
    }

    private fun onFourthRouteClick(view: View) {
        RouterManage.AppModule.openCommonDemoList(this)
    }

    private fun onFifthRouteClick(view: View) {
        RouterManage.AppModule.openCommonDemoBtn(this)
    }

    private fun onOpenWebUrlClick(view: View) {
        RouterManage.AppModule.openWebActivity(this, "https://www.qq.com")
    }

    /**
     * The wait dialog stays up until the presenter calls onTestHttpError, and nothing in this
     * method hides it.
     */
    private fun onTestHttpErrorClick(view: View) {
        showWaitDlg(true)
        getSupportPresenter().testHttpError()
    }

    private fun onCreateGridJsonClick(view: View) {
        showWaitDlg(true)
        getSupportPresenter().createGridJson()
    }

    private fun onFloatWindowClick(view: View) {
        FloatWindowHelper.openFloatingBall()
    }

    private fun onFloatWindowPermissionClick(view: View) {
        // Request code 0 is passed, but onActivityResult only forwards to super, so this screen
        // does not read the result.
        FloatWindowPerManager.requestOverlayPermissionForResult(this, 0)
    }

    /**
     * 从Assets读取测试数据
     */
    private fun onApplyThemeClick(view: View) {
        // Reads the bundled theme sample. assets.open throws IOException if the asset is absent,
        // and this method does not catch it.
        val inputStream = assets.open("LineKoya.json")
        val string = ThemesUtils.readStreamToString(inputStream)

        // The parsed data goes straight into the dialog. Both listener callbacks are empty, so
        // apply and cancel do only what DialogApplyCuteTheme itself does.
        val data = GsonUtils.fromJsonIfObject(string, WallpaperListData::class.java)

        val applyCuteThemeViewHolder = DialogApplyCuteTheme(this, data)
        applyCuteThemeViewHolder.setOnDialogClickListener(object : DialogApplyCuteTheme.OnDialogClickListener {
            override fun onApply() {
            }

            override fun onCancel() {
            }
        })

        applyCuteThemeViewHolder.show()

    }

    private fun onBackgroundRunClick(view: View) {
        BackgroundRunSetHelper.openAutoStartSettings(this)
    }


    private fun onRequestPermissionsClick(view: View) {
        // CAMERA and RECORD_AUDIO are requested in one call. The listener receives a granted flag
        // together with a permission name, and the toast depends only on the flag.
        RxPermissionsHelp.requestPermissions(this, object : RxPermissionListener {
            override fun onPermissionResult(granted: Boolean, permission: String) {
                if (granted) {
                    ToastUtil.showMessage("请求权限成功")
                } else {
                    ToastUtil.showMessage("请求权限失败")
                }
            }

        }, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
            )
    }

    companion object {
        const val TAG = "DemoUIActivity"

        /**
         * Placed in the companion because it uses no activity state; it makes the wallpaper module
         * of the CoreService singleton refresh.
         */
        private fun onCoreServiceClick(view: View) {
            CoreService.getInstance().wallpaperModule.forceRefresh()
        }

    }

}
