/*
 * Hosts a web game in an activity. A main WebView loads the URL from the launching intent, and
 * pages can stack popup WebViews in contentLayout, either through window.open (onCreateWindow) or
 * through the JavaScript bridge exposed as AGC (onOpenWebview). Every WebView shares one chrome
 * client and one view client; popups opened with a window name are kept in webViewsByName, and
 * releaseWebView drops that entry, reports the close to the main page through
 * GC.closeWebviewCallback and destroys the view. popupWebView is the popup most recently created
 * and not yet closed, which the back key closes before touching the main page's history. The
 * activity also relays Google and Facebook sign-in results to the page through OAuthCallback,
 * returns file-chooser results to the WebView callbacks, and pauses and resumes the WebViews with
 * the activity lifecycle.
 */
package com.syvitia.android.gamecenter.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.syvitia.app.framework.util.statusbar.StatusBarUtil;
import com.syvitia.android.gamecenter.utils.dialog.DialogUtils;
import com.syvitia.android.gamecenter.web.model.WebViewOptions;
import com.syvitia.android.sdk.gamecenter.R;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.libs.auth.SocialAuthCallback;
import com.syvitia.libs.auth.fb.FacebookAuth;
import com.syvitia.libs.auth.google.GoogleAuth;
import com.syvitia.libs.auth.mode.SocialAuthAccount;

import java.util.Map;

public class GameWebActivity extends Activity implements IGameCenterListener {
    public static final String TAG = GameWebActivity.class.getSimpleName();
    /**
     * onActivityResult treats this request code as the file chooser; every other code is forwarded
     * to Google sign-in.
     */
    public static final int REQUEST_FILE_CHOOSER = 10000;
    public static final String GOOGLE_TYPE = "google";
    public static final String FACEBOOK_TYPE = "facebook";
    public static String EXTRA_URL = "EXTRA_URL";
    public static String EXTRA_NAVBAR = "EXTRA_NAVBAR";
    public static String EXTRA_TABBAR = "EXTRA_TABBAR";

    public static String EXTRA_GAMEID = "EXTRA_GAMEID";
    public static String EXTRA_GOOGLE_SERVER_CLIENT_ID = "EXTRA_GOOGLE_SERVER_CLIENT_ID";
    public static String EXTRA_AD_INTERSTITIAL_ID = "EXTRA_AD_INTERSTITIAL_ID";
    public static String EXTRA_AD_REWARD_ID = "EXTRA_AD_REWARD_ID";
    /**
     * View-tag key under which a popup's WebViewOptions, parsed from its options JSON, are stored;
     * back and close read them to undo fullscreen and to decide on back confirmation.
     */
    public final int webViewTagKey = R.id.H7;
    public FrameLayout contentLayout;
    public FrameLayout popupLayout;
    public WebView mainWebView;
    public WebView popupWebView;
    public ProgressBar progressBar;
    public View loadingView;
    public String url;
    public boolean navBarVisible;
    public boolean tabBarVisible;
    public String gameId;
    public String adInterstitialId;
    public String adRewardId;
    public String googleServerClientId;
    /**
     * Window name to popup WebView, filled only for popups opened with a non-empty name;
     * releaseWebView removes the entry.
     */
    public ArrayMap<String, WebView> webViewsByName = new ArrayMap<>();
    /**
     * Array callback from onShowFileChooser; set to null after it receives one result.
     */
    public ValueCallback<Uri[]> fileChooserCallbacks;
    /**
     * Single-URI callback from the openFileChooser overloads; also set to null after one result.
     */
    public ValueCallback<Uri> fileChooserCallback;
    /**
     * Both clients are created on the first setupWebView call and then shared by every WebView.
     */
    public WebChromeClient chromeClient;
    public BrowserWebViewClient viewClient;
    /**
     * Time of the last back press that showed the confirmation toast; isBackTooFrequent compares
     * against it.
     */
    public long lastBackPressTime;
    /**
     * Created lazily and set to null after handling an activity result, so each sign-in builds a
     * fresh instance.
     */
    public GoogleAuth googleAuth;
    public final Gson gson = new Gson();

