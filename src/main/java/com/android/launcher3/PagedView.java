/*
 * Lays its children side by side, each as large as the view, so page n starts at n times the
 * width. A horizontal drag past the touch slop is taken from the children and moves the scroll; on
 * release the view snaps to a page. A Scroller animates snaps through computeScroll. The optional
 * page indicator is told the count, the active page and the scroll after each change.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.android.launcher3.pageindicators.PageIndicator;

/**
 * Pages side by side, each as large as the view; a horizontal swipe goes to the next or
 * previous page.
 */
public class PagedView extends ViewGroup {

    /**
     * Index of the page shown or being snapped to. It is kept within 0 to count - 1, or 0 when
     * there are no pages.
     */
    protected int mCurrentPage;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Set on ACTION_DOWN by both touch handlers. A drag that starts over a child is intercepted
     * later and uses the value from onInterceptTouchEvent.
     */
    private float mDownX;
    private boolean mIsBeingDragged;
    protected PageIndicator mPageIndicator;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageIndicator(PageIndicator indicator) {
        mPageIndicator = indicator;
        updatePageIndicator();
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Shows the page at once. */
    public void setCurrentPage(int page) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Clamps to the page range; with no pages it gives 0.
        mCurrentPage = Utilities.boundToRange(page, 0, Math.max(0, getPageCount() - 1));
        scrollTo(mCurrentPage * getWidth(), 0);
        onPageChanged();
    }

    /** Scrolls to the page. */
    public void snapToPage(int page) {
        int target = Utilities.boundToRange(page, 0, Math.max(0, getPageCount() - 1));
        // Example: width 1080, target page 2, scrollX 1000 gives dx 1160.
        int dx = target * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, 250);
        // Set at once, so getCurrentPage and the indicator report the target while the animation
        // runs.
        mCurrentPage = target;
        invalidate();
        onPageChanged();
    }

    protected void onPageChanged() {
        updatePageIndicator();
    }

    protected void updatePageIndicator() {
        if (mPageIndicator != null) {
            mPageIndicator.setMarkersCount(getPageCount());
            mPageIndicator.setActiveMarker(mCurrentPage);
            // The scroll range is (pages - 1) times the width, never negative.
            mPageIndicator.setScroll(getScrollX(), Math.max(0, (getPageCount() - 1) * getWidth()));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPageIndicator != null) {
            mPageIndicator.setScroll(l, Math.max(0, (getPageCount() - 1) * getWidth()));
        }
    }

    @Override
    public void computeScroll() {
        // Steps the snap animation. Each frame scrolls and asks for another frame until the
        // Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every page is measured exactly to the view's size, whatever the parent's mode.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans x from i times the width to (i + 1) times the width.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // After a size change the current page is scrolled back into line, except during a snap,
        // which would be cut short.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts. Past the slop, this and later events go to
                // onTouchEvent.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                // The view follows the finger from the current page's position, clamped so it
                // cannot scroll past the first or last page.
                scrollTo((int) Utilities.boundToRange(mCurrentPage * getWidth() + dx, 0,
                        Math.max(0, (getPageCount() - 1) * getWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = mDownX - ev.getX();
                int page = mCurrentPage;
                // Must move more than a quarter of the width: 270 px at a width of 1080. Example:
                // 300 px left goes to the next page; 200 px snaps back.
                if (moved > getWidth() / 4f) {
                    page++;
                } else if (moved < -getWidth() / 4f) {
                    page--;
                }
                mIsBeingDragged = false;
                // snapToPage clamps, so a swipe past the first or last page snaps back to it.
                snapToPage(page);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
