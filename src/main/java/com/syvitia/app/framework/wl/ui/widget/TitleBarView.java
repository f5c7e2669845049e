/*
 * An abstract base for title bars. It declares the setters that screens call and gives each a
 * default that does nothing or returns null, so a subclass overrides only what its layout
 * supports. onFinishInflate runs initViews once the children exist, and subclasses use the shared
 * id constants to find the standard children. Some defaults, such as the style helpers, hiding and
 * showing the right image, and clearTitleBar, are built from other overridable setters, so their
 * effect comes from the subclass overrides.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.syvitia.app.framework.wl.R;

public abstract class TitleBarView extends RelativeLayout {

    /**
     * Shared child ids that subclass initViews methods use to find the standard bar views.
     */
    public static final int backBtnId = R.id.i6;
    public static final int backImageId = R.id.Q7;
    public static final int titleId = R.id.V7;
    public static final int rightTextId = R.id.U7;
    public static final int rightImageBtnId = R.id.S7;
    public static final int leftRedDotId = R.id.C0;

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Looks up the title bar by its own id, else through the parent of the bar view.
    public static TitleBarView findTitleBar(Window window) {
        // Same lookup as in SecondTitleBarView, but it accepts any TitleBarView subclass. It
        // returns null when the window has neither view or when the parent is not a title bar.
        View decorView = window.getDecorView();
        View titleBarView = decorView.findViewById(R.id.p4);
        if (titleBarView instanceof TitleBarView) {
            return (TitleBarView) titleBarView;
        } else {
            View titleBar = decorView.findViewById(R.id.R7);
            if (titleBar != null) {
                ViewParent viewParent = titleBar.getParent();
                if (viewParent instanceof TitleBarView) {
                    return (TitleBarView) viewParent;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public String setTitleRes(@StringRes int strResId) {
        // Only resolves the string; no view is bound here, so nothing is displayed.
        // SecondTitleBarView overrides this and handles a zero id.
        return getContext().getString(strResId);

    }

    public TextView setTitleRightTextRes(@StringRes int strResId) {
        // Defaults that return a view give null, so callers must check the result when the bar may
        // be a subclass that does not override them.
        return null;
    }

    public View inflateRightLayout(@LayoutRes int layoutResId) {
        return null;
    }

    public void initViews() {
    }

    public void onTitleBarReset() {
    }

    public void onTitleBarShown() {
    }

    public void onTitleBarHidden() {
    }

    public void setTitleRightBtnBackground(@ColorRes @DrawableRes int strResId, boolean isBlue) {

    }

    public void setTitleRightBackgroundRes(@ColorRes @DrawableRes int strResId) {

    }

    public TextView setTitleRightTextValue(String value) {
        return null;
    }

    public TextView setTitleRightTextColor(@ColorInt int color) {
        return null;
    }

    public TextView setTitleRightTextColorList(ColorStateList color) {
        return null;
    }

    public TextView setTitleRightTextColorRes(@ColorRes int color) {
        return null;
    }

    public void hideTitleRightImage() {
        // setTitleRightImageVisibility does nothing here, so this method and showTitleRightImage
        // act only through a subclass override.
        setTitleRightImageVisibility(View.INVISIBLE);
    }

    public void clearTitleBar() {
        // Goes through setTitleBarBackgroundResource, which does nothing here. SecondTitleBarView
        // replaces this method and removes its bar view instead.
        setTitleBarBackgroundResource(R.color.Y);
    }

    public TextView getTitleBackTextView() {
        return null;
    }

    public View getTitleBarBackBtn() {
        return null;
    }

    public View getTitleRightImageBtn() {
        return null;
    }

    public abstract TextView getTitleTextView();

    public void showTitleRightImage() {
        setTitleRightImageVisibility(View.VISIBLE);
    }

    public void setTitleRightView(View view) {
    }

    public void setTitleRightImageDrawable(Drawable drawable, int visibility) {
    }

    public void setTitleBackDrawable(Drawable drawable, int visibility) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, which is when initViews can find them by id.
        initViews();
    }

    public void setBackClickFinish(Activity activity) {
    }

    public void setBackClickListener(OnClickListener listener) {
    }

    public void setShowTitleLeftRedot(boolean isShow) {
    }

    /**
     * This overload is chosen for CharSequence arguments that are not Strings and does nothing
     * here. setTitle(String) below writes through getTitleTextView, so it works in any subclass
     * that binds a title view.
     */
    public void setTitle(CharSequence txt) {
    }

    public void setTitle(String txt) {
        if (getTitleTextView() != null) {
            getTitleTextView().setText(txt);
        }
    }

    public void setTitleBackBtnImage(@ColorRes @DrawableRes int drawableId) {
    }

    public void setTitleBackBtnVisibility(int visibility) {
    }

    public void setTitleBackText(int strId) {
        // Zero maps to null, so a zero id never reaches getString.
        setTitleBackText(strId == 0 ? null : getContext().getString(strId));
    }

    public void setTitleBackText(String txt) {
    }

    public void setTitleBackTextColor(@ColorRes int color) {
    }

    public void setTitleBarAlpha(float alpha) {
    }

    public void setTitleBarColor(@ColorInt int color) {
    }

    public void setTitleBarBackgroundColor(@ColorInt int color) {
    }

    public void setTitleBarBackgroundResource(@ColorRes @DrawableRes int resId) {
    }

    public void setTitleBarResId(@ColorRes @DrawableRes int resid) {
    }

    /** A bar that lets the screen's own background show through. */
    public void setTransparentStyle() {
        setTitleBarBackgroundColor(Color.TRANSPARENT);
    }

    /** Light title and back button over a transparent bar, for dark screen backgrounds. */
    public void setLightStyle() {
        // Both steps depend on subclass overrides of setTitleBarBackgroundColor and
        // setTitleResColor; with the base versions this method changes nothing.
        setTransparentStyle();
        setTitleResColor(Color.WHITE);
    }

    public void setTitleClickListener(OnClickListener listener) {
    }

    public void setTitleLeftEnable(boolean isEnable) {
    }

    public void setTitleMsgCount(int msgCount) {
    }

    public void hideTitleMsgCount() {
    }

    public void setTitleResColor(@ColorInt int color) {
    }

    public void setTitleRightEnable(boolean isEnable) {
    }

    public void setTitleRightImage(@ColorRes @DrawableRes int drawableId) {
    }

    public void setTitleRightImageBtnClickListener(OnClickListener listener) {
    }

    public void setTitleRightImageVisibility(int visibility) {
    }

    public void setTitleRightLayoutVisibility(int visibility) {
    }

    public void setTitleRightTextBtnClickListener(OnClickListener listener) {
    }

    public void setTitleRightTextVisibility(int visibility) {
    }
}
