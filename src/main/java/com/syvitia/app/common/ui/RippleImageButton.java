/*
 * An image view whose three constructors each set the R.drawable.K0 background right after the
 * superclass constructor, so instances created in code and inflated ones start with the same
 * background.
 */
package com.syvitia.app.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvitia.app.common.R;

public class RippleImageButton extends AppCompatImageView {
    public RippleImageButton(Context context) {
        super(context);
        applyRippleBackground();
    }

    /**
     * Runs after super, so it replaces any background that XML attributes or a style applied.
     */
    private void applyRippleBackground() {
        setBackgroundResource(R.drawable.K0);
    }

    public RippleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRippleBackground();
    }

    public RippleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRippleBackground();
    }
}
