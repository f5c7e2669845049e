/*
 * Static helpers for Android views, windows and text: filling a LinearLayout with scaled bitmaps,
 * status-bar colour and translucency, full-screen toggles, rendering a badge count to a bitmap,
 * zero-width-space handling, substring highlighting, token splitting and XML-character checks. The
 * class keeps no state of its own besides constants. Some helpers build on others:
 * getNavigationBarHeight calls hasNavigationBar, which calls getMainKeysProperty; hasInvalidChars
 * calls isValidXmlChar; setPressedBackground calls setBackgroundCompat; and setStatusBarColorRes
 * calls setStatusBarColorWithFlags.
 */
package com.syvitia.app.framework.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.syvitia.app.framework.util.statusbar.StatusBarUtil;
import com.syvitia.app.framework.wl.R;
import com.syvitia.app.framework.wl.ui.widget.img.PressedDrawable;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.MLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义控件相关工具类<br>
 *
 */
public class WidgetUtil {
    /**
     * Tag under which addBitmapsToLayout and getMainKeysProperty log their caught errors.
     */
    public static final String LOG_TAG = "WidgetUtil";

    public static final int DEFAULT_SPAN_COUNT = 4;

    /** 系统虚拟键盘的包名 */
    public static final String[] KEYBOARD_PACKAGES = {"com.android.inputmethod.latin.LatinIME",
            "com.android.inputmethod.latin/.LatinIME"};

