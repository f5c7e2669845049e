/*
 * Shows the game web page inside a title-bar screen, logs open and close events by launch
 * location, and shows interstitial ads when the screen opens and when it finishes. onCreate
 * inflates the layout, then setupWebView wires the page and progress callbacks, then the home URL
 * loads. The launch container is stored in KeyValMng, and finish and the ad callback read it back
 * from there. The back key walks the web history until the home page and then finishes. Pause and
 * resume are passed on to the WebView, and onDestroy detaches and destroys it.
 */
package com.syvitia.android.iggim.ui.gamecenter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.LauncherSettings
import com.syvitia.android.ad.AdUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.gamecenter.presenter.IGameCenterPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebChromeClient
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebView
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebViewClient
import com.syvitia.app.common.global.GlobalConst
import com.syvitia.common.BuildCfg
import com.syvitia.common.DeviceUtil
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_game_center.*

@Route(path = "/game/game_center")
class GameCenterActivity : BaseActivity<IGameCenterPresenter>() {

    // ARouter fills this from the route extras; it keeps 0 when absent. Only CONTAINER_DESKTOP
    // counts as desktop, and every other value is logged as drawer.
    @JvmField
    @Autowired
    var container: Int = 0

    private val logTag: String = "SkyGameCenterActivity"
    // Used both for the first load and as the stop point for back navigation in onKeyDown.
    private val homeUrl: String = GlobalConst.GAME_URL

    // Set on each finished page and read only by the back-key log line.
    private var currentUrl: String = ""

    /**
     * 浏览器页面加载进度改变监听器
     */
    private val loadListener = object : BrowserWebView.WebViewOnLoadListener {

        // Callbacks that arrive after the activity is finishing are dropped so views are not
        // touched. For example, 40 shows the bar at 40 and 100 hides it; any progress report also
        // hides dp_view.
        override fun onProgress(progress: Int) {
            if (isFinished) {
                return
            }
            /* 更新进度 */
            if (progress < 100) {
                progress_bar.progress = progress
                progress_bar.visibility = View.VISIBLE
            } else {
                progress_bar.visibility = View.GONE
            }
            dp_view.visibility = View.GONE
        }

        // An empty title keeps the default title set in setupWebView.
        override fun onTitleReceived(title: String) {
            if (!TextUtils.isEmpty(title)) {
                titleBarView.setTitle(title)
            }
        }
    }


    // Must run after setContentView, because the synthetic view references need the inflated
    // layout, and before loadUrl so the clients catch the first page.
    private fun setupWebView() {

        titleBarView.layoutParams.height = DisplayUtil.dpToPx(50f)

        // Network state is checked once here and the banner is not updated later.
        ll_no_http.visibility = if (DeviceUtil.isNetworkConnected(this)) View.GONE else View.VISIBLE

        /* 设置标题栏监听*/
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleRightImageVisibility(View.GONE)
        setTitle(getString(R.string.launcher_app_txt_gamecenter))

        webView.configureSettings()
        webView.webViewClient = object : BrowserWebViewClient(applicationContext) {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                if (isFinished) {
                    return
                }

                dp_view.visibility = View.GONE
                // Only finished pages update currentUrl; pages that start but never finish leave
                // the previous value.
                currentUrl = url
                MLog.logDebugWithTag(logTag, "onPageFinished url:$url")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                MLog.logDebugWithTag(logTag, "onPageStarted url:$url")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                MLog.logDebugWithTag(logTag, "shouldOverrideUrlLoading url:$url")
                // Only logs; whether the URL is handled is left to the base client.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        val client = BrowserWebChromeClient()
        client.setListener(loadListener)
        webView.webChromeClient = client

        // dp_view stays visible until the first progress report or page finish hides it.
        dp_view.visibility = View.VISIBLE
    }


    // Runs only when a launcher instance exists and the user is not subscribed. A missing cached
    // interstitial is logged but the show is still tried, with the launcher as host because this
    // activity is closing.
    private fun openAdINTERView() {

        if (AppTools.getLauncher() != null && !CoreService.getInstance().subsModule.isSubscribed) {
            if (!AdUtils.getInstance().isLoadedAd(AdFactory.Constants.cleanInterstitialUnitId)) {
                AppTools.logEvent("07000028")
                FirebaseEvent.logEvent("google_interstitial_nocache")
            }
            AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_INTER, AppTools.getLauncher(), null, object : AdFactory.Callback {
                override fun showRewardAd() {
                }

                override fun onShowAd() {
                    // Reads the value stored in onCreate; a missing key gives -1, which falls into
                    // the drawer branch.
                    if (KeyValMng.getInt("key_int_game_center_container", -1) == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                        AppTools.logEvent("07000018")
                        FirebaseEvent.logEvent("desktop_GPgame_show")
                    } else {
                        AppTools.logEvent("07000020")
                        FirebaseEvent.logEvent("drawer_GPgame_show")
                    }
                }

                override fun timeOutFail() {
                }

                override fun loadAdFail(errorCode: Int) {
                }

                override fun onClickedAd() {
                }

                override fun closeRewarded(isFinish: Boolean) {

                }
            })

        }
    }

    // Close events are logged and the ad is requested before super.finish, so the launcher is
    // still the host when the ad appears. Both the back key and the title bar back button reach
    // this.
    override fun finish() {
        if (KeyValMng.getInt("key_int_game_center_container", -1) == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
            addIGGAgent("08000012")
            FirebaseEvent.logEvent("desktop_Googlegamee_close")
        } else {
            addIGGAgent("08000013")
            FirebaseEvent.logEvent("drawer_Googlegame_close")
        }
        openAdINTERView()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_center)
        if (BuildCfg.debugEnabled) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        /* 设定WebView属性 */
        setupWebView()
        webView.loadUrl(homeUrl)
        // An interstitial is requested on every creation; onDestroy releases it.
        AdFactory.showAd(AdFactory.AdType.TYPE_INTER, this, null)
        MLog.logDebugWithTag(logTag, "container:$container")
        if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
            addIGGAgent("08000010")
            FirebaseEvent.logEvent("desktop_GPgame_click")
        } else {
            addIGGAgent("08000011")
            FirebaseEvent.logEvent("drawer_GPgame_click")
        }
        // Stored so that finish and the ad callback can tell desktop from drawer.
        KeyValMng.putInt("key_int_game_center_container", container)
    }

    // The WebView is removed from a7_root before destroy, and is destroyed only when that root
    // exists. Any throwable is logged so super.onDestroy always runs.
    override fun onDestroy() {
        try {

            if (webView != null) {
                webView.stopLoading()
                webView.removeAllViews()
                if (a7_root != null) {
                    a7_root.removeView(webView)
                    webView.destroy()
                }
            }
            AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, this)
        } catch (e: Throwable) {
            MLog.logErrorWithTag("MLog", "onDestroy_catch:" + e.message)
        }
        super.onDestroy()
    }

    // Only the first press of a held back key is handled. For example, on a game page reached from
    // home, canGoBack is true and the URL differs from home, so it goes back; pressing again on
    // home finishes. Handled presses return false without calling super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (webView != null && webView.url != null) {
                MLog.logDebugWithTag(logTag, "onKeyDown: webview:${webView.url}  ,  currentUrl:$currentUrl")
                if (webView.canGoBack()) {
                    if (webView.url != homeUrl) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            } else {
                finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("NewApi")
    override fun onPause() {
        super.onPause()
        // Passes the activity pause on to the WebView, so page work pauses with the activity.
        webView?.onPause()
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }
}
