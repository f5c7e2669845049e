/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row, with dividers and a
 * selection indicator drawn under the tabs. setViewPager must come first: it subscribes a page
 * listener and builds the tabs from the adapter through notifyDataSetChanged. After that, page
 * scrolling moves the indicator and keeps the current tab centred, page selection restyles the
 * tabs through selectTab, and a tab click moves the pager. The style setters store a value and
 * then either restyle the existing tabs or, for layout changes, rebuild them.
 */
package com.syvitia.app.framework.wl.ui.widget.pagerecyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the current tab. Pagers whose
 * adapter is a {@link ViewTabProvider} give their own tab views; others get a text tab per title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter that supplies its own view for each tab instead of a plain
     * text tab.
     */
    public interface ViewTabProvider {
        View getTabView(android.view.ViewGroup parent, int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page at the left of the indicator while dragging; together with currentPositionOffset it
     * places a sticky indicator between two tabs.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Last tab styled as selected; a non-sticky indicator sits under it, and restyling reuses it.
     */
    private int selectedPosition;

    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private boolean selectedBold;
    private int textSize;
    private int noSelectTextSize;
    private ColorStateList textColor;
    private boolean shouldExpand;
    private boolean allCaps = true;
    private boolean needDrawDivider = true;
    private int tabPadding;
    private int indicatorWidth;
    private int indicatorHeight;
    private boolean indicatorSticky = true;
    private int backgroundResIdSelected;
    private int backgroundResIdNoSelect;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower,
        // which the expanding weights need.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the dividers and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        // Selected and unselected text both start at 14 sp, converted here to pixels because
        // selectTab sets sizes in pixels.
        textSize = noSelectTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabPadding = (int) (24 * density);
        indicatorHeight = (int) (2 * density);
        indicatorPaint.setColor(0xFF666666);
        dividerPaint.setColor(0x1A000000);
        dividerPaint.setStrokeWidth(density);
        textColor = ColorStateList.valueOf(0xFF666666);
    }

    /**
     * Throws if the pager has no adapter, because the tabs are built from it; each call adds the
     * page listener to the given pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first, so the row always matches the adapter's current count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof ViewTabProvider) {
                tab = ((ViewTabProvider) adapter).getTabView(tabsContainer, i);
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                text.setText(title == null ? "" : title);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            final int position = i;
            tab.setFocusable(true);
            // The pager's page change then reaches onPageSelected, which does the restyling.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // With expansion, every tab gets zero width and weight 1 and they share the row
            // equally; otherwise each tab takes its content width.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        // Restyles every tab so the new ones match the pager's current page.
        selectTab(currentPosition);
    }

    /**
     * Marks the tab at the position as the selected one and styles every tab for it.
     */
    public void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            // A zero resource id leaves the tab's current background untouched.
            int background = selected ? backgroundResIdSelected : backgroundResIdNoSelect;
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
            // Only text tabs get size, typeface, colour and caps; views from a ViewTabProvider get
            // only the selected flag and background.
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSize : noSelectTextSize);
                // Bold applies only to the selected tab and only when selectedBold is on; other
                // tabs use the style given to setTypeface.
                text.setTypeface(tabTypeface, selected && selectedBold ? Typeface.BOLD : tabTypefaceStyle);
                text.setTextColor(textColor);
                text.setAllCaps(allCaps);
            }
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab and clamps the result at zero: a tab at left 300 and 100 wide, in a
            // 400-wide strip with no offset, scrolls to 300 - 150 = 150.
            scrollTo(Math.max(0, tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        if (needDrawDivider) {
            // Draws one line at the right edge of each tab except the last, over the middle half
            // of the height.
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
            }
        }
        if (indicatorHeight <= 0) {
            return;
        }
        // Sticky: the indicator slides with the page as it is dragged; else it moves on selection.
        int position = indicatorSticky ? currentPosition : selectedPosition;
        // Clamped so a position past the last tab still draws under the last one.
        View tab = tabsContainer.getChildAt(Math.min(position, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (indicatorSticky && currentPositionOffset > 0f && position < count - 1) {
            View next = tabsContainer.getChildAt(position + 1);
            // Interpolates linearly toward the next tab: offset 0.25 between a tab spanning 0–100
            // and one spanning 100–220 gives left 25 and right 130.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // A fixed indicator width keeps the centre of the computed span and replaces its width.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // The scroll offset grows with the drag, so the strip follows the page instead of
            // jumping when the page settles.
            scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            invalidate();
            // Events are forwarded after the strip updates, so a delegate sees the strip already
            // in step.
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the current tab is centred again with no drag offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        restyle();
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
        restyle();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        restyle();
    }

    public void setNoSelectTextSize(int textSizePx) {
        this.noSelectTextSize = textSizePx;
        restyle();
    }

    public void setTextColorResource(int colorRes) {
        this.textColor = ContextCompat.getColorStateList(getContext(), colorRes);
        restyle();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            // Layout params are fixed when tabs are built, so changing expansion rebuilds the
            // tabs; before setViewPager there is nothing to rebuild.
            notifyDataSetChanged();
        }
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        restyle();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setNeedDrawDivider(boolean needDrawDivider) {
        this.needDrawDivider = needDrawDivider;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Unlike the text settings, padding is pushed to existing tabs directly, without
            // restyling.
            tabsContainer.getChildAt(i).setPadding(paddingPx, 0, paddingPx, 0);
        }
    }

    public void setIndicatorWidth(int widthPx) {
        this.indicatorWidth = widthPx;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        this.indicatorHeight = heightPx;
        invalidate();
    }

    public void setIndicatorSticky(boolean sticky) {
        this.indicatorSticky = sticky;
        invalidate();
    }

    public void setBackgroundResIdSelected(int resId) {
        this.backgroundResIdSelected = resId;
        restyle();
    }

    public void setBackgroundResIdNoSelect(int resId) {
        this.backgroundResIdNoSelect = resId;
        restyle();
    }

    private void restyle() {
        // Reapplies all text and background settings for the tab already selected.
        selectTab(selectedPosition);
    }
}
