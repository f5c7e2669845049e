/*
 * Measures a RelativeLayout with its width constraint used for height too, so an exact width
 * yields an equally tall layout.
 */
package com.syvitia.android.iggim.ui.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {


    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    /**
     * The real height spec is discarded, so a parent's height limit has no effect.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);           //正方形：高度和宽度相同
    }
}
