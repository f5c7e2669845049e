/*
 * EditText that shows a clear icon at its right end while it has focus and holds text, and empties
 * the text when a touch is released over that icon. The icon is taken from the right compound
 * drawable, or from a default resource if there is none. It is shown or hidden by swapping only
 * the right slot of the compound drawables, and setCompoundDrawables keeps any non-null right
 * drawable as the icon. createShakeAnimation builds a horizontal shake that shakeClearIcon or
 * other views can use.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.syvitia.app.framework.wl.R;

/**
 * 带删除图标
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {

    public Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public ClearEditText(Context context) {
        super(context);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 of getCompoundDrawables is the right drawable, so a right drawable set in layout
        // XML becomes the icon instead of the default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden; the focus and text callbacks decide later whether it appears.
        setClearIconVisible(false);
    }

    /**
     * 添加抖动动画
     */
    public void shakeClearIcon() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * 焦点改变的时候，根据是否聚焦
     */
    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (hasFocus) {
            // On gaining focus the icon appears only if text is already present; losing focus
            // always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 输入框里面的内容发生改变的时候
     *
     * @param text   输入的内容
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Runs on every edit, so the icon tracks whether the text is empty; clearing with
        // setText("") comes back here and hides it.
        setClearIconVisible(text.length() > 0);
    }

    /**
     * 给该控件添加一个触摸事件
     *
     * @param event the event
     * @return boolean boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getCompoundDrawables()[2];
        // 如果没有设置图片，则不进行任何操作。
        if (drawable != null) {
            // The hit strip ends at the right padding edge and is as wide as the icon; e.g. width
            // 600, paddingRight 20 and icon width 48 give x between 532 and 580.
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - drawable.getIntrinsicWidth()));
            boolean isInnerHeight = (event.getX() < (getWidth() - getPaddingRight()));
            if (event.getAction() == MotionEvent.ACTION_UP && isInnerWidth && isInnerHeight) {// 如果该事件是抬起事件且x坐标在图标的范围内
                setText("");
            }
        }
        // The event still reaches EditText, so focus and cursor handling go on as usual after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置右侧删除按钮是否可见
     *
     * @param clearIconVisible the clear icon visible
     */
    public void setClearIconVisible(boolean clearIconVisible) {
        Drawable rightDrawable = clearIconVisible ? clearIcon : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Left, top and bottom are passed back unchanged, so only the right slot changes; TextView
        // routes this call through the overridden setCompoundDrawables below.
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]);
    }

    /**
     * 自定义clearIcon
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (right != null) {
            // A null right drawable, as passed when hiding, leaves clearIcon unchanged, so hiding
            // never loses the icon.
            clearIcon = right;
        }
    }

    /**
     * 创建抖动动画
     *
     * @param counts 1秒钟改变几次 counts 决定了图片抖动快慢;
     * @return translate animation
     */
    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator runs the progress through counts sine cycles, so the view swings
        // between -10 and +10 px horizontally; counts 5 gives five swings in the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
