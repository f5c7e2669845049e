/*
 * Shows a list of PopupMenuData in a RecyclerView as rows with an icon and a title. Each bind
 * installs a click listener that reports the tapped row to the AdapterView-style
 * onItemClickListener and then rebinds every row. The holder also registers itself for clicks,
 * forwarding to the base adapter's listener. The bind-time listener replaces that registration on
 * the same item view, so taps follow the bind path.
 */
package com.syvitia.android.iggim.ui.setting.common;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.common.DisplayUtil;

import java.util.List;

public class ColumnRowPopupMenuAdapter extends BaseRecyclerAdapter<PopupMenuData, ColumnRowPopupMenuAdapter.RecyclerViewHolder> {
    public int menuWidth;
    public boolean selectable = false;
    public boolean topRounded;
    public boolean bottomRounded;
    public AdapterView.OnItemClickListener onItemClickListener;
    public int columnCount = 0;

    public ColumnRowPopupMenuAdapter(Context context, List<PopupMenuData> list){
        super(context);
        replaceItems(list);

    }

    /**
     * These static accessors let the inner holder reach base-adapter fields. The four listener
     * accessors all return the same onRecyclerViewListener, so the null check and the call reach
     * one object.
     */
    public static Context contextOf(ColumnRowPopupMenuAdapter adapter) {
        return adapter.context;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener clickListenerOf(ColumnRowPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener itemClickListenerOf(ColumnRowPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener longClickCheckOf(ColumnRowPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener longClickListenerOf(ColumnRowPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public void setTopRounded(boolean topRounded) {
        this.topRounded = topRounded;
    }

    public void setBottomRounded(boolean bottomRounded) {
        this.bottomRounded = bottomRounded;
    }

    /**
     * Valid positions use the icon resource id as item id, so two items with the same icon share
     * an id. A null list or an out-of-range position falls back to the position.
     */
    @Override
    public long getItemId(int position) {
        if(getData() != null && position>=0 && position <getData().size()){
            return getData().get(position).iconResId;
        }else {
            return position;
        }
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(parent);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder( final RecyclerViewHolder holder, final int position) {
        PopupMenuData information = getData().get(position);
        holder.icon.setImageResource(information.iconResId);
        holder.title.setText(information.title);

        // The captured position is the one at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                // Passes null as parent, the row view, the position, and the icon resource id as
                // the id. The rebind of all rows runs only when a listener is set.
                onItemClickListener.onItemClick(null, holder.itemView, position, information.iconResId);
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Measures str in pixels with the view's own text paint and hands the width to
     * DisplayUtil.pxToDp. A null view gives 0.
     */
    private int measureTextWidth(TextView textView, String str) {
        if (textView != null) {
            Paint p = textView.getPaint();
            float w = p.measureText(str);//得到总体长度
            return DisplayUtil.pxToDp(w);
        }
        return 0;
    }
    /**
     * ViewHolder
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView icon;
        public TextView title;
        public int position;

        /**
         * Inflates layout Z3 without attaching, since RecyclerView attaches item views itself,
         * then looks up the title and icon views.
         */
        public RecyclerViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(contextOf(ColumnRowPopupMenuAdapter.this)).inflate(com.syvitia.android.iggim.R.layout.Z3, parent, false));
            itemView.setOnClickListener(this);
            title = itemView.findViewById(com.cylerix.android.skylauncher.R.id.tv_name);
            icon =  itemView.findViewById(com.syvitia.android.iggim.R.id.r9);

        }

        /**
         * Reaches onRecyclerViewListener only if nothing replaces this view's click listener,
         * passing the holder's position field.
         */
        @Override
        public void onClick(View v) {
            if (clickListenerOf(ColumnRowPopupMenuAdapter.this) != null) {
                itemClickListenerOf(ColumnRowPopupMenuAdapter.this).onItemClick(v, position);
            }
        }

        /**
         * Returning false tells the framework the long press was not consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (longClickCheckOf(ColumnRowPopupMenuAdapter.this) != null) {
                return longClickListenerOf(ColumnRowPopupMenuAdapter.this).onItemLongClick(v, position);
            }
            return false;
        }
    }

}
