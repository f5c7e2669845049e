package com.syvitia.android.iggim.expand.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a child under a group in a BaseExpandableAdapter.
 */
public class ChildVH extends RecyclerView.ViewHolder {

    public ChildVH(View itemView) {
        super(itemView);
    }
}