    /**
     * Returns null when no server client id was passed, which makes Google login and result
     * forwarding do nothing.
     */
    private GoogleAuth getGoogleAuth() {
        if (googleAuth == null && !TextUtils.isEmpty(googleServerClientId)) {
            googleAuth = new GoogleAuth(this, googleServerClientId);
        }
        return googleAuth;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FILE_CHOOSER) {
            // With no callback waiting there is nobody to deliver to, so the result is dropped.
            if (fileChooserCallback == null && fileChooserCallbacks == null) return;
            // A cancelled pick or missing data yields null, which still reaches the callback so
            // the page learns no file was chosen.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            // When both callbacks are set, the array callback is served and the single one is left
            // waiting.
            if (fileChooserCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        } else {
            // Any request code other than the file chooser is assumed to come from Google sign-in.
            GoogleAuth googleAuth = getGoogleAuth();
            if (googleAuth != null) {
                googleAuth.onActivityResult(requestCode, resultCode, data);
                this.googleAuth = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the main WebView is visible the system back action is swallowed, so it cannot
        // finish the activity on top of the navigation onKeyDown already did.
        if (mainWebView != null && mainWebView.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged and the activity finishes instead of showing a
        // half-built screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.game_web_activity);
            Intent intent = getIntent();
            url = intent.getStringExtra(EXTRA_URL);
            navBarVisible = intent.getBooleanExtra(EXTRA_NAVBAR, false);
            // Defaults: nav bar hidden, tab bar shown, matching start().
            tabBarVisible = intent.getBooleanExtra(EXTRA_TABBAR, true);
            gameId = intent.getStringExtra(EXTRA_GAMEID);
            googleServerClientId = intent.getStringExtra(EXTRA_GOOGLE_SERVER_CLIENT_ID);
            adInterstitialId = intent.getStringExtra(EXTRA_AD_INTERSTITIAL_ID);
            adRewardId = intent.getStringExtra(EXTRA_AD_REWARD_ID);
            // Without a game id the activity falls back to this fixed id.
            if (TextUtils.isEmpty(gameId)) {
                gameId = "100001";
            }
            setupStatusBar();
            // initViews looks up views, so it must run after setContentView.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The main WebView is released last because each releaseWebView call runs
        // GC.closeWebviewCallback on it.
        releaseWebView(popupWebView);
        popupWebView = null;
        if (contentLayout != null) {
            int count = contentLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = contentLayout.getChildAt(i);
                if (childView instanceof WebView) {
                    releaseWebView((WebView) childView);
                }
            }
        }
        releaseWebView(mainWebView);
        mainWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    // The menu key asks the main page to open its menu and consumes the event.
                    mainWebView.loadUrl("javascript:open_menu()");
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    if (popupWebView != null) {
                        boolean fullscreen = false;
                        boolean confirmBack = false;
                        Object tag = popupWebView.getTag(webViewTagKey);
                        if (tag instanceof WebViewOptions) {
                            WebViewOptions webViewOptions = (WebViewOptions) tag;
                            try {
                                fullscreen = webViewOptions.fullscreen;
                                confirmBack = webViewOptions.confirmBack;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Without confirmBack one press closes the popup. With it, the first press
                        // only shows a toast and records the time; a second press within 1000 ms
                        // closes it. Example: presses at 0 ms and 600 ms close, presses at 0 ms
                        // and 1500 ms show the toast twice.
                        if (!confirmBack || isBackTooFrequent()) {
                            releaseWebView(popupWebView);
                            if (fullscreen) {
                                // Undoes the fullscreen flag createWindow set for this popup.
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                            popupWebView = null;
                        }
                    } else {
                        // With no popup open, back walks the main page's history and finishes the
                        // activity once there is none.
                        if (mainWebView.canGoBack()) {
                            mainWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                    break;
            }
        }
        // After the back branch the event still reaches super, while the menu branch has already
        // returned.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainWebView != null) {
            mainWebView.onPause();
        }
        if (popupWebView != null) {
            popupWebView.onPause();
        }
        // Main and popup were handled above; the remaining WebViews in contentLayout follow, with
        // the popup skipped there.
        setWebViewsActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainWebView != null) {
            mainWebView.onResume();
        }
        if (popupWebView != null) {
            popupWebView.onResume();
        }
        setWebViewsActive(true);
    }

    /**
     * Returns true only within 1000 ms of the recorded press; otherwise it records the current
     * time and shows the toast, so a call counts as the first press of a new pair.
     */
    private boolean isBackTooFrequent() {
        long currMs = System.currentTimeMillis();
        if (currMs - lastBackPressTime < 1000) { // 1 秒内连续按返回则确认关闭
            return true;
        }
        lastBackPressTime = currMs;
        Toast.makeText(this, R.string.U0, Toast.LENGTH_SHORT).show();
        return false;
    }

    public void initViews() {
        // Remote WebView debugging is enabled only for debug builds on API 19 and above.
        if (BuildCfg.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        progressBar = findViewById(R.id.O0);
        loadingView = findViewById(R.id.t5);
        contentLayout = findViewById(R.id.L2);
        popupLayout = findViewById(R.id.J2);
        // The loading view stays visible until a page reports 100% progress in
        // BrowserWebChromeClient.
        loadingView.setVisibility(View.VISIBLE);
        ViewGroup mainLayout = findViewById(R.id.N2);
        mainWebView = createWebView(0, true);
        // Index 0 places the main WebView beneath the layout's other children.
        mainLayout.addView(mainWebView, 0);
        mainWebView.loadUrl(url);
    }

    public static void start(Context context, String url, String gameId, String serverClientId,
                             String adInterstitialId, String adRewardId) {
        // Defaults to nav bar hidden and tab bar shown.
        startWithOptions(context, url, gameId, serverClientId, adInterstitialId, adRewardId, false, true);
    }

    public static void startWithOptions(Context context, String url, String gameId, String serverClientId,
                                        String adInterstitialId, String adRewardId,
                                        boolean navBarVisible, boolean tabBarVisible) {
        Intent intent = new Intent(context, GameWebActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_GAMEID, gameId);
        intent.putExtra(EXTRA_NAVBAR, navBarVisible);
        intent.putExtra(EXTRA_TABBAR, tabBarVisible);
        intent.putExtra(EXTRA_GOOGLE_SERVER_CLIENT_ID, serverClientId);
        intent.putExtra(EXTRA_AD_INTERSTITIAL_ID, adInterstitialId);
        intent.putExtra(EXTRA_AD_REWARD_ID, adRewardId);
        context.startActivity(intent);
    }

    /**
     * Hides the progress bar even for a null view. For a non-null view it finds the window name by
     * reference; if several names point to it, only the last one found is removed. An unnamed view
     * reports an empty name.
     */
    private void releaseWebView(WebView webView) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        String windowName = "";
        if (webView != null) {
            for (Map.Entry<String, WebView> entry : webViewsByName.entrySet()) {
                if (entry.getValue() == webView) {
                    windowName = entry.getKey();
                }
            }
            if (!TextUtils.isEmpty(windowName)) {
                webViewsByName.remove(windowName);
            }
            try {
                // Gson quotes and escapes the name, so "win1" becomes
                // GC.closeWebviewCallback("win1"); errors are swallowed so the view is still
                // destroyed.
                WebUtil.runJavascript(mainWebView, "GC.closeWebviewCallback(" + gson.toJson(windowName) + ")");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            WebUtil.destroyWebView(webView);
        }
    }

    /**
     * Builds a full-size WebView anchored to the top with the given top margin; if construction
     * throws, the error is logged and null may be returned.
     */
    private WebView createWebView(int topMargin, boolean isMain) {
        WebView webView = null;
        try {
            webView = new WebView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP;
            lp.topMargin = topMargin;
            webView.setLayoutParams(lp);
            setupWebView(webView, isMain);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return webView;
    }

    /**
     * Clients are shared, but each WebView gets its own IGameCenterJS bound to it.
     */
    private void setupWebView(WebView wV, boolean isMain) {
        WebUtil.configureWebView(wV, isMain);
        wV.setFocusableInTouchMode(true);
        if (BuildCfg.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wV.setAlwaysDrawnWithCacheEnabled(true);
        }
        if (chromeClient == null) {
            chromeClient = new BrowserWebChromeClient();
        }
        if (viewClient == null) {
            viewClient = new BrowserWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (view != null) {
                        // When any page finishes, every WebView child of contentLayout except the
                        // last child and the finished view is released. Example: children A, B, C
                        // with B finishing releases A only.
                        int childCount = contentLayout.getChildCount();
                        if (childCount > 1) {
                            for (int i = 0; i < childCount - 1; i++) {
                                View childView = contentLayout.getChildAt(i);
                                if (childView instanceof WebView) {
                                    if (childView != view) {
                                        releaseWebViewFor(GameWebActivity.this, (WebView) childView);
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        wV.setWebChromeClient(chromeClient);
        wV.setWebViewClient(viewClient);
        // Page scripts reach this bridge under the global name AGC.
        WebUtil.addJsInterface(wV, new IGameCenterJS(this, popupLayout, wV, gameId,
                adInterstitialId, adRewardId, navBarVisible, tabBarVisible, this), "AGC");
    }

    private void startFacebookLogin(IGameCenterJS js) {
        // A new FacebookAuth is built for every login request.
        new FacebookAuth(this, new OAuthCallback(FACEBOOK_TYPE, js, loadingView)).clickLogin();
    }

    private void startGoogleLogin(IGameCenterJS js) {
        GoogleAuth googleAuth = getGoogleAuth();
        if (googleAuth != null) {
            googleAuth.startActivityForAuthGoogle(new OAuthCallback(GOOGLE_TYPE, js, loadingView));
        }
    }

    public void setupStatusBar() {
        StatusBarUtil.applyStatusBarColor(this, getWindow(), Color.WHITE, 0,
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onOpenWebview(final String url, final String windowName, final String options) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = createPopupWebView(GameWebActivity.this, null, options);
                webView.loadUrl(url);
                if (!TextUtils.isEmpty(windowName)) {
                    // A repeated name replaces the old mapping without closing the older WebView.
                    webViewsByName.put(windowName, webView);
                }
            }
        });
    }

    @Override
    public void onClose(WebView webView, String windowName) {
        if (TextUtils.isEmpty(windowName)) {
            if (webView != null) {
                onWindowClosed(webView);
            }
        } else {
            WebView targetWebView = webViewsByName.get(windowName);
            if (targetWebView != null) {
                onWindowClosed(targetWebView);
            }
        }
    }

    @Override
    public void onThirdOAuth(final String type, final IGameCenterJS js) {
        runOnUiThread(() -> {
            if (GOOGLE_TYPE.equals(type)) {
                startGoogleLogin(js);
            } else if (FACEBOOK_TYPE.equals(type)) {
                startFacebookLogin(js);
            }
        });
    }

    private void setWebViewsActive(boolean active) {
        if (contentLayout != null) {
            int count = contentLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = contentLayout.getChildAt(i);
                if (childView instanceof WebView) {
                    // The popup is skipped because onPause and onResume already handled it
                    // directly.
                    if (childView != popupWebView) {
                        if (active) {
                            ((WebView) childView).onResume();
                        } else {
                            ((WebView) childView).onPause();
                        }
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileChooserCallbacks != null) {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    result = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        result[i] = item.getUri();
                    }
                }
                if (dataString != null) result = new Uri[] {Uri.parse(dataString)};
            }
            fileChooserCallbacks.onReceiveValue(result);
            fileChooserCallbacks = null;
        }
    }

    /**
     * Serves both window.open, where resultMsg carries a WebViewTransport that must receive the
     * new view and be sent back for the page to load into it, and bridge opens, where resultMsg is
     * null and the caller loads the URL.
     */
    private WebView createWindow(@Nullable Message resultMsg, @Nullable String options) {
        WebView webView = createWebView(0, false);
        if (resultMsg != null) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
        }
        try {
            // Empty options leave the window's fullscreen flag as it is; malformed JSON is logged
            // and no tag is set.
            if (!TextUtils.isEmpty(options)) {
                WebViewOptions webViewOptions = gson.fromJson(options, WebViewOptions.class);
                webView.setTag(webViewTagKey, webViewOptions);
                if (webViewOptions.fullscreen) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // popupWebView is set at once so the back key sees the popup, while adding it to the
        // layout is posted to run after the current call returns.
        popupWebView = webView;
        contentLayout.post(() -> {
            contentLayout.addView(webView);
            webView.requestFocus();
        });
        return webView;
    }

    /**
     * The tag is read before releaseWebView destroys the view. Closing the main WebView finishes
     * the activity; closing an older popup leaves popupWebView pointing at the current one.
     */
    private void onWindowClosed(WebView webView) {
        MLog.logDebugWithTag(TAG, "onCloseWindow: " + webView);
        Object tag = webView.getTag(webViewTagKey);
        releaseWebView(webView);
        if (webView != mainWebView) {
            if (popupWebView == webView) {
                if (tag instanceof WebViewOptions && ((WebViewOptions) tag).fullscreen) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                popupWebView = null;
            }
        } else {
            finish();
        }
    }

    /**
     * Turns sign-in events into notifyThirdOAuth calls on the page bridge: success passes user id
     * and token, failure 30031, cancel 30032, and an ApiException "30030.<status code>", for
     * example status 10 gives "30030.10".
     */
    public static class OAuthCallback implements SocialAuthCallback {
        public final String providerName;
        public final IGameCenterJS gameCenterJs;
        public final View loadingView;

        public OAuthCallback(String providerName, IGameCenterJS gameCenterJs, View loadingView) {
            this.providerName = providerName;
            this.gameCenterJs = gameCenterJs;
            this.loadingView = loadingView;
        }

        private void notifyResult(boolean success, String uid, String acToken, String errorCode) {
            if (gameCenterJs != null) {
                gameCenterJs.notifyThirdOAuth(providerName, success, uid, acToken, errorCode);
            }
        }

        private void notifyError(String errorCode) {
            notifyResult(false, null, null, errorCode);
        }

        @Override
        public void onAuthSuccess(SocialAuthAccount socialAuthAccount) {
            if (socialAuthAccount != null) {
                notifyResult(true, socialAuthAccount.getUserId(), socialAuthAccount.getToken(), null);
            } else {
                // 授权失败
                notifyError(String.valueOf(ErrorCode.ERROR_AUTH_1));
            }
        }

        @Override
        public void onAuthFailed(Status status) {
            // 授权失败
            notifyError(String.valueOf(ErrorCode.ERROR_AUTH_1));
        }

        @Override
        public void onAuthError(Exception e) {
            if (e instanceof ApiException) {
                notifyError(ErrorCode.ERROR_AUTH_DEFAULT + "." + ((ApiException) e).getStatusCode());
            } else {
                // 授权失败
                notifyError(String.valueOf(ErrorCode.ERROR_AUTH_1));
            }

        }

        @Override
        public void onAuthCancel() {  // 授权取消
            notifyError(String.valueOf(ErrorCode.ERROR_AUTH_2));
        }

        @Override
        public void onAuthCompleted() {
        }

        @Override
        public void showLoading() {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hideLoading() {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created only in setupWebView, and shared by every WebView of the activity.
     */
    public class BrowserWebChromeClient extends WebChromeClient {

        private BrowserWebChromeClient() {
        }

        @Override
        public void onCloseWindow(WebView w) {
            handleCloseWindow(GameWebActivity.this, w);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Every window request creates a popup, whatever isDialog or isUserGesture say.
            WebView newWebView = createWindow(resultMsg, null);
            MLog.logDebugWithTag(TAG, "onCreateWindow: " + view + " - " + newWebView);
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The page's script stays blocked until OK is tapped, since the dialog cannot be
            // cancelled and confirm is called only from the button.
            Dialog dialog = DialogUtils.createConfirmDialog(view.getContext(), message, null, android.R.string.ok, (di, which) -> {
                di.dismiss();
                result.confirm();  // 返回给网页 alert 即可继续执行
            });
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar == null) return;
            // Below 100 the bar shows progress; at 100 it and the loading view are hidden,
            // whichever WebView reports it.
            if (newProgress < 100) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Keep
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            setFileChooserCallback(GameWebActivity.this, valueCallback);
            launchFileChooser();
        }

        @Keep
        @SuppressWarnings("unused, deprecation")
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            setFileChooserCallback(GameWebActivity.this, valueCallback);
            launchFileChooser();
        }

        @Keep
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            setFileChooserCallback(GameWebActivity.this, valueCallback);
            launchFileChooser();
        }

        @Override
        @Keep
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            setFileChooserArrayCallback(GameWebActivity.this, filePathCallback);
            launchFileChooser();
            return true;
        }

        private void launchFileChooser() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The picked file comes back in onActivityResult under REQUEST_FILE_CHOOSER.
            startActivityForResult(Intent.createChooser(i,"Image Chooser"), REQUEST_FILE_CHOOSER);
        }
    }

    /**
     * These static helpers only read fields, set callbacks or delegate to private methods of the
     * given activity.
     */
    public static FrameLayout getContentLayout(GameWebActivity activity) {
        return activity.contentLayout;
    }

    public static ArrayMap getWebViewMap(GameWebActivity activity) {
        return activity.webViewsByName;
    }

    public static ProgressBar getProgressBar(GameWebActivity activity) {
        return activity.progressBar;
    }

    public static View getLoadingView(GameWebActivity activity) {
        return activity.loadingView;
    }

    public static void releaseWebViewFor(GameWebActivity activity, WebView windowView) {
        activity.releaseWebView(windowView);
    }

    /**
     * The assignment's value is returned, which is the callback just stored.
     */
    public static ValueCallback setFileChooserArrayCallback(GameWebActivity activity, ValueCallback callback) {
       return activity.fileChooserCallbacks = callback;
    }

    public static ValueCallback setFileChooserCallback(GameWebActivity activity, ValueCallback callback) {
       return activity.fileChooserCallback = callback;
    }

    public static WebView createPopupWebView(GameWebActivity activity, @Nullable Message resultMsg, @Nullable String options) {
        return activity.createWindow(resultMsg, options);
    }

    public static void handleCloseWindow(GameWebActivity activity, WebView webView) {
        activity.onWindowClosed(webView);
    }

    public static String getTag() {
        return TAG;
    }
}
