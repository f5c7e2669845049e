/*
 * Divides a page into countX by countY equal cells and places child views on them.
 * addViewToCellLayout checks that the span fits inside the grid. It then hands the child to the
 * inner container with a CellParams holding its cell and span. The container measures each child
 * to exactly its span of cells and places it at its cell's top-left corner. The grid starts at 4
 * by 4, and setGridSize changes it and requests a new layout.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


/**
 * A page of the grid: countX by countY cells, each child placed on its cells.
 */
public class CellLayout extends FrameLayout {

    private int mCountX;
    private int mCountY;
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All item views go into this single inner container, so removeAllItems and
        // getShortcutsAndWidgets act on it and not on the CellLayout itself.
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context, this);
        addView(mShortcutsAndWidgets, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGridSize(4, 4);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public ViewGroup getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    /** Adds the child on its cells; false when they lie outside the grid. */
    public boolean addViewToCellLayout(View child, int cellX, int cellY, int spanX, int spanY) {
        // Only the grid bounds are checked here: on a 4 by 4 grid, cellX 3 with spanX 2 reaches 5
        // > 4 and is refused. Cells held by other children are left to callers, as
        // Launcher.dropIcon does with GridOccupancy.
        if (cellX < 0 || cellY < 0 || cellX + spanX > mCountX || cellY + spanY > mCountY) {
            return false;
        }
        CellParams lp = new CellParams(cellX, cellY, spanX, spanY);
        mShortcutsAndWidgets.addView(child, lp);
        return true;
    }

    public void removeAllItems() {
        mShortcutsAndWidgets.removeAllViews();
    }

    public static class CellParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public CellParams(int cellX, int cellY, int spanX, int spanY) {
            // The container ignores these inherited width and height values and sizes each child
            // from its span instead.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            cellHSpan = spanX;
            cellVSpan = spanY;
        }
    }

    /** Lays out the children on their cells. */
    public static class ShortcutAndWidgetContainer extends ViewGroup {

        private final CellLayout mParent;

        ShortcutAndWidgetContainer(Context context, CellLayout parent) {
            super(context);
            mParent = parent;
        }

        private int cellWidth(int width) {
            // The count is treated as at least 1, so a count of zero can't divide by zero. Integer
            // division leaves any leftover pixels unused: a width of 1000 over 3 columns gives
            // cells of 333px.
            return width / Math.max(1, mParent.mCountX);
        }

        private int cellHeight(int height) {
            return height / Math.max(1, mParent.mCountY);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The container always takes the full size it is offered, whatever the spec's mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int cw = cellWidth(width);
            int ch = cellHeight(height);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellParams lp = (CellParams) child.getLayoutParams();
                // A child spanning 2 columns of 270px is measured at exactly 540px wide.
                child.measure(MeasureSpec.makeMeasureSpec(cw * lp.cellHSpan, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ch * lp.cellVSpan, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cw = cellWidth(r - l);
            int ch = cellHeight(b - t);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellParams lp = (CellParams) child.getLayoutParams();
                int left = lp.cellX * cw;
                int top = lp.cellY * ch;
                // The size measured above is reused, so a child at cell (2, 1) with 270 by 300
                // cells is placed from (540, 300).
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            // onMeasure and onLayout cast every child's params to CellParams, so children are
            // expected to arrive through addViewToCellLayout.
            return p instanceof CellParams;
        }
    }
}
