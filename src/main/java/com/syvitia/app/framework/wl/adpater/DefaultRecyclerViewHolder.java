/*
 * Plain ViewHolder that only wraps the given item view, for rows needing no cached children.
 */
package com.syvitia.app.framework.wl.adpater;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultRecyclerViewHolder extends RecyclerView.ViewHolder {

    public DefaultRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
