/*
 * A FrameLayout subclass with the three standard view constructors, each passing straight to the
 * parent, plus a public WebView field.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class OnlineVideoView extends FrameLayout {

    public WebView webView;

    public OnlineVideoView(Context context) {
        super(context);
    }

    public OnlineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
