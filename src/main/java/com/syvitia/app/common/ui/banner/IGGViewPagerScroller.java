/*
 * A Scroller that gives every scroll the same length. Both startScroll overloads pass the duration
 * field, 1000 ms unless setDuration changes it, and ignore any duration the caller asks for.
 */
package com.syvitia.app.common.ui.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class IGGViewPagerScroller extends Scroller {

    public int duration = 1000;

    public IGGViewPagerScroller(Context context) {
        super(context);
    }

    public IGGViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public IGGViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setDuration(int time) {
        // Applies to scrolls started afterwards; a scroll already running keeps its length.
        duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The parameter shadows the field, and this.duration is used, so the caller's requested
        // time has no effect.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }


}
