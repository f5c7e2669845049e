/*
 * A concrete title bar that finds its child views once the layout is inflated, then drives them
 * through the setters declared by TitleBarView. onFinishInflate calls initViews, which fills the
 * public fields by id, and each overridden setter reads those fields, so calls made before
 * initViews runs find them null. Some setters check for null and skip; others assume the views
 * exist. The right side shows the text, the image button, or custom content in titleRightLayout,
 * and adding custom content hides the other two. clearTitleBar drops the bar view, after which
 * background and alpha setters stop acting.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.syvitia.app.framework.util.WidgetUtil;
import com.syvitia.app.framework.util.statusbar.StatusBarUtil;
import com.syvitia.app.framework.wl.R;

public class SecondTitleBarView extends TitleBarView {

    /**
     * Optional marker beside the back control; setShowTitleLeftRedot checks it for null, so a
     * layout without it is tolerated.
     */
    public View   titleLeftRedDot;

    /**
     * The bar whose background and alpha the bar setters change; clearTitleBar sets it to null,
     * after which those setters do nothing.
     */
    public View       titleBar;
    public View       titleBarBackBtn;
    public TextView   titleText;
    public ImageView  titleBackImage;
    public TextView   titleBackText;
    public TextView   titleMsgCount;
    public TextView   titleRightText;
    public View       titleRightImageBtn;
    public ImageView  titleRightImage;
    /**
     * Container for custom right-side content; inflateRightLayout and setTitleRightView both empty
     * it before adding.
     */
    public LinearLayout titleRightLayout;

    public SecondTitleBarView(Context context) {
        super(context);
    }

    public SecondTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SecondTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Looks up the title bar by its own id, else through the parent of the bar view.
    public static SecondTitleBarView findTitleBar(Window window) {
        // Static, so it hides TitleBarView.findTitleBar rather than overriding it. It matches only
        // this subclass, and returns null when neither lookup finds one, for example when the view
        // found is a different TitleBarView subclass.
        View decorView = window.getDecorView();
        View titleBarView = decorView.findViewById(R.id.p4);
        if (titleBarView instanceof SecondTitleBarView) {
            return (SecondTitleBarView) titleBarView;
        } else {
            View titleBar = decorView.findViewById(R.id.R7);
            if (titleBar != null) {
                ViewParent viewParent = titleBar.getParent();
                if (viewParent instanceof SecondTitleBarView) {
                    return (SecondTitleBarView) viewParent;
                }
            }
        }
        return null;
    }

    @Override
    public String setTitleRes(@StringRes int strResId) {
        // A zero id clears the shown title and returns null instead of resolving a string. Any
        // other id is set on the view and its resolved string is returned, even when no title view
        // was bound.
        if (strResId == 0) {
            if (titleText != null) {
                titleText.setText(null);
            }
            return null;
        } else {
            if (titleText != null) {
                titleText.setText(strResId);
            }
            return getContext().getString(strResId);
        }
    }

    @Override
    public TextView setTitleRightTextRes(@StringRes int strResId) {
        // Visibility follows the id: zero empties and hides the right text, and any other id shows
        // it. This needs titleRightText to be bound.
        if (strResId != 0) {
            titleRightText.setText(strResId);
        } else {
            titleRightText.setText(null);
        }
        titleRightText.setVisibility(strResId != 0 ? View.VISIBLE : View.GONE);
        return titleRightText;
    }

    @Override
    public View inflateRightLayout(@LayoutRes int layoutResId) {
        // Old content is removed even when layoutResId is zero. So zero just empties the container
        // and returns null, and it does not bring back the text or image button.
        titleRightLayout.removeAllViews();
        if (layoutResId != 0) {
            // With attachToRoot true, inflate returns the root, so the view returned is
            // titleRightLayout itself and not the inflated child.
            View view = LayoutInflater.from(getContext()).inflate(layoutResId, titleRightLayout, true);
            titleRightImageBtn.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);
            return view;
        }
        return null;
    }

    @Override
    public void initViews() {
        // Some ids come from the shared constants in TitleBarView and others are specific to this
        // layout. An id missing from the inflated layout leaves its field null.
        titleBar = findViewById(R.id.R7);
        titleBarBackBtn = findViewById(backBtnId);
        titleText = (TextView) findViewById(titleId);
        titleBackImage = (ImageView) findViewById(backImageId);
        titleBackText = (TextView) findViewById(R.id.v8);
        titleLeftRedDot = findViewById(leftRedDotId);
        titleMsgCount = (TextView) findViewById(R.id.p8);
        titleRightText = (TextView) findViewById(rightTextId);
        titleRightImageBtn = findViewById(rightImageBtnId);
        titleRightLayout = (LinearLayout) findViewById(R.id.T7);
        titleRightImage = (ImageView) findViewById(R.id.j4);
    }

    @Override
    public void clearTitleBar() {
        // Asks this layout to remove the bar view and drops the reference. A second call then does
        // nothing, and later background or alpha setters are skipped by their null checks.
        if (titleBar != null) {
            removeView(titleBar);
            titleBar = null;
        }
    }

    @Override
    public TextView getTitleTextView() {
        return titleText;
    }

    @Override
    public void onFinishInflate() {
        // super.onFinishInflate already runs initViews through TitleBarView, so the same id
        // lookups happen twice during inflation.
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setBackClickFinish(final Activity ctx) {
        // Replaces any earlier back listener. The listener keeps a reference to the given activity
        // and finishes it on each tap.
        titleBarBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ctx.finish();
            }
        });
    }

    @Override
    public void setBackClickListener(OnClickListener listener) {
        titleBarBackBtn.setOnClickListener(listener);
    }

    @Override
    public void setShowTitleLeftRedot(boolean isShow) {
        // Hiding uses GONE, so the dot takes no space when it is off.
        if(titleLeftRedDot != null){
            if (isShow) {
                titleLeftRedDot.setVisibility(View.VISIBLE);
            } else {
                titleLeftRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitle(CharSequence txt) {
        if (titleText != null) {
            titleText.setText(txt);
        }
    }

    @Override
    public void setTitleBackBtnImage(@ColorRes @DrawableRes int drawableId) {
        titleBackImage.setImageResource(drawableId);
    }

    @Override
    public void setTitleBackBtnVisibility(int visibility) {
        titleBarBackBtn.setVisibility(visibility);
    }

    @Override
    public void setTitleBackText(int strId) {
        // Zero becomes null, which the String overload treats as empty, so the back image is shown
        // instead of text.
        setTitleBackText(strId == 0 ? null : getContext().getString(strId));
    }

    @Override
    public void setTitleBackText(String txt) {
        // The back image and back text are exclusive: null or empty text shows the image and hides
        // the text, and otherwise the image hides and the text shows. Text that is hidden keeps
        // its old string.
        if (TextUtils.isEmpty(txt)) {
            titleBackImage.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.GONE);
        } else {
            titleBackImage.setVisibility(View.GONE);
            titleBackText.setText(txt);
            titleBackText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitleBackTextColor(@ColorRes int color) {
        // Takes a color resource id, not a color value, and resolves it against this view's
        // resources.
        titleBackText.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setTitleBarAlpha(float alpha) {
        if (titleBar != null) {
            StatusBarUtil.setBackgroundAlpha(titleBar, alpha);
        }
    }

    @Override
    public void setTitleBarColor(@ColorInt int color) {
        // Same effect as setTitleBarBackgroundColor; both paint the bar view, not this layout.
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    @Override
    public void setTitleBarBackgroundColor(@ColorInt int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    @Override
    public void setTitleBarBackgroundResource(@ColorRes @DrawableRes int resId) {
        if (titleBar != null) {
            titleBar.setBackgroundResource(resId);
        }
    }

    @Override
    public void setTitleBarResId(@ColorRes @DrawableRes int resid) {
        // Same effect as setTitleBarBackgroundResource.
        if (titleBar != null) {
            titleBar.setBackgroundResource(resid);
        }
    }

    @Override
    public void setTitleClickListener(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    @Override
    public void setTitleLeftEnable(boolean isEnable) {
        // The fade applies only when an image is set: 255 is fully opaque and 128 is about half,
        // for a disabled look. The back button's enabled state changes either way.
        if (titleBackImage.getDrawable() != null) {
            if (isEnable) {
                WidgetUtil.setImageAlphaCompat(titleBackImage, 255);
            } else {
                WidgetUtil.setImageAlphaCompat(titleBackImage, 128);
            }
        }
        titleBarBackBtn.setEnabled(isEnable);
    }

    @Override
    public void setTitleMsgCount(int msgCount) {
        // Only positive counts are shown; for example 3 shows "3". Zero or a negative count hides
        // the badge without clearing its text.
        if (msgCount > 0) {
            titleMsgCount.setVisibility(View.VISIBLE);
            titleMsgCount.setText(String.valueOf(msgCount));
        } else {
            titleMsgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTitleMsgCount() {
        titleMsgCount.setVisibility(View.GONE);
    }

    @Override
    public void setTitleResColor(@ColorInt int color) {
        titleText.setTextColor(color);
    }

    @Override
    public void setTitleRightEnable(boolean isEnable) {
        // Disabling acts on the text, the image button and the image's opacity together. The image
        // drops to 128 of 255 only when a drawable is set.
        titleRightText.setEnabled(isEnable);
        if (titleRightImage.getDrawable() != null) {
            if (isEnable) {
                WidgetUtil.setImageAlphaCompat(titleRightImage, 255);
            } else {
                WidgetUtil.setImageAlphaCompat(titleRightImage, 128);
            }
        }
        titleRightImageBtn.setEnabled(isEnable);
    }

    @Override
    public void setTitleRightImage(@ColorRes @DrawableRes int drawableId) {
        // A zero id hides the image button, and any other id shows it.
        titleRightImageBtn.setVisibility(drawableId != 0 ? View.VISIBLE : View.GONE);
        titleRightImage.setImageResource(drawableId);
    }

    @Override
    public void setTitleRightImageBtnClickListener(OnClickListener listener) {
        titleRightImageBtn.setOnClickListener(listener);
    }

    @Override
    public void setTitleRightImageVisibility(int visibility) {
        titleRightImageBtn.setVisibility(visibility);
    }

    @Override
    public void hideTitleRightImage() {
        // INVISIBLE keeps the button's space in the bar, unlike the GONE used when
        // setTitleRightImage gets a zero id.
        setTitleRightImageVisibility(View.INVISIBLE);
    }

    @Override
    public void showTitleRightImage() {
        setTitleRightImageVisibility(View.VISIBLE);
    }

    @Override
    public void setTitleRightLayoutVisibility(int visibility) {
        titleRightLayout.setVisibility(visibility);
    }

    @Override
    public TextView setTitleRightTextValue(String value) {
        titleRightText.setText(value);
        // Null or empty text hides the right text; any other value shows it.
        titleRightText.setVisibility(!TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
        return titleRightText;
    }

    @Override
    public TextView setTitleRightTextColor(@ColorInt int color) {
        // Each right-text color setter returns the right text view, which is null if it was not
        // bound.
        if (titleRightText != null) {
            titleRightText.setTextColor(color);
        }
        return titleRightText;
    }

    @Override
    public TextView setTitleRightTextColorList(ColorStateList color) {
        if (titleRightText != null) {
            titleRightText.setTextColor(color);
        }
        return titleRightText;
    }

    @Override
    public TextView setTitleRightTextColorRes(@ColorRes int color) {
        if (titleRightText != null) {
            // Resolves the color resource through ContextCompat against the view's context.
            titleRightText.setTextColor(ContextCompat.getColor(getContext(), color));
        }
        return titleRightText;
    }

    @Override
    public void setTitleRightTextBtnClickListener(OnClickListener listener) {
        titleRightText.setOnClickListener(listener);
    }

    @Override
    public void setTitleRightTextVisibility(int visibility) {
        titleRightText.setVisibility(visibility);
    }

    @Override
    public void setTitleRightView(View view) {
        // Passing null only empties the container; it does not show the text or image button
        // again.
        titleRightLayout.removeAllViews();
        if (view != null) {
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, so the added view fills
            // the bar's height. Adding it hides the right text and the image button.
            titleRightLayout.addView(view, new LinearLayout.LayoutParams(-2, -1));
            titleRightImageBtn.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getTitleBackTextView() {
        return titleBackText;
    }

    @Override
    public View getTitleBarBackBtn() {
        return titleBarBackBtn;
    }

    @Override
    public View getTitleRightImageBtn() {
        return titleRightImageBtn;
    }

}
