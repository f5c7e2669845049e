package com.syvitia.app.common.ui.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The banner's ViewPager: page changes scroll with an IGGViewPagerScroller, so they take its fixed
 * duration instead of ViewPager's short default.
 */
public class IGGViewPager extends ViewPager {

    public IGGViewPager(Context context) {
        this(context, null);
    }

    public IGGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager keeps its scroller in a private field and offers no setter.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new IGGViewPagerScroller(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
