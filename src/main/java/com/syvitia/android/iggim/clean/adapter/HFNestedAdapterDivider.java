/*
 * Works out, child by child, whether a row gets a divider, reserves that much space after it in
 * getItemOffsets, then paints the drawable into that space in onDraw. Orientation chooses between
 * a strip below the row and a strip to its right. Until setDrawable is called, no space is
 * reserved and nothing is drawn.
 */
package com.syvitia.android.iggim.clean.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider after every row of an HFRecyclerAdapter's nested adapters, none after its
 * header views.
 */
public class HFNestedAdapterDivider extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value draws horizontal-style
     * dividers to the right of rows.
     */
    private final int orientation;
    private Drawable divider;

    public HFNestedAdapterDivider(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    /**
     * Rows get no divider when no drawable is set, when the child no longer has an adapter
     * position (NO_POSITION), or when it is a header of an HFRecyclerAdapter; every other row gets
     * one, the last included.
     */
    private boolean hasDivider(View view, RecyclerView parent) {
        if (divider == null) return false;
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION
                && !(adapter instanceof HFRecyclerAdapter && ((HFRecyclerAdapter) adapter).isHeaderPosition(position));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Adds space under the row equal to the drawable's height; e.g. a 2px drawable pushes
            // the next row down 2px.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts below the row's bottom margin and adds its translation, so the divider
                // moves with a row while it animates.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                // Horizontal counterpart: starts right of the row's right margin, plus its X
                // translation.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
