/*
 * Steers navigation inside a WebView. Links ending in .apk or recognised as market URLs are opened
 * externally once each, HTTP links are reloaded in the same view with extraHeaders, and any other
 * URL is swallowed. handledUrls records download URLs already opened, so the same link reaching
 * both shouldOverrideUrlLoading and onPageFinished launches the external opener only once. Load
 * errors while offline are replaced with a local HTML message, and SSL errors cancel the load.
 */
package com.syvitia.android.gamecenter.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.android.sdk.gamecenter.R;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserWebViewClient extends WebViewClient {
    public static final String TAG = "BrowserWebViewClient";
    public Map<String, String> extraHeaders = new HashMap<>();
    /**
     * Null until the first download is handled, then created lazily in handleDownload.
     */
    public List<String> handledUrls;

    /**
     * Matching is exact string equality, so a URL differing only in case or surrounding spaces
     * counts as new and is opened again.
     */
    private void handleDownload(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;

        boolean handled = false;
        if (handledUrls != null) {
            int size = handledUrls.size();
            for (int i = 0; i < size; i++) {
                if (handledUrls.get(i).equals(url)) {
                    handled = true;
                    break;
                }
            }
        } else {
            handledUrls = new ArrayList<>();
        }

        if (!handled) {
            handledUrls.add(url);
            WebUtil.openUrlExternal(context, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (view == null) return;

        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) return;

        super.onPageFinished(view, url);
        // Network images are re-enabled once the page finishes, so any block set on the settings
        // lasts only while loading.
        view.getSettings().setBlockNetworkImage(false);

        // Lowercasing is only for the suffix test; the unchanged url goes to handleDownload.
        String testUrl = url.toLowerCase();
        if (testUrl.endsWith(".apk")) {
            handleDownload(view.getContext(), url);
        } else if (WebUtil.isMarketUrl(url)) {
            handleDownload(view.getContext(), url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (view == null) return;

        super.onReceivedError(view, errorCode, description, failingUrl);
        Context context = view.getContext();
        if (!DeviceUtil.isNetworkConnected(context)) {
            // The offline message replaces the page only when the device reports no network;
            // errors while connected keep the default error handling.
            view.loadDataWithBaseURL("", context.getString(R.string.T0), "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (view == null) return;

        super.onReceivedSslError(view, handler, error);
        handler.cancel(); // 证书错误时不继续加载页面内容
    }

    /**
     * 监听 H5 Page 的 URL 链接
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true on every path means the WebView never loads a URL by itself; non-HTTP
        // schemes that are not downloads are simply dropped.
        if (TextUtils.isEmpty(url) || view == null) return true;

        String targetUrl = url.trim();
        String testUrl = targetUrl.toLowerCase();
        if (testUrl.endsWith(".apk")) {
            handleDownload(view.getContext(), targetUrl);
            return true;
        }

        if (WebUtil.isMarketUrl(targetUrl)) {
            handleDownload(view.getContext(), targetUrl);
            return true;
        }

        if (WebUtil.isHttpUrl(targetUrl)) {
            // Loading explicitly, rather than returning false, is what attaches extraHeaders to
            // each followed link.
            view.loadUrl(targetUrl, extraHeaders);
            MLog.logDebugWithTag(TAG, "redect: " + targetUrl);
        }
        return true;
    }
}
