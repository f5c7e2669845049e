/*
 * Holds one URL handed to an external app and the second, from TimeUtil.currentTimeSeconds, when
 * it was opened. BrowserWebViewClient compares these to block repeats within two seconds.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

/**
 * webview打开web页面的记录，用于记录重复跳转
 */
public class OpenBrowserBean {

    public String url;
    public long timestamp;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
