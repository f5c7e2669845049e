/*
 * Colours, dims or clears the status bar across Android versions. On API 21 and later the colour
 * is written straight to the window with setStatusBarColor, and icon style is chosen through
 * systemUiVisibility flags plus a reflection call when the device is from one checked vendor. On
 * older versions the window is made translucent and a plain View of status-bar height, tagged with
 * a fixed id, is added to the decor or content view; later calls find it by that id and reuse it.
 * getBlendedColor darkens the requested colour by an alpha before either path applies it, and
 * fitSystemWindowsForChildren pads the app's top-level views so they do not sit under the bar.
 */
package com.syvitia.app.framework.util.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import com.syvitia.app.framework.wl.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * An alpha on the 0–255 scale used as the default darkening amount; 112 is about 44% black
     * over the chosen colour.
     */
    public static final int defaultAlpha = 112;
    /**
     * Fixed ids let the pre-21 paths find a colour or shade view added earlier and update it
     * instead of stacking another one.
     */
    public static final int statusBarViewId = R.id.A6;
    public static final int alphaViewId = R.id.B6;
    /**
     * Lets content lay out behind the status bar while keeping stable insets.
     */
    public static final int layoutFullscreenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Requests dark status bar icons, which the system honours from API 23.
     */
    public static final int lightStatusBarFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    /**
     * Unlike layoutFullscreenFlags, this omits LAYOUT_STABLE. applyStatusBarColor compares flags
     * with this exact value to decide whether to request dark text from the vendor.
     */
    public static final int lightStatusBarFullscreenFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * 背景添加透明度
     * @param view
     * @param alpha
     */
    public static void setBackgroundAlpha(View view, float alpha) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                // mutate() gives this view its own drawable state, so changing the alpha does not
                // alter other views that share the same resource drawable.
                drawable = drawable.mutate();
                if (alpha > 1f)
                    alpha = 1f;
                else if (alpha < 0f)
                    alpha = 0f;
                // Alpha is clamped to 0..1 and scaled to 0..255; e.g. 0.5 gives round(127.5) =
                // 128.
                drawable.setAlpha(Math.round(alpha * 255f));
            }
        }
    }

    /**
     * 设置状态栏全透明
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatus(Activity activity) {
        // On API 21 and later the window draws the bar itself in a transparent colour with
        // translucent status cleared; translucent navigation is turned on as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 21 only the translucent-status flag is set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 应用状态栏颜色
     * @param activity
     * @param statusBarColor 状态栏颜色
     */
    public static void applyStatusBarColorCompat(Activity activity, @ColorInt int statusBarColor, int alpha) {
        Window window = activity.getWindow();
        // Always passes the light-status flags to the legacy variant, which requests dark text
        // unconditionally on the checked vendor.
        int flags = lightStatusBarFullscreenFlags;
        applyStatusBarColorLegacy(activity, window, statusBarColor, alpha, flags);
    }

    /**
     * 应用状态栏颜色
     * @param activity
     * @param statusBarColor 状态栏颜色
     */
    public static void applyStatusBarColor(Activity activity, @ColorInt int statusBarColor, int alpha) {
        applyStatusBarColor(activity, activity.getWindow(), statusBarColor, alpha, lightStatusBarFullscreenFlags);
    }

    /**
     * 设置半透明状态栏并让内容适配系统窗口
     */
    @Deprecated
    public static void setTranslucentLegacy(Activity activity) {
        // The check is strictly above KITKAT, so this runs from API 20 on, not on API 19 itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//4.4以上
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            fitSystemWindowsForChildren(window);//设置子view padding
        }
    }

    /**
     * 应用带默认透明度遮罩的透明状态栏
     * @param activity
     */
    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity, defaultAlpha);
    }

    /**
     * 应用透明的状态栏
     * @param alpha 透明度
     */
    public static void setTranslucentStatus(Activity activity, int alpha) {
        // From API 19 on, the status area is made transparent and the children fit system windows;
        // then a black shade with the given alpha is laid over the top of the content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4以下
            return;
        }
        setTranslucentLayout(activity);
        setStatusBarAlphaView(activity, alpha);
    }

    /**
     * 应用不加遮罩的状态栏颜色
     * @param activity
     * @param statusBarColor 状态栏颜色
     */
    public static void setStatusBarColorWithoutAlpha(Activity activity, @ColorInt int statusBarColor) {
        // Alpha 0 makes getBlendedColor return the colour unchanged, including its own alpha
        // channel.
        applyStatusBarColor(activity, statusBarColor, 0);
    }

    /**
     * 设置DecorView的systemUiVisibility，5.0以下返回false
     * @param activity
     * @param visibility
     */
    public static boolean setSystemUiVisibility(Activity activity, int visibility) {
        // Returns whether the flags were applied, so callers can fall back to another approach
        // below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
            return true;
        }
        return false;
    }

    /**
     * 设置透明状态栏并让内容适配系统窗口
     * @param activity
     */
    public static void setTranslucentLayout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4以下
            return;
        }
        // The bar is made transparent first, then padding is applied so the content's top-level
        // views leave room for it.
        setTransparentStatus(activity);
        fitSystemWindowsForChildren(activity.getWindow());
    }

    /**
     * 让content下的子ViewGroup适配系统窗口
     * @param window
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void fitSystemWindowsForChildren(Window window) {
        // Only direct ViewGroup children of the content frame change; plain Views and deeper
        // descendants keep their settings. fitsSystemWindows makes each such child pad itself by
        // the system insets, and clipToPadding keeps its drawing inside that padding.
        ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (contentView != null && contentView.getChildCount() > 0) {
            int childCount = contentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = contentView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup)childView).setClipToPadding(true);
                }
            }
        }
    }

    /**
     * 应用全透明的状态栏。请在setContentView后调用，最好在固定onCreate()方法尾
     * @param activity
     * @param statusBarColor 状态栏颜色
     * @deprecated
     */
    @Deprecated
    public static void addStatusBarColorView(Activity activity, @ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        //4.4 设置状态栏透明
        setTransparentStatus(activity);
        // Searches and adds under the content frame rather than under the decor view used by
        // applyStatusBarColor.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        View statusBar = decorView.findViewById(statusBarViewId);
        if (statusBar != null) {
            // An existing bar view that is hidden is shown again and recoloured, so repeated calls
            // reuse one view.
            if (statusBar.getVisibility() == View.GONE)
                statusBar.setVisibility(View.VISIBLE);
            statusBar.setBackgroundColor(statusBarColor);
        } else {
            decorView.addView(createStatusBarView(activity, statusBarColor));
        }
        fitSystemWindowsForChildren(activity.getWindow());
    }

    /**
     * 应用默认的状态栏
     * @param activity
     * @param statusBarColor 状态栏颜色
     */
    public static void setStatusBarColorDefault(Activity activity, @ColorInt int statusBarColor) {
        // Darkens the colour by defaultAlpha and goes through the legacy path, which always asks
        // for dark text on the checked vendor.
        applyStatusBarColorCompat(activity, statusBarColor, defaultAlpha);
    }

    /**
     * 应用默认的状态栏
     * @param activity
     * @param statusBarColor 状态栏颜色
     */
    public static void setStatusBarColorNoShade(Activity activity, @ColorInt int statusBarColor) {
        // Blends the colour with defaultAlpha (112) through applyStatusBarColor, which requests
        // dark text from the vendor only for lightStatusBarFullscreenFlags, as passed here.
        applyStatusBarColor(activity, statusBarColor, defaultAlpha);
    }

    /**
     * 应用全屏布局的状态栏颜色
     * @param activity
     * @param statusBarColor 状态栏颜色
     */
    public static void setFullscreenStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
        // Uses layoutFullscreenFlags, so no light-status icon flag is set, although the legacy
        // path still requests dark text on the checked vendor.
        applyStatusBarColorLegacy(activity, activity.getWindow(), statusBarColor, defaultAlpha, layoutFullscreenFlags);
    }

    /**
     * 应用状态栏颜色
     * @param context
     * @param window
     * @param statusBarColor
     * @param backgroundAlpha
     * @param flags
     */
    public static void applyStatusBarColorLegacy(Context context, Window window, @ColorInt int statusBarColor, int backgroundAlpha, int flags) {
        // On API 21 and later, system bar backgrounds must be drawn and translucent status cleared
        // for setStatusBarColor to take effect; the colour is darkened by backgroundAlpha first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getBlendedColor(statusBarColor, backgroundAlpha));

            //小米系列手机，设置状态栏黑色字体
            String vendor = Build.MANUFACTURER;
            // The manufacturer is trimmed and compared case-insensitively; a null or empty value
            // becomes an empty string and never matches.
            vendor = !TextUtils.isEmpty(vendor) ? vendor.trim() : "";
            if ("xiaomi".equalsIgnoreCase(vendor)) {
                // context is cast here, so it must be an Activity when the vendor matches.
                setMiuiStatusBarDarkMode((Activity) context, true);
            }

            // The flags replace the decor view's whole systemUiVisibility value rather than being
            // added to it.
            window.getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//4.4
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBar = decorView.findViewById(statusBarViewId);
            if (statusBar != null) {
                if (statusBar.getVisibility() == View.GONE)
                    statusBar.setVisibility(View.VISIBLE);
                statusBar.setBackgroundColor(getBlendedColor(statusBarColor, backgroundAlpha));
            } else {
                // The first call appends a colour view of status-bar height to the decor view;
                // later calls find it by statusBarViewId and recolour it.
                decorView.addView(createColoredStatusBarView(context, statusBarColor, backgroundAlpha));
            }
            fitSystemWindowsForChildren(window);
        }
    }

    /**
     * 应用状态栏颜色，小米手机仅在浅色状态栏flags时使用黑色字体
     * @param context
     * @param window
     * @param statusBarColor
     * @param backgroundAlpha
     * @param flags
     */
    public static void applyStatusBarColor(Context context, Window window, @ColorInt int statusBarColor, int backgroundAlpha, int flags) {
        // Same steps as applyStatusBarColorLegacy, except that the vendor dark-text request
        // depends on the flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getBlendedColor(statusBarColor, backgroundAlpha));

            String vendor = Build.MANUFACTURER;
            vendor = !TextUtils.isEmpty(vendor) ? vendor.trim() : "";
            if ("xiaomi".equalsIgnoreCase(vendor)) {
                // Dark text is requested only when flags equal lightStatusBarFullscreenFlags
                // exactly; any other value, even one that includes the light flag, clears it.
                setMiuiStatusBarDarkMode((Activity) context, flags == lightStatusBarFullscreenFlags);
            }

            window.getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//4.4
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBar = decorView.findViewById(statusBarViewId);
            if (statusBar != null) {
                if (statusBar.getVisibility() == View.GONE)
                    statusBar.setVisibility(View.VISIBLE);
                statusBar.setBackgroundColor(getBlendedColor(statusBarColor, backgroundAlpha));
            } else {
                decorView.addView(createColoredStatusBarView(context, statusBarColor, backgroundAlpha));
            }
            fitSystemWindowsForChildren(window);
        }
    }

    /**
     * 魅族手机设置状态栏深色图标
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        // Returns true only when both vendor fields are found by reflection and the attributes are
        // written back; otherwise the lookup throws and false is returned.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence the null receiver; the window's flags are
                // read from its current attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only that bit and leaves the other bits of the vendor flags as
                // they were.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writes the modified attributes back so the window picks up the change.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    //设置MIUI的状态栏字体颜色
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Any failure in the reflection below is printed and ignored, and the window keeps its
        // current text colour.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The class is loaded by name, so on builds without it the ClassNotFoundException
                // is caught and only logged.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // Both calls pass the same flag as the second argument; the first argument is that
                // flag to turn dark text on, or 0 to turn it off.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置状态栏透明
     */
    public static void setTransparentWindow(final Window window) {
        // On API 21 and later the bar becomes transparent and content lays out behind it; on API
        // 20 only the translucent flag is set, and on API 19 and below nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(layoutFullscreenFlags);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//4.4到5.0
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏半透明黑色遮罩
     * @param activity
     * @param statusBarAlpha
     */
    public static void setStatusBarAlphaView(Activity activity, int statusBarAlpha) {
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        View alphaView = decorView.findViewById(alphaViewId);
        if (alphaView != null) {
            if (alphaView.getVisibility() == View.GONE) {
                alphaView.setVisibility(View.VISIBLE);
            }
            // Pure black with the given alpha; e.g. 112 gives argb(112, 0, 0, 0).
            alphaView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            // Appended under the content frame at status-bar height; later calls find it by
            // alphaViewId.
            decorView.addView(createAlphaView(activity, statusBarAlpha));
        }
    }

    public static View createAlphaView(Activity activity, int statusBarAlpha) {
        View statusBarAlphaView = new View(activity);
        // Full width, with the status bar's height in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarAlphaView.setLayoutParams(params);
        statusBarAlphaView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        statusBarAlphaView.setId(alphaViewId);
        return statusBarAlphaView;
    }

    /**
     * 创建状态栏的占位view
     * @param context
     * @param statusBarColor
     * @return
     */
    public static View createStatusBarView(Context context, @ColorInt int statusBarColor) {
        // Alpha 0 leaves the colour exactly as given.
        return createColoredStatusBarView(context, statusBarColor, 0);
    }

    /**
     * 带着透明度的创建状态栏view
     * @param context
     * @param statusBarColor
     * @param backgroundAlpha
     * @return
     */
    public static View createColoredStatusBarView(Context context, @ColorInt int statusBarColor, int backgroundAlpha) {
        View statusBarView = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(getBlendedColor(statusBarColor, backgroundAlpha));
        statusBarView.setId(statusBarViewId);
        return statusBarView;
    }

    /**
     * On API 17 and later the usable display height is compared with the real one; e.g. real 1920
     * and usable 1794 gives true, because system decorations take the difference. Only the heights
     * are compared.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2
            WindowManager window = activity.getWindowManager();
            Display display = window.getDefaultDisplay();
            Point sizeReal = new Point();
            Point sizeScreen = new Point();
            display.getSize(sizeScreen);
            display.getRealSize(sizeReal);

            hasNavigationBar = sizeReal.y != sizeScreen.y;
        } else {//4.2以下
            // Before API 17, a device with a permanent menu key or a hardware back key is treated
            // as having no soft navigation bar.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                hasNavigationBar = false;
            } else {
                hasNavigationBar = true;
            }
        }
        return hasNavigationBar;
    }

    /**
     * 返回状态栏的高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name; if it is not found the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 返回底部虚拟键盘的高度，如果有的话
     * @param activity
     * @return 没有返回0.
     */
    public static int getNavigationBarHeight(Activity activity) {
        // If the device does not have soft navigation keys, return 0.
        if (!hasNavigationBar(activity)) return 0;

        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Darkens the colour toward black by backgroundAlpha/255 and returns it fully opaque. Example:
     * alpha 112 gives f = 1 - 112/255 ≈ 0.561, so a red channel of 200 becomes (int)(200 × 0.561 +
     * 0.5) = 112. Alpha 0 returns the input unchanged with its own alpha; any other value drops
     * the input's alpha.
     */
    public static int getBlendedColor(@ColorInt int color, int backgroundAlpha) {
        if (backgroundAlpha == 0) {
            return color;
        }
        float f = 1f - (float)backgroundAlpha/255f;
        int red = (int) ((((color >> 16) & 0xFF) * f) + 0.5);
        int green = (int) ((((color >> 8) & 0xFF) * f) + 0.5);
        int blue =  (int) (((color & 0xFF) * f) + 0.5);
        return (0xff << 24) | (red << 16) | (green << 8) | blue;
    }

}
