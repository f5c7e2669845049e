/*
 * Turns WebView page events into app behaviour. JavaScript alerts become a dialog with a single OK
 * button. Progress and title updates go to one WebViewOnLoadListener, which BrowserWebView hands
 * in through setListener. The listener may still be null, so each forwarding callback checks it
 * first.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvitia.app.framework.util.DialogUtils;
import com.syvitia.common.MLog;

public class BrowserWebChromeClient extends WebChromeClient {

    public BrowserWebView.WebViewOnLoadListener listener;

    public void setListener(BrowserWebView.WebViewOnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView webview, String url, String message, final JsResult result) {
        Dialog dialog = DialogUtils.showDialogStringStringButton(webview.getContext(),
                    message, null, android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    MLog.logErrorWithTag("MLog", e.getMessage());
                }
                // Runs even if dismiss threw, so the page's waiting alert() is always answered.
                result.confirm();
            }
        });
        // The JsResult is only confirmed in the OK handler, so a back-press dismissal would leave
        // it unanswered.
        dialog.setCancelable(false);
        dialog.show();
        // Returning true tells WebView the alert is handled here, so it shows no dialog of its
        // own.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (null != listener) {
            listener.onProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Drops empty titles and titles starting with data:text/html, so the listener only
        // receives readable page titles.
        if (null != listener
                && !TextUtils.isEmpty(title)
                && !title.startsWith("data:text/html")) {
            listener.onTitleReceived(title);
        }
    }
}
