/*
 * Routes WebView navigation. Web links load in place. Links to .apk files and to market, mailto
 * and tel schemes go to the system through an ACTION_VIEW intent. The two listed start pages are
 * swapped for their mapped pages, and any other scheme is swallowed. shouldOverrideUrlLoading and
 * onPageFinished both pass outside links to handleUrl, which keeps a per-client list of opened
 * urls so the same url is not launched twice within a short window. The remaining overrides only
 * skip a null WebView before calling the base class.
 */
package com.syvitia.libs.feedback.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.common.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketWebViewClient extends WebViewClient {
    /**
     * Created on the first launch; each launched url adds one entry holding its launch time.
     */
    public List<OpenBrowserBean> openBrowserBeans;
    public static final String[] WEB_PREFIXES = {"http://", "https://", "ftp://"};
    public static final String[] APP_PREFIXES = {"market://", "mailto:", "tel:"};
    /**
     * Parallel to REDIRECT_TO: a url equal, ignoring case, to REDIRECT_FROM[i] loads
     * REDIRECT_TO[i] instead, so both arrays must keep the same length.
     */
    public static final String[] REDIRECT_FROM = {"http://www.126.com/", "https://www.126.com/"};
    public static final String[] REDIRECT_TO = {"https://smart.mail.126.com/?dv=smart", "https://smart.mail.126.com/?dv=smart"};
    /**
     * No state is taken from cxt; each callback reaches a Context through its WebView.
     */
    public TicketWebViewClient(Context cxt) {
        super();
    }

    /**
     * Opens the url outside the WebView unless the same url was handed out less than 2 units of
     * TimeUtil.currentTimeSeconds ago, so repeated callbacks for one url open it once. An empty url
     * does nothing.
     */
    private void handleUrl(Context context, String url){
        if (TextUtils.isEmpty(url)) {return;}

        if (openBrowserBeans == null){
            openBrowserBeans = new ArrayList<>();
        }else {
            int size = openBrowserBeans.size();
            // Any matching entry younger than 2 blocks the launch, not only the latest one.
            // Example: opened at 100 and asked again at 101 gives 1 < 2, so it is skipped; at 102
            // the gap is 2, not below 2, so the url is launched again and a second entry for it is
            // added.
            for (int i = 0; i < size; i++){
                OpenBrowserBean openBrowserBean = openBrowserBeans.get(i);
                if (url.equals(openBrowserBean.getUrl())) {
                    // Skip the same URL if it was opened very recently
                    if (TimeUtil.currentTimeSeconds() - openBrowserBean.getTimestamp() < 2){
                        return;
                    }
                }
            }
        }

        OpenBrowserBean openBrowserBean = new OpenBrowserBean();
        openBrowserBean.setUrl(url);
        openBrowserBean.setTimestamp(TimeUtil.currentTimeSeconds());
        openBrowserBeans.add(openBrowserBean);
        startViewIntent(context, url);
    }

    private void startViewIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);


            boolean isActivity = (context instanceof Activity);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
            // Activity context keeps the new screen in its own task.
            if (!isActivity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no app for the scheme, are printed and otherwise ignored, yet
            // handleUrl has already recorded the url.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url){
        if (view == null) {return;}
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {return;}
        super.onPageFinished(view, url);
        // Lets the WebView fetch network images once the page has finished.
        view.getSettings().setBlockNetworkImage(false);

        // The double negation reduces to: the url ends with .apk, ignoring case.
        if (!url.toLowerCase().endsWith(".apk") == false) {
            handleUrl(view.getContext(), url);
            return;

        }

        // Hand URLs with app schemes (market, mail, tel) over to the system.
        for (int i = 0; i < APP_PREFIXES.length; i++) {
            if (url.toLowerCase().startsWith(APP_PREFIXES[i])) {
                handleUrl(view.getContext(), url);
                break;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (view == null) {return;}
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (view == null) {return;}
        super.onReceivedSslError(view, handler, error);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView loads nothing for an empty url or a missing view.
        if (TextUtils.isEmpty(url) || view == null) return true;
        // Surrounding spaces would otherwise defeat the prefix and exact-match checks below.
        url = url.trim();
        if (url.contains("type=eventlisten")){
            String[] eventIdParts = url.split("event_id");
            if (eventIdParts != null) {
                int length = eventIdParts.length;
            }
        }

        if (url.toLowerCase().endsWith(".apk") == true) {
            handleUrl(view.getContext(), url);
            return true;
        }

        // Hand URLs with app schemes (market, mail, tel) over to the system.
        for (int i = 0; i < APP_PREFIXES.length; i++) {
            if (url.toLowerCase().startsWith(APP_PREFIXES[i])) {
                handleUrl(view.getContext(), url);
                return true;
            }
        }

        // Checked before the web prefixes, which would otherwise let these http and https pages
        // load unchanged. Example: the second REDIRECT_FROM entry, in any letter case, loads
        // REDIRECT_TO[1]; the same address without its trailing slash is not equal and loads as
        // is.
        for (int i =0; i < REDIRECT_FROM.length; ++i) {
            if (url.equalsIgnoreCase(REDIRECT_FROM[i])) {
                view.loadUrl(REDIRECT_TO[i]);
                return true;
            }
        }

        for (int i = 0; i < WEB_PREFIXES.length; i++) {
            if (url.toLowerCase().startsWith(WEB_PREFIXES[i])) {
                // false lets the WebView load the page itself.
                return false;
            }
        }

        // Any other scheme, such as intent:, is neither loaded nor launched.
        return true;
    }

}
