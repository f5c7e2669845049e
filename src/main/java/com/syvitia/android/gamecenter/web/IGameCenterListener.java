/*
 * Host callbacks the JS bridge forwards page requests to: closing, third-party sign-in, and
 * opening pages.
 */
package com.syvitia.android.gamecenter.web;

import android.webkit.WebView;

public interface IGameCenterListener {

    void onClose(WebView webView, String data);
    void onThirdOAuth(String bundleId, IGameCenterJS gameCenterJS);
    void onOpenWebview(String url, String title, String paramJson);
}
