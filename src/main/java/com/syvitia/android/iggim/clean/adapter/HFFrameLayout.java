package com.syvitia.android.iggim.clean.adapter;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Holds a header or footer view of HFRecyclerAdapter; setCanAnimate(false) keeps the list's layout
 * animation off this row.
 */
public class HFFrameLayout extends FrameLayout {

    private boolean canAnimate = true;

    public HFFrameLayout(Context context) {
        super(context);
    }

    public void setCanAnimate(boolean canAnimate) {
        this.canAnimate = canAnimate;
    }

    @Override
    public void setAnimation(Animation animation) {
        if (canAnimate || animation == null) {
            super.setAnimation(animation);
        }
    }
}
