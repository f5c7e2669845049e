/*
 * A text view whose three constructors each set the R.drawable.K0 background right after the
 * superclass constructor, so instances created in code and inflated ones start with the same
 * background.
 */
package com.syvitia.app.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvitia.app.common.R;

public class RippleTextView extends AppCompatTextView {
    public RippleTextView(Context context) {
        super(context);
        applyRippleBackground();
    }

    /**
     * Runs after super, so it replaces any background that XML attributes or a style applied.
     */
    private void applyRippleBackground() {
        setBackgroundResource(R.drawable.K0);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRippleBackground();
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRippleBackground();
    }
}
