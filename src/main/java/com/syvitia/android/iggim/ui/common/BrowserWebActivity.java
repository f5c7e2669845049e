package com.syvitia.android.iggim.ui.common;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvitia.app.framework.util.system.SystemActionUtil;
import com.syvitia.app.framework.wl.presenter.ILifePresenter;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebChromeClient;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebView;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebViewClient;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/common/web_activity")
public class BrowserWebActivity extends BaseActivity<ILifePresenter> {
    /**
     * Only the scheme of this URI is compared with the incoming data URI in
     * resolveUrlFromIntent().
     */
    public static final Uri PRIVATE_MESSAGE_URI = Uri.parse("com.cylerix.android.skylauncher://message_private_url");

    public final String logTag = "BrowserWebActivity";
    public BrowserWebView webView;
    public ProgressBar progressBar;
    public ViewGroup container;

    @Autowired
    public String title;
    @Autowired
    public boolean isGotoGooglePlay = false;
    @Autowired
    public String url;
    public String originalUrl;
    /**
     * The last URL loaded or finished, updated by loadPageContent() and onPageFinished().
     */
    public String loadedUrl;
    public HashMap<String, String> postParams;
    @Autowired
    public boolean isChangeTitle = true;

    @SuppressLint("DefaultLocale")
    private void resolveUrlFromIntent() {
        Uri uri = getIntent().getData();

        // A data URI with the matching scheme and at least 65 characters replaces the url extra
        // with everything after its 65th character; shorter or other URIs leave the extra in
        // place.
        if (uri != null && PRIVATE_MESSAGE_URI.getScheme().equals(uri.getScheme())
                && uri.toString().length() >= 65) {
            // 截取第65个字符之后的部分作为网址
            url = uri.toString().substring(65, uri.toString().length());
        }

        if (!TextUtils.isEmpty(url) && !url.toLowerCase().contains("file://")
                && !url.toLowerCase().contains("http://")
                && !url.toLowerCase().contains("https://")) {

            url = "https://" + url;
        }
    }

    private void loadPageContent() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else if (!DeviceUtil.isNetworkConnected(this)) {
            setTitle(originalUrl);
        }
        if (!TextUtils.isEmpty(url)) {
            // Tabs and line breaks are removed anywhere in the URL, not only at the ends, before
            // trimming.
            url = url.replaceAll("[\t\n\r]", "").trim();
            // The page is loaded by GET unless postParams has been set, in which case it is
            // requested by POST.
            if (postParams == null) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            } else {
                loadUrlWithPost(url, postParams);
            }
        }
        // Recorded even when url is empty, so loadedUrl can end up empty or null.
        loadedUrl = url;
    }

    private void initViews() {
        LinearLayout llNetErrorLayout = findViewById(com.cylerix.android.skylauncher.R.id.ll_net_error_layout);
        // The error layout reflects the connection state at creation only.
        if (DeviceUtil.isNetworkConnected(this)) {
            llNetErrorLayout.setVisibility(View.GONE);
        } else {
            llNetErrorLayout.setVisibility(View.VISIBLE);
        }

        webView = findViewById(com.syvitia.android.iggim.R.id.web_view);
        progressBar = findViewById(com.syvitia.android.iggim.R.id.progress_bar);
        container = findViewById(com.cylerix.android.skylauncher.R.id.fl_container);
        //默认跳转是finish
        getTitleBarView().setBackClickFinish(this);

        webView.configureSettings();
        webView.setWebViewClient(new BrowserWebViewClient(getApplicationContext()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Callbacks can arrive after the activity finishes, so they stop early in that
                // case.
                if (isFinished()) {
                    return;
                }
                loadedUrl = url;
                // Google Play mode: the first finished page hands off to the store using the
                // resolved url, and then the activity closes.
                if (isGotoGooglePlay) {
                    MLog.logDebugWithTag(logTag, "onPageFinished webUrl:" + url);
                    // google play链接地址，直接用本地应用打开
                    if (!TextUtils.isEmpty(url) && url.startsWith("market:")) {
                        SystemActionUtil.openMarketLink(BrowserWebActivity.this, BrowserWebActivity.this.url, url);
                    } else {
                        SystemActionUtil.openGooglePlay(BrowserWebActivity.this, BrowserWebActivity.this.url);
                    }
                    finish();
                }
            }
        });
        BrowserWebChromeClient chromeClient = new BrowserWebChromeClient();
        chromeClient.setListener(loadListener);

        webView.setWebChromeClient(chromeClient);
    }

    public BrowserWebView.WebViewOnLoadListener loadListener = new BrowserWebView.WebViewOnLoadListener() {
        @Override
        public void onProgress(int progress) {
            if (isFinished()) {
                return;
            }
            // Below 100 the bar shows the value and the title bar's right image is hidden; at 100
            // only the bar is hidden, and the image stays as it was.
            if (progress < 100) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                getTitleBarView().setTitleRightImageVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTitleReceived(String title) {
            // The page's title replaces the current one only when isChangeTitle is set and the
            // title is non-empty; the title field is updated as well.
            if (isChangeTitle && !TextUtils.isEmpty(title)) {
                BrowserWebActivity.this.title = title;
                setTitle(title);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syvitia.android.iggim.R.layout.activity_browser_web);

        if (BuildCfg.debugEnabled) {
            // Remote WebView debugging needs API 19, so it is enabled only in debug builds on
            // KitKat or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Captured before resolveUrlFromIntent() rewrites url. initViews() runs before
        // loadPageContent() because the load goes through the webView it looks up.
        originalUrl = url;
        resolveUrlFromIntent();
        initViews();
        loadPageContent();
    }

    @Override
    public void onDestroy() {
        try {
            // destroy() runs only after the view is detached from container, and any failure is
            // logged so that super.onDestroy() still runs.
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                if (container != null) {
                    container.removeView(webView);
                    webView.destroy();
                }
                webView = null;
            }

        } catch (Throwable tr) {
            MLog.logErrorWithTag("MLog", "onDestroy_catch:" + tr.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        super.onFinish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before each step back, url is set to the page being left; the activity finishes instead
        // when there is no history or the current page equals url. Example: on page B opened from
        // A, back sets url to B and returns to A; a second back on A finishes, since A has no
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (webView != null && webView.getUrl() != null) {
                if (webView.canGoBack()) {
                    if (!webView.getUrl().equals(url)) {
                        // 当用户跳到自己第一次打开的页面时，自己不回退到空白页面，直接finish页面
                        url = webView.getUrl();
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * 以POST方式提交参数并加载页面
     */
    public void loadUrlWithPost(String url, Map<String, String> parmas) {
        // Builds a form body of key=value& pairs with a trailing &, URL-encoding only the values
        // as UTF-8, so q mapped to "a b" gives q=a+b&. Any failure, including a null value, is
        // logged and nothing is posted.
        try {
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> entry : parmas.entrySet()) {
                params.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
            if (webView != null) {
                webView.postUrl(url, params.toString().getBytes("UTF-8"));
            }
        } catch (Throwable tr) {
            MLog.logError("Browser loadUrlAndPostData:" + tr.getMessage());
        }
    }

}
