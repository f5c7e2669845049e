/*
 * Decides where each navigation goes. Links ending in .apk and market:, mailto: and tel: links go
 * to another app through SystemActionUtil.openUrl; http, https and ftp links load in the same
 * view, and anything else is swallowed. launchExternal keeps a list of OpenBrowserBean records so
 * the same URL is not launched again within two seconds. When a page finishes, the client lifts
 * BrowserWebView's image block. When a load fails while the device is offline, it replaces the
 * page with a local error message.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.app.framework.util.system.SystemActionUtil;
import com.syvitia.app.framework.wl.R;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowserWebViewClient extends WebViewClient {

    public static final String TAG = "BrowserWebViewClient";

    /**
     * Updated to each page's URL as that page starts loading.
     */
    public String currentUrl;
    public static final String[] WEB_SCHEMES = new String[]{"http://", "https://", "ftp://"};
    public static final String[] APP_SCHEMES = new String[]{"market://", "mailto:", "tel:"};
    /**
     * Created on the first external launch and only ever appended to, so records last as long as
     * this client.
     */
    public List<OpenBrowserBean> openedBrowsers;
    public Map<String, String> extraHeaders;

    public BrowserWebViewClient(Context context) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (null == view) {
            return;
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null == view || TextUtils.isEmpty(url)) {
            return;
        }
        // 页面加载完毕后设置加载图片
        super.onPageFinished(view, url);
        WebSettings settings = view.getSettings();
        // Undoes setBlockNetworkImage(true) from BrowserWebView.configureSettings, so images load
        // only after the page text.
        settings.setBlockNetworkImage(false);

        // APK文件则调用外部浏览器下载安装
        if (url.toLowerCase().endsWith(".apk")) {
            launchExternal(view.getContext(), url);
            return;
        }

        // 调用第三方邮件，电话等系统应用
        for (String APP_SCHEME : APP_SCHEMES) {
            if (url.toLowerCase().startsWith(APP_SCHEME)) {
                launchExternal(view.getContext(), url);
                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        currentUrl = url;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (null == view) {
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        boolean networkAvailable = DeviceUtil.isNetworkAvailable(view.getContext());
        // Only an offline device gets the replacement page; other errors leave WebView's own error
        // display in place.
        if (!networkAvailable) {
            // Loads the HTML from the web_network_error string resource, with an empty base URL
            // and history URL.
            view.loadDataWithBaseURL("", view.getContext().getString(R.string.web_network_error), "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (null == view) {
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url) || null == view) {
            // Returning true in every branch means WebView never navigates by itself; each
            // permitted load is started explicitly below.
            return true;
        }

        url = url.trim();
        // apk链接使用外部浏览器打开
        if (url.toLowerCase().endsWith(".apk")) {
            launchExternal(view.getContext(), url);
            return true;
        }

        // 调用第三方邮件，电话等系统应用
        for (String appScheme : APP_SCHEMES) {
            if (url.toLowerCase().startsWith(appScheme)) {
                launchExternal(view.getContext(), url);
                return true;
            }
        }

        // 其他链接使用Webview打开
        for (String webScheme : WEB_SCHEMES) {
            if (url.toLowerCase().startsWith(webScheme)) {
                // When view is a BrowserWebView, its loadUrl override adds the extra headers.
                view.loadUrl(url);
                return true;
            }
        }
        // Other schemes, for example javascript: or a custom app scheme, fall through to here and
        // are ignored.
        return true;
    }

    // 同一地址2秒内不重复打开外部应用
    private void launchExternal(Context context, String url) {
        // Example: a tel: link opened at second 100 is recorded. A repeat at 101 gives 101 - 100 =
        // 1, which is below 2, so it returns. At 102 the gap is 2 and the link opens again. Only
        // an exact string match counts as a repeat.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (openedBrowsers == null) {
            openedBrowsers = new ArrayList<>();
        } else {
            int size = openedBrowsers.size();
            for (int i = 0; i < size; i++) {
                OpenBrowserBean openBrowserBean = openedBrowsers.get(i);
                if (url.equals(openBrowserBean.getUrl())
                        && TimeUtil.currentTimeSeconds()
                        - openBrowserBean.getTimestamp() < 2) {
                    return;
                }
            }
        }

        OpenBrowserBean openBrowserBean = new OpenBrowserBean();
        openBrowserBean.setUrl(url);
        openBrowserBean.setTimestamp(TimeUtil.currentTimeSeconds());
        openedBrowsers.add(openBrowserBean);
        SystemActionUtil.openUrl(context, url);
    }
}
