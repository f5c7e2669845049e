package com.android.launcher3.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.launcher3.dynamicui.ExtractedColors;

/**
 * Shows the workspace's pages and which one is current; PageIndicatorDesktop draws it.
 */
public abstract class PageIndicator extends FrameLayout {

    protected int mNumPages = 1;
    private CaretDrawable mCaretDrawable;

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setScroll(int currentScroll, int totalScroll) {
    }

    public void setActiveMarker(int activePage) {
    }

    public void setMarkersCount(int numMarkers) {
        mNumPages = numMarkers;
        onPageCountChanged();
    }

    protected void onPageCountChanged() {
    }

    public void setShouldAutoHide(boolean shouldAutoHide) {
    }

    public void updateColor(ExtractedColors extractedColors) {
    }

    /** The desktop settings of the indicator changed. */
    public void onFreshDesktopPageIndicator() {
    }

    /** The setting that shows or hides the drawer handle changed. */
    public void freshAllAppsHandle() {
    }

    public CaretDrawable getCaretDrawable() {
        return mCaretDrawable;
    }

    public void setCaretDrawable(CaretDrawable caretDrawable) {
        mCaretDrawable = caretDrawable;
    }
}
