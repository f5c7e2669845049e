/*
 * Shows a feedback web page for one user and game inside a WebView. onCreate reads the ids from
 * the launching intent, builds the page URL with an encrypted, time-stamped auth token, then loads
 * it. If the layout or WebView setup throws, the same URL is opened in an outside browser and the
 * activity closes. When the page asks for a file, the chrome client stores the WebView's callback
 * in a field and the activity starts an image picker. onActivityResult then returns the chosen
 * image, or a cancel, through that stored callback. The status bar is also styled white with dark
 * icons, by a different method on each API range.
 */
package com.syvitia.libs.feedback.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bolts.Task;

import com.syvitia.im.core.utils.AESCrypto;
import com.syvitia.libs.statistics.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class TicketFeedbackActivity extends AppCompatActivity {

    /**
     * These keys link launch and onCreate. A value put under a key here is read back under the
     * same key, so renaming only one side loses that value.
     */
    public static final String EXTRA_USER_ID = "extras_str_user_id";
    public static final String EXTRA_GAME_ID = "extras_str_game_id";
    public static final String EXTRA_GAME_VER = "extras_str_game_ver";
    public static final String EXTRA_LANGUAGE = "extras_str_language";
    public static final String EXTRA_QUESTION_ID = "extras_str_question_id";
    /**
     * Tags the picker request, so onActivityResult handles only its own result.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Id for the status bar view added on API 20. A later styling pass finds this view and
     * recolors it instead of adding a second one.
     */
    public static final int STATUS_BAR_VIEW_ID = R.id.status_bar_view;
    public WebView webView;
    public ProgressBar progressBar;

    public String url;
    public String userId;
    public String gameId;
    public String gameVersion;
    public String language;
    public String questionId;
    /**
     * These hold pending file chooser answers for the page. uploadMessage takes one Uri from the
     * older openFileChooser paths, and uploadMessageAboveL takes a Uri array from
     * onShowFileChooser. Each is answered once and then set to null; answering with null tells the
     * WebView the choice was cancelled.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;

    public static void launch(Context context, String userId, String gameId, String gameVersion, String language,
                              String questionId) {
        Intent intent = new Intent(context, TicketFeedbackActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_GAME_VER, gameVersion);
        intent.putExtra(EXTRA_LANGUAGE, language);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    /**
     * This and the other static helpers that take the activity let the inner chrome client reach
     * the activity's fields and private methods. The setters return the value they store.
     */
    public static ProgressBar getProgressBar(TicketFeedbackActivity ticketFeedbackActivity) {
        return ticketFeedbackActivity.progressBar;
    }

    public static ValueCallback setUploadMessageAboveL(TicketFeedbackActivity ticketFeedbackActivity, ValueCallback valueCallback) {
        ticketFeedbackActivity.uploadMessageAboveL = valueCallback;
        return valueCallback;
    }

    public static void pickImageFrom(TicketFeedbackActivity ticketFeedbackActivity) {
        ticketFeedbackActivity.pickImage();
    }


    /**
     * Cancels any pending chooser by answering it with null, then drops it so it is never answered
     * twice. Does nothing when no chooser is pending.
     */
    private void clearUploadMessages() {
        if (this.uploadMessageAboveL != null) {
            this.uploadMessageAboveL.onReceiveValue(null);
            this.uploadMessageAboveL = null;
        }
        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        }
    }

    /**
     * Builds the auth_token value. It writes a JSON text with user_id, game_id and the current
     * time in milliseconds, encrypts it with AESCrypto under TicketFeedbackConst.AES_KEY, and
     * URL-encodes the result for the query string. The time makes each token differ from the last
     * one. An empty or null encrypt result is returned without encoding, and an unsupported
     * encoding returns null.
     */
    private String buildAuthToken() {
        String time = String.valueOf(System.currentTimeMillis());
        String valueStr = "{\"user_id\":\"" + userId + "\",\"game_id\":\"" + gameId + "\",\"time\":\"" + time + "\"}";
        String str = null;
        try {
            str = AESCrypto.encrypt(TicketFeedbackConst.AES_KEY, valueStr);
            if (!TextUtils.isEmpty(str)) {
                str = URLEncoder.encode(str, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * Assembles url from the service base, gameId and query parameters. Only the model name is
     * URL-encoded here, and if that encoding fails the raw model is used. For example, gameId 42,
     * gameVersion 1.0, language en and no question give SERVICE_URL +
     * "42?auth_token=<token>&mobile=1&dev_ver=<model>&game_ver=1.0&l=en&login=1&user_id=<userId>".
     * A questionId adds method=detail and question_id at the end. A null token or userId is
     * written as the text null.
     */
    private void buildServiceUrl() {
        String model = android.os.Build.MODEL;
        try {
            if (!TextUtils.isEmpty(model)) {
                model = URLEncoder.encode(model, "UTF-8");
            }
        } catch (Exception e) {
        }
        url = TicketFeedbackConst.SERVICE_URL + gameId + "?auth_token=" + buildAuthToken() + "&mobile=1&dev_ver=" + model;
        if (!TextUtils.isEmpty(gameVersion)) {
            url += "&game_ver=" + gameVersion;
        }
        if (!TextUtils.isEmpty(language)) {
            url += "&l=" + language;
        }
        url += "&login=1&user_id=" + userId;
        if (!TextUtils.isEmpty(questionId)) {
            url += "&method=detail&question_id=" + questionId;
        }
    }

    /**
     * Needs setContentView to have run first, since it looks the views up by id. A failure while
     * applying settings is caught and leaves the later settings unapplied. A missing web_view,
     * however, throws at setWebViewClient; onCreate catches that and opens the browser instead.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBlockNetworkImage(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAppCacheEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new TicketWebViewClient(getApplicationContext()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Progress updates and file chooser requests from the page go to the inner client below.
        webView.setWebChromeClient(new MyBrowserWebChromeClient());
    }

    /**
     * First asks for the explicitly named browser component. If that cannot start, for example
     * because it is not installed, a plain view intent lets the system choose an app. NEW_TASK is
     * set on both intents, and a failure of the second attempt is only logged.
     */
    private void openInBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the system picker for any image. Its result comes back to onActivityResult under
     * REQUEST_PICK_IMAGE.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A cancelled pick, or a result without data, passes null, which makes deliverResult
            // cancel the pending chooser.
            deliverResult((resultCode == RESULT_OK) && data != null ? data.getData() : null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the extras must be read before buildServiceUrl uses them, and the
        // URL is built before the layout so the browser fallback below already has it.
        Intent intent = getIntent();
        userId = intent.getStringExtra(EXTRA_USER_ID);
        gameId = intent.getStringExtra(EXTRA_GAME_ID);
        gameVersion = intent.getStringExtra(EXTRA_GAME_VER);
        language = intent.getStringExtra(EXTRA_LANGUAGE);
        questionId = intent.getStringExtra(EXTRA_QUESTION_ID);
        buildServiceUrl();
        try {
            setContentView(R.layout.activity_ticket_feedback);
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            openInBrowser();
            // finish and return stop before loadUrl, which would fail without a WebView.
            finish();
            return;
        }
        webView.loadUrl(url);
        // With alpha 0, blendColor leaves white unchanged. uiFlags asks for layout under the
        // status bar with dark icons on it.
        applyWindowStyle(this, getWindow(), ContextCompat.getColor(this, android.R.color.white), 0, uiFlags);
    }

    public static ValueCallback setUploadMessage(TicketFeedbackActivity ticketFeedbackActivity, ValueCallback valueCallback) {
        ticketFeedbackActivity.uploadMessage = valueCallback;
        return valueCallback;
    }

    public static void clearUploadMessagesOf(TicketFeedbackActivity ticketFeedbackActivity) {
        ticketFeedbackActivity.clearUploadMessages();
    }

    public static void pickAcceptedTypeOf(TicketFeedbackActivity ticketFeedbackActivity, String acceptType, boolean takePictureEnabled) {
        ticketFeedbackActivity.pickAcceptedType(acceptType, takePictureEnabled);
    }

    /**
     * Marks each ViewGroup child of the content frame to fit system windows and clip to its
     * padding. This keeps content below the translucent status bar set on API 20.
     */
    @RequiresApi(api = 14)
    public static void adjustContentInsets(Window window) {
        ViewGroup contentViewGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (contentViewGroup != null && contentViewGroup.getChildCount() > 0) {
            int count = contentViewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = contentViewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    child.setFitsSystemWindows(true);
                    ((ViewGroup) child).setClipToPadding(true);
                }
            }
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels. If the
     * name is not found the lookup throws, and applyWindowStyle's catch handles it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * An instance field, initialized before onCreate runs, so it is ready when passed to
     * applyWindowStyle.
     */
    public final int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

    /**
     * On API 21 and above, the window draws its own bar background in the blended color and
     * uiFlags are applied to the decor view. On API 20 only, the status bar is made translucent
     * and a colored view of bar height is placed under it. On API 19 and below nothing changes.
     * Any exception is logged and the window keeps its default look.
     */
    private void applyWindowStyle(Context context, Window window, @ColorInt int color, int alpha, int uiFlags) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(this.blendColor(color, alpha));
                // A null or empty manufacturer becomes an empty string, which matches no vendor
                // name.
                String manufacturer = !TextUtils.isEmpty(Build.MANUFACTURER) ? Build.MANUFACTURER.trim() : "";
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    // The two flags are separate bits, so their sum equals their OR. With the
                    // uiFlags field this passes true, asking for dark status bar text.
                    this.setMiuiStatusBarDarkMode((Activity) context, uiFlags == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                window.getDecorView().setSystemUiVisibility(uiFlags);
            } else if (Build.VERSION.SDK_INT > 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
                // Reuses a view made by an earlier call, showing it again if it was hidden. This
                // way repeated calls never stack several bar views.
                View statusBarView = decorViewGroup.findViewById(STATUS_BAR_VIEW_ID);
                if (statusBarView != null) {
                    if (statusBarView.getVisibility() == View.GONE) {
                        statusBarView.setVisibility(View.VISIBLE);
                    }
                    statusBarView.setBackgroundColor(this.blendColor(color, alpha));
                } else {
                    decorViewGroup.addView(this.createStatusBarView(context, color, alpha));
                }
                adjustContentInsets(window);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a view that is full width and one status bar high, colored like the bar. It is tagged
     * with STATUS_BAR_VIEW_ID so applyWindowStyle can find it later.
     */
    private View createStatusBarView(Context context, @ColorInt int color, int alpha) {
        View statusBarView = null;
        statusBarView = new View(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(this.blendColor(color, alpha));
        statusBarView.setId(STATUS_BAR_VIEW_ID);
        return statusBarView;
    }

    /**
     * Reaches a vendor-specific window flag through reflection. It reads the dark mode flag value
     * from a vendor LayoutParams class, then calls setExtraFlags(value, mask) on the window.
     * Passing the flag as both value and mask sets it, while passing 0 with the flag as mask
     * clears it. If the class, field or method does not exist, the exception is logged and nothing
     * changes.
     */
    private void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> miuiLayoutClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = miuiLayoutClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiLayoutClass);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pickAcceptedType(String acceptType, final boolean takePictureEnabled) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if ("image/*".equals(acceptType)) {
                    TicketFeedbackActivity.pickImageFrom(TicketFeedbackActivity.this);
                } else {
                    clearUploadMessages();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Answers whichever callback matches the platform: the array form on API 21 and above, the
     * single Uri form below it. The callback is cleared after use so it is answered only once.
     * Null input, or an exception while answering, cancels both pending callbacks instead.
     */
    private void deliverResult(Uri uri) {
        if (uri == null) {
            clearUploadMessages();
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    uploadMessageAboveL = null;
                }
            } else {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
            }
        } catch (Exception e) {
            clearUploadMessages();
            e.printStackTrace();
        }
    }


    // Darkens each channel by alpha/255; the result is always opaque.
    private int blendColor(@ColorInt int color, int alpha) {
        // Alpha 0 returns the color untouched, including its own alpha byte. Any other alpha
        // builds a new opaque color.
        if (alpha == 0) {
            return color;
        }
        // For example, alpha 51 gives a factor of 0.8, so a channel of 200 becomes 200 × 0.8 + 0.5
        // = 160.5, which is truncated to 160.
        float alphaFactor = 1 - alpha / 255f;
        int r = (int) ((color & 0xff) * alphaFactor + 0.5);
        int g = (int) ((color >> 8 & 0xff) * alphaFactor + 0.5);
        int b = (int) ((color >> 16 & 0xff) * alphaFactor + 0.5);
        // Each scaled channel goes back to the bit position it was read from, with 255 in the top
        // byte.
        color = 255 << 24 | r | g << 8 | b << 16;
        return color;
    }

    /**
     * Receives progress updates and file chooser requests from the WebView. The private
     * constructor means only the activity creates it.
     */
    public class MyBrowserWebChromeClient extends WebChromeClient {
        private MyBrowserWebChromeClient() {}

        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Skips updates once the activity is closing.
            if (isFinishing()) {
                return;
            }
            // Below 100 the bar shows the percentage. At 100 it is hidden until a later load
            // reports less.
            if (progress < 100) {
                getProgressBar(TicketFeedbackActivity.this).setProgress(progress);
                getProgressBar(TicketFeedbackActivity.this).setVisibility(View.VISIBLE);
            } else {
                getProgressBar(TicketFeedbackActivity.this).setVisibility(View.GONE);
            }
        }

        /**
         * Stores the WebView's callback first, then uses the first accepted type to decide whether
         * to pick an image or cancel. Returning true tells the WebView that this class handles the
         * request and will answer the callback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setUploadMessageAboveL(TicketFeedbackActivity.this, filePathCallback);
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    pickAcceptedTypeOf(TicketFeedbackActivity.this, acceptTypes[0], fileChooserParams.isCaptureEnabled());
                } else {
                    clearUploadMessagesOf(TicketFeedbackActivity.this);
                }
            }
            return true;
        }

        /**
         * Older WebView versions call these methods by name instead of onShowFileChooser. The
         * first two forms only store the callback. The three-argument form also starts picking by
         * accept type, reading a capture value of "camera" as camera enabled.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            setUploadMessage(TicketFeedbackActivity.this, uploadFile);
        }

        public void openFileChooser(ValueCallback uploadFile, String acceptType) {
            setUploadMessage(TicketFeedbackActivity.this, uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            setUploadMessage(TicketFeedbackActivity.this, uploadFile);
            pickAcceptedTypeOf(TicketFeedbackActivity.this, acceptType, "camera".equals(capture));
        }
    }
}
