/*
 * Gives every RecyclerView item a bottom gap and gives the first item a double-height top gap.
 */
package com.syvitia.android.iggim.ui.subscription;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = spacing;
        // With spacing 8, the first item gets 16 above and 8 below. Every other item gets 0 above,
        // as set by super, and 8 below, so items end up 8 apart.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing * 2;
        }
    }
}