    /**
     * 向范围布局中添加图片<br/>
     *
     * @param contex
     *            上下文
     * @param contentLayout
     *            范围布局
     * @param bitmaps
     *            回调的图片集合
     * @param width
     *            图片宽度
     * @return 如果图片添加成功，则返回true，否则false
     */
    public static boolean addBitmapsToLayout(Context contex, LinearLayout contentLayout,
            List<Bitmap> bitmaps, int width) {
        // Any exception or OutOfMemoryError while building views is logged and turns into false;
        // image views added before the failure stay in the layout.
        try {

            // Clears earlier children so a repeated call replaces the images instead of appending
            // to them.
            contentLayout.removeAllViews();
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                // Keeps the bitmap's aspect ratio at the given width using truncating integer
                // math, e.g. a 200x100 bitmap at width 300 gives 300*100/200 = 150; a zero-width
                // bitmap throws ArithmeticException, which the catch below turns into false.
                int height = width * bitmap.getHeight() / bitmap.getWidth();
                ImageView imageView = new ImageView(contex);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);
                // FIT_XY stretches the bitmap to the layout params, which already match its ratio
                // apart from the truncation above.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                contentLayout.addView(imageView);
            }
            return true;
        } catch (Exception e) {
            MLog.logErrorWithTag(LOG_TAG, e.getMessage());
            return false;
        } catch (OutOfMemoryError ex) {
            MLog.logErrorWithTag(LOG_TAG, ex.getMessage());
            return false;
        }
    }

    /**
     * 设置状态栏颜色<br/>
     *
     * @param context
     *            contex 上下文
     * @param window
     *            窗口
     * @param color
     *            颜色
     */
    @SuppressLint("NewApi")
    public static void setStatusBarColor(Context context, Window window, int color) {
        // A null context returns without change; the window itself is not checked here.
        if (context == null) {
            return;
        }
        // The colour is passed on unchanged, with flags that lay content out under the status bar
        // and ask for dark status-bar icons.
        StatusBarUtil.applyStatusBarColor(context, window, color, 0,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 横屏判断
     *
     * @param context
     *            上下文
     * @return 是横屏返回true，否则返回false
     */
    public static boolean isLandscape(Context context) {
        // A null context gives false instead of throwing, and any orientation other than
        // landscape, including undefined, also gives false.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置沉浸模式<br/>
     *
     * @param windown
     *            Activity的窗口
     * @param translucent
     *            是否设置为系统透明状态栏
     */
    @TargetApi(19)
    public static void setTranslucentStatus(final Window windown, final boolean translucent) {
        // Acts only on API 19 exactly; on every other level the window is left untouched.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = windown.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Sets or clears only the translucent-status bit, so other window flags are kept.
            if (translucent) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The edited params take effect only once written back with setAttributes.
            windown.setAttributes(winParams);
        }
    }

    /**
     * 去掉文尾的0宽度空格字符
     *
     * @param text
     *            文本
     * @return 文本
     */
    public static CharSequence stripZeroWidthSpace(CharSequence text) {
        // Null or empty text comes back as is, and only one trailing U+200B is removed, e.g. "ab"
        // followed by two U+200B becomes "ab" followed by one.
        if (!TextUtils.isEmpty(text)) {
            final int last = text.length() - 1;
            if (text.charAt(last) == '\u200B') {
                return text.subSequence(0, last);
            }
        }

        return text;
    }

    /**
     * 获取Drawable兼容方法<br/>
     *
     * @param context 上下文
     * @param resId 资源Id
     * @return Drawable
     */
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context,resId);
    }

    /**
     * 为View添加触摸监听：抬起时若标记为true，则重置标记并消费该事件<br/>
     *
     * @param v 要增加触摸监听的View
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addTouchResetListener(final View v) {
        // Seeds the flag with false so the cast and unboxing in the listener find a Boolean rather
        // than null; other code must set it to true for an up event to be swallowed.
        v.setTag(R.id.m, Boolean.valueOf(false));
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP is examined; every other action returns false so the view's
                // normal touch handling runs.
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (v == null){
                        return false;
                    }
                    // Returning true here stops the view's own onTouchEvent from getting the up
                    // event, so no click fires; the flag is reset first so only one up event is
                    // swallowed.
                    if ((Boolean) v.getTag(R.id.m)) {
                        v.setTag(R.id.m, Boolean.valueOf(false));
                        return true;
                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * 退出全屏显示<br/>
     *
     * @param act
     *            要退出全屏显示的Activity的实例
     */
    public static void exitFullScreen(Activity act) {
        // A null activity returns without change.
        if (act == null) {
            return;
        }
        // The fullscreen bit is cleared on the window's attributes, which are then written back,
        // before the no-limits flag is cleared, undoing enterFullScreen step by step.
        WindowManager.LayoutParams attr = act.getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        act.getWindow().setAttributes(attr);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 创建一个提示未读数量的 Drawable
     *
     * @param context
     *            上下文
     * @param badgenum
     *            未读数量
     * @return 包含未读数量的Drawable
     */
    public static Drawable createBadgeDrawable(Context context, int badgenum) {
        // Any failure, including a failed cast or an OutOfMemoryError, prints the stack trace and
        // ends in the null return below.
        try {
            TextView badgenumtextview = (TextView) LayoutInflater.from(context).inflate(R.layout.Q0, null)
                    .findViewById(R.id.r8);
            // Counts above 99 show "99+" at a smaller size taken from DisplayUtil.dpToPx(3f); any
            // other value, negatives included, is shown as is, e.g. -1 prints "-1".
            if (badgenum > 99) {
                badgenumtextview.setText("99+");
                badgenumtextview.setTextSize(DisplayUtil.dpToPx(3f));
            } else {
                badgenumtextview.setText(String.valueOf(badgenum));
            }
            // The drawing cache must be enabled so that getDrawingCache below can render the view
            // into a bitmap.
            badgenumtextview.setDrawingCacheEnabled(true);

            // UNSPECIFIED specs let the detached view take its natural size, since it has no
            // parent to constrain it.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            badgenumtextview.measure(widthMeasureSpec, heightMeasureSpec);
            // Layout gives the view real bounds; with zero size the drawing cache would be null,
            // and creating the bitmap below would throw into the catch.
            badgenumtextview.layout(0, 0, badgenumtextview.getMeasuredWidth(), badgenumtextview.getMeasuredHeight());

            // Copies the cached bitmap before the next line destroys the cache.
            Bitmap bd = Bitmap.createBitmap(badgenumtextview.getDrawingCache());
            badgenumtextview.destroyDrawingCache();
            return new BitmapDrawable(context.getResources(), bd);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 切割字符串为标签，如 "(1).doc" 切割为"1","doc"
     *
     * @param value
     *            要切割的字符串
     * @return 切割后的标签
     */
    @SuppressWarnings("deprecation")
    public static List<String> splitTokens(String value) {
        List<String> results = new ArrayList<>();
        // Null or empty input gives an empty list.
        if (TextUtils.isEmpty(value)) {
            return results;
        }
        // Matches, non-greedily, text inside (), [], {}, <> or double quotes, ending at the first
        // closing mark.
        Pattern p = Pattern.compile("\\(.*?\\)|\\[.*?\\]|\\{.*?\\}|\\<.*?\\>|\\\".*?\\\"");
        Matcher m = p.matcher(value);
        // The matcher keeps scanning the original string, because reassigning value below does not
        // change its input; replace drops every occurrence of the match from value.
        while (m.find()) {
            String tmp = m.group(0);
            if (TextUtils.isEmpty(tmp)) {
                continue;
            }
            value = value.replace(tmp, "");
            // Strips the two delimiters; an empty pair such as "()" is removed from value but adds
            // no token.
            tmp = tmp.substring(1, tmp.length() - 1);
            if (!TextUtils.isEmpty(tmp)) {
                results.add(tmp);
            }
        }

        // Splits the rest on semicolon, comma, period, space, newline, carriage return, fullwidth
        // semicolon and comma, slash and backslash; e.g. "(1).doc" leaves ".doc", which splits
        // into "" and "doc", so the result is "1", "doc", with bracketed tokens always first.
        String[] tmpitems = value.split(";|,|\\.| |\n|\r|；|，|/|\\\\");
        for (String item : tmpitems) {
            if (!TextUtils.isEmpty(item)) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * 设置Drawable大小<br/>
     *
     * @param desiredHeight 指定高度
     * @param d Drawable
     * @return 设置过宽高的Drawable
     */
    public static Drawable setDrawableBounds(float desiredHeight, Drawable d) {
        // Width follows the intrinsic aspect ratio, e.g. intrinsic 40x20 with desiredHeight 30.5
        // gives h 30 and w (int)(2 * 30.5) = 61; a drawable reporting -1 for both sizes gets scale
        // 1 and square bounds.
        float scale = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
        final int h = (int) desiredHeight;
        final int w = (int) (scale * desiredHeight);

        // The same drawable is changed in place and returned.
        d.setBounds(0, 0, w, h);
        return d;
    }

    /**
     * 获取文本高度<br/>
     *
     * @param textSize
     *            文字大小
     * @return 计算后的文本高度
     */
    public static int getTextHeight(float textSize) {
        // A fresh Paint uses the default typeface, so other fonts are not taken into account.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative above the baseline; its absolute value is the height above the
        // baseline only, and descent is not included.
        int textHeight = (int) Math.abs(fm.ascent);// 获取文本的最佳高度。

        return textHeight;
    }

    /**
     * 将原始背景换成 PressedDrawable 实现增加按下效果<br/>
     *
     * @param destView
     *            目标 View
     */
    public static void setPressedBackground(View destView) {
        // A null view or a view without a background is left unchanged.
        if (destView != null) {
            Drawable origin = destView.getBackground();
            if (origin != null) {
                setBackgroundCompat(destView, PressedDrawable.get(origin));
            }
        }
    }

    /**
     * setImageAlpha的兼容方法<br/>
     *
     * @param destView 图片 View
     * @param alpha 透明值 [0..255]
     */
    @SuppressLint("NewApi")
    public static void setImageAlphaCompat(ImageView destView,int alpha){
        // DeviceUtil decides which call is used; both take an alpha from 0 to 255.
        if (DeviceUtil.isJellyBeanOrLater()){
            destView.setImageAlpha(alpha);
        }else{
            destView.setAlpha(alpha);
        }
    }

    /**
     * 检查设备是否有虚拟按键<br/>
     *
     * @param context
     *            上下文
     * @return 是否包含虚拟按键
     */
    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();

        boolean hasNavigationBar = false;

        // Looks up the framework's navigation-bar bool resource by name; an id of 0 means the
        // resource does not exist.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = resources.getBoolean(id);
            // The mainkeys property overrides the resource: "1" forces false, "0" forces true, and
            // any other value, including null, keeps the resource value.
            String mainKeys = getMainKeysProperty();
            if ("1".equals(mainKeys)) {
                hasNavigationBar = false;
            } else if ("0".equals(mainKeys)) {
                hasNavigationBar = true;
            }
        } else {
            // Without the resource, a device lacking a permanent menu key is taken to have a
            // navigation bar.
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    /**
     * 设置状态栏颜色<br/>
     *
     * @param context
     *            contex 上下文
     * @param window
     *            窗口
     * @param colorResId
     *            颜色资源ID
     */
    @SuppressLint("NewApi")
    public static void setStatusBarColorRes(Context context, Window window, @ColorRes int colorResId) {
        // Same default flags as setStatusBarColor, but the colour comes from a resource ID.
        setStatusBarColorWithFlags(context, window, colorResId, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 设置状态栏颜色 并设置状态栏显示方式的flags<br/>
     *
     * @param context
     *            contex 上下文
     * @param window
     *            窗口
     * @param colorResId
     *            颜色资源ID
     */
    @SuppressLint("NewApi")
    public static void setStatusBarColorWithFlags(Context context, Window window,
                                                  @ColorRes int colorResId, int flags) {
        if (context == null) {
            return;
        }
        // The resource is resolved to a colour int before it is applied; a bad ID makes getColor
        // throw, which is not caught here.
        StatusBarUtil.applyStatusBarColor(context, window, ContextCompat.getColor(context, colorResId), 0, flags);
    }

    /**
     * 在尾部添加0宽度空格字符
     *
     * @param text
     *            文本
     * @return 文本
     */
    public static CharSequence appendZeroWidthSpace(CharSequence text) {
        // Null or empty text, and text already ending in U+200B, come back unchanged, so repeated
        // calls add at most one.
        if (!TextUtils.isEmpty(text)) {
            if (text.charAt(text.length() - 1) != '\u200B') {
                // A SpannableString is copied into a builder to keep its spans; a
                // SpannableStringBuilder is changed in place, so the caller's object changes too;
                // any other type becomes a plain String and loses its spans.
                if (text instanceof SpannableString) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(text);
                    sb.append('\u200B');
                    return sb;
                } else if (text instanceof SpannableStringBuilder) {
                    ((SpannableStringBuilder) text).append('\u200B');
                    return text;
                }
                return text.toString() + '\u200B';
            }
        }

        return text;
    }

    /**
     * 设置控件的硬件加速开关<br/>
     *
     * @param v
     *            要设置的View
     * @param enabled
     *            是否启用硬件加速
     */
    @TargetApi(11)
    public static void setHardwareLayer(View v, boolean enabled) {
        // Disabling selects a software layer rather than no layer; before Honeycomb nothing is
        // changed.
        if (DeviceUtil.isHoneycombOrLater()) {
            if (enabled) {
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * 设置窗口是否启用硬件加速<br/>
     *
     * @param w
     *            目标窗口
     * @param transparent
     *            是否启用硬件加速
     */
    public static void setExtraWindowFlag(Window w, boolean transparent) {
        if (DeviceUtil.isHoneycombOrLater()) {
            if (transparent) {
                // The second argument to setFlags is the mask, so true sets this one bit, false
                // clears it, and all other flags are kept.
                w.setFlags(16777216, 16777216);
            } else {
                w.setFlags(16777216, 0);
            }
        }
    }

    /**
     * 进入全屏显示<br/>
     *
     * @param act
     *            要进入全屏显示的Activity的实例
     */
    public static void enterFullScreen(Activity act) {
        // A null activity returns without change.
        if (act == null) {
            return;
        }
        WindowManager.LayoutParams attr = act.getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        act.getWindow().setAttributes(attr);
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 设置背景<br/>
     *
     * @param v 目标 View
     * @param value 目标背景 Drawable
     */
    public static void setBackgroundCompat(View v, Drawable value){
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable, and
        // a null value removes the background in both branches.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(value);
        }else{
            v.setBackgroundDrawable(value);
        }
    }

    /**
     * 高亮显示文本中的字串<br/>
     *
     * @param textSize
     *            文字大小
     * @param color
     *            文字颜色
     * @param str
     *            要显示的字符串
     * @param key
     *            关键字
     * @return 高亮后的文本
     */
    public static SpannableStringBuilder highlightSubstring(int textSize, int color, String str,
            String key) {
        // Only the first occurrence is styled, e.g. "hello world" with key "wor" spans 6 to 9; no
        // match returns the unstyled text, and an empty key gives zero-length spans at 0.
        SpannableStringBuilder style = new SpannableStringBuilder(str);

        int startIndex = str.indexOf(key);
        if (startIndex < 0) {
            return style;
        }
        int endIndex = startIndex + key.length();
        // textSize is taken as dp and converted to pixels.
        style.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(textSize)), startIndex,
                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_INCLUSIVE lets text inserted right after the key take the colour, while the
        // size span does not grow.
        style.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return style;
    }

    /**
     * 检查字符串是否包含非法字符<br/>
     *
     * @param content 要检查的字符串
     * @return 包含非法字符返回true
     */
    public static boolean hasInvalidChars(String content) {
        // Each char, or complete surrogate pair, is checked on its own; the first invalid one
        // returns true at once.
        int size = content.length();
        for (int i = 0; i < size; i++) {
            char c = content.charAt(i);
            // A high surrogate followed by a low one is skipped as a pair without further checks;
            // a lone surrogate reaches isValidXmlChar, which rejects it.
            if (Character.isHighSurrogate(c) && i + 1 < size && Character.isLowSurrogate(content.charAt(i + 1))) {
                i++;
                continue;
            }
            if (!isValidXmlChar(c)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 取手机底部虚拟按键栏的高度<br/>
     *
     * @param context
     *            上下文
     * @return 底部虚拟按键栏的高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when there is no navigation bar or the framework dimension is missing.
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return rs.getDimensionPixelSize(id);
            }
        }
        return 0;
    }

    /**
     * 通过反射读取系统属性 qemu.hw.mainkeys，失败时返回null<br/>
     */
    public static String getMainKeysProperty() {
        String str = null;
        // Below API 19 the property is not read and null comes back; any reflection failure is
        // logged and also gives null.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                str = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception ex) {
                MLog.logErrorWithTag(LOG_TAG, ex.toString());
            }
        }
        return str;
    }

    /**
     * 根据级别计算缩放比例<br/>
     *
     * @param value
     *            缩放级别
     * @return 缩放比例
     */
    public static float getScaleFactor(int value) {
        // Linear in the level: 2 gives 1.0 and each step adds 0.11, e.g. 4 gives 1.22 and 0 gives
        // 0.78; -8 gives -0.1.
        return 1 + (value - 2) * 0.11f;
    }

    /**
     * 判断字符是否为合法字符<br/>
     *
     * @param c 要判断的字符
     * @return 合法返回true
     */
    public static boolean isValidXmlChar(char c) {
        // && binds tighter than ||, so each pair bounds one range: tab, line feed, carriage
        // return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD pass, while other control characters,
        // surrogates, 0xFFFE and 0xFFFF fail.
        return c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF || c >= 0xE000
                && c <= 0xFFFD || c >= 0x10000 && c <= 0x10FFFF;
    }

}
