/*
 * A WebView that sends extra request headers with the loads it starts. The constructor fills
 * extraHeaders with the current language and device id, and both loadUrl and loadUrlWithHeaders
 * pass them along. configureSettings must be called before setWebViewOnLoadListener, because it
 * creates the BrowserWebChromeClient that receives the listener. It also installs a
 * BrowserWebViewClient, which lifts the network-image block set here once each page finishes.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.syvitia.common.AppUtil;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.utils.LanguageUtils;

import java.util.Map;

public class BrowserWebView extends WebView {

    // 加载页面额外增加的Header信息
    public Map<String, String> extraHeaders = new ArrayMap<>();
    /**
     * Null until configureSettings runs.
     */
    public BrowserWebChromeClient chromeClient;

    public BrowserWebView(Context context) {
        this(context, null);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both header values are read once, at construction, so a later language change does not
        // reach extraHeaders.
        String lan = LanguageUtils.INSTANCE.getLanguage();
        String deviceId = CoreService.getInstance().getSettingModule()
                .getAppModule().getDeviceId(context);
        extraHeaders.put("Accept-Language", lan);
        extraHeaders.put("IGGHead_DeviceId", deviceId);
    }

    @NonNull
    private String appendLangAndVersion(String url) {
        // 如果url里面没有lang，则加上
        if (!url.contains("?lang=") && !url.contains("&lang=")) {
            if (url.contains("?")) {
                url += "&lang=" + LanguageUtils.INSTANCE.getLanguage() + "&v=" + AppUtil.getVersionName(getContext());
            } else {
                url += "?lang=" + LanguageUtils.INSTANCE.getLanguage() + "&v=" + AppUtil.getVersionName(getContext());
            }
        }
        // 如果url里面没有版本号，则加上
        if (!url.contains("&v")) {
            if (url.contains("?")) {
                url += "&v=" + AppUtil.getVersionName(getContext());
            } else {
                url += "&v=" + AppUtil.getVersionName(getContext());
            }
        }
        return url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // Images from the network stay blocked while the page text loads;
        // BrowserWebViewClient.onPageFinished turns this off again.
        settings.setBlockNetworkImage(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Each load goes to the network instead of being served from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        BrowserWebViewClient webViewClient = new BrowserWebViewClient(getContext());
        setWebViewClient(webViewClient);
        chromeClient = new BrowserWebChromeClient();
        setWebChromeClient(chromeClient);
    }

    @Override
    public void loadUrl(String url) {
        // Routes the one-argument form through the header-carrying overload, so links that
        // BrowserWebViewClient loads with view.loadUrl also carry extraHeaders.
        super.loadUrl(url, extraHeaders);
    }

    public void setWebViewOnLoadListener(WebViewOnLoadListener listener) {
        // If configureSettings has not run yet, the listener is dropped without notice.
        if (chromeClient != null) {
            chromeClient.setListener(listener);
        }
    }

    /**
     * 以指定的Header加载地址，其中Header如果有和系统设置的重复的话，以传入的为准
     */
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        Map<String, String> requestHeader = new ArrayMap<>();
        requestHeader.putAll(extraHeaders);
        // Added after extraHeaders, so a caller's header with the same key, for example
        // Accept-Language, replaces the default one. Copying into a new map leaves extraHeaders
        // itself unchanged.
        requestHeader.putAll(headers);
        super.loadUrl(url, requestHeader);
    }

    /**
     * Fed by BrowserWebChromeClient: onProgress on every progress change, onTitleReceived only for
     * titles that pass its empty and data:text/html filter.
     */
    public interface WebViewOnLoadListener {
        void onProgress(int progress);
        void onTitleReceived(String title);
    }

}
