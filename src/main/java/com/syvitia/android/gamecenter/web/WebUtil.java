/*
 * Static helpers around WebView: applying settings, registering a JavaScript bridge by API level,
 * running script, classifying URL schemes, tearing a WebView down and opening URLs in other apps.
 * configureWebView is meant to run before content loads, and destroyWebView ends a WebView's use.
 */
package com.syvitia.android.gamecenter.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.android.gamecenter.GameCenter;

public class WebUtil {

    public static final String[] HTTP_PREFIXES = new String[]{"http://", "https://", "ftp://"};
    public static final String[] MARKET_PREFIXES = new String[]{"market://", "mailto:", "tel:"};

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView, boolean isScreenOrientationLandscape) {
        final WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Network images stay blocked until the caller turns this off, for example after the page
        // finishes loading.
        settings.setBlockNetworkImage(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple windows are supported only when the caller passes landscape orientation.
        settings.setSupportMultipleWindows(isScreenOrientationLandscape);

        settings.setJavaScriptEnabled(true);

        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP content is allowed inside HTTPS pages and third-party cookies
            // are accepted for this WebView.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
    }

    /**
     * Remove searchBox interface
     */
    public static boolean removeSearchBoxInterface(WebView webView) {
        // Runs only on API 11 to 16, and the return value tells whether the interface was removed.
        boolean run = isAtLeastApi11() && !isAtLeastApi17();
        if (run) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        return run;
    }

    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;//Build.VERSION_CODES.JELLY_BEAN_MR1=17
    }

    public static boolean isHttpUrl(String url) {
        for (String prefix : HTTP_PREFIXES) {
            if (url.toLowerCase().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers store, mail and phone schemes, which are handed to other apps rather than loaded in
     * the page.
     */
    public static boolean isMarketUrl(String url) {
        for (String prefix : MARKET_PREFIXES) {
            if (url.toLowerCase().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static void runJavascript(WebView webView, String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script result is ignored.
            webView.evaluateJavascript(javascript, value -> {

            });
        } else {
            webView.loadUrl(javascript);
        }
    }

    /**
     * Detaches the WebView from its parent before pausing, clearing and destroying it. Clients are
     * replaced with empty ones so no callback reaches the old handlers. Any Throwable is printed
     * and swallowed.
     */
    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            try {
                webView.removeAllViews();
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                }
                webView.onPause();
                // Passing true also deletes the disk cache files.
                webView.clearCache(GameCenter.enabled);
                webView.destroyDrawingCache();
                webView.clearHistory();
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static boolean isAtLeastApi11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;//HONEYCOMB=11
    }

    /**
     * The bridge is registered only on API 17 and later; on older versions this only removes the
     * search box interface and adds nothing.
     */
    public static void addJsInterface(WebView webView, Object object, String name) {
        if (isAtLeastApi17()) {
            webView.addJavascriptInterface(object, name);
        } else {
            removeSearchBoxInterface(webView);
        }
    }

    /**
     * Returns false for a null context, an empty url, or any failure to start the activity, such
     * as no app handling the URI. NEW_TASK is added only for contexts that are not an Activity,
     * because starting an activity from them requires it.
     */
    public static boolean openUrlExternal(Context context, String url) {
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
