/*
 * Image view whose height is measured under the same constraints as its width, by passing the
 * width spec for both dimensions, so an exact width yields an equal height.
 */
package com.syvitia.app.framework.wl.ui.widget.img;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 重新设置高度：以宽度的测量规格作为高度，保持正方形
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
