/*
 * Binds PopupMenuData rows, each with an icon, a title and a background chosen from its place in
 * the list. The choice depends on the item count and on the topRounded and bottomRounded flags.
 * Those flags take effect at the next bind, since their setters do not notify. Taps go to
 * onItemClickListener through a listener set at bind time, which then rebinds all rows. That
 * listener replaces the holder's own forwarding to the base adapter listener.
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

public class NotificationPopupMenuAdapter extends BaseRecyclerAdapter<PopupMenuData, NotificationPopupMenuAdapter.RecyclerViewHolder> {
    public int menuWidth;
    public boolean selectable = false;
    public boolean topRounded;
    public boolean bottomRounded;
    public AdapterView.OnItemClickListener onItemClickListener;
    public int columnCount = 0;

    public NotificationPopupMenuAdapter(Context context, List<PopupMenuData> list){
        super(context);
        replaceItems(list);

    }

    /**
     * All four listener accessors return the same onRecyclerViewListener field.
     */
    public static Context contextOf(NotificationPopupMenuAdapter adapter) {
        return adapter.context;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener clickListenerOf(NotificationPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener itemClickListenerOf(NotificationPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener longClickCheckOf(NotificationPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener longClickListenerOf(NotificationPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public void setTopRounded(boolean topRounded) {
        this.topRounded = topRounded;
    }

    public void setBottomRounded(boolean bottomRounded) {
        this.bottomRounded = bottomRounded;
    }

    /**
     * Equal icons give equal ids; a null list or an out-of-range position falls back to the
     * position.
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

        // Replaces the holder's own click listener. The callback gets a null parent, the row view,
        // the bind-time position and the icon id, then rebinds every row.
        holder.itemView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(null, holder.itemView, position, information.iconResId);
                notifyDataSetChanged();
            }
        });
        // The default background is reapplied first because item views are recycled. Without it, a
        // row that once held the first or last position would keep that background.
        holder.itemView.setBackgroundResource(com.syvitia.android.iggim.R.drawable.cb);
        // A lone row always gets its own background, whatever the flags. With several rows, the
        // first changes only when topRounded is false and the last only when bottomRounded is
        // false. Three rows with topRounded false and bottomRounded true give fb, cb, cb.
        if (getItemCount() == 1) {
            holder.itemView.setBackgroundResource(com.syvitia.android.iggim.R.drawable.db);
        } else {
            if (!topRounded && position == 0) {
                holder.itemView.setBackgroundResource(com.syvitia.android.iggim.R.drawable.fb);
            }
            if (!bottomRounded && position == getItemCount() - 1) {
                holder.itemView.setBackgroundResource(com.syvitia.android.iggim.R.drawable.eb);
            }
        }
    }


    /**
     * Returns the text width in the paint's pixels, converted by DisplayUtil.pxToDp, or 0 for a
     * null view.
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

        public RecyclerViewHolder(final ViewGroup parent) {
            // Layout b4 is inflated unattached, as RecyclerView adds item views itself.
            super(LayoutInflater.from(contextOf(NotificationPopupMenuAdapter.this)).inflate(com.syvitia.android.iggim.R.layout.b4, parent, false));
            itemView.setOnClickListener(this);
            title = itemView.findViewById(com.cylerix.android.skylauncher.R.id.tv_name);
            icon =  itemView.findViewById(com.syvitia.android.iggim.R.id.r9);

        }

        /**
         * Runs only while no bind-time listener has replaced it; uses the holder's position field.
         */
        @Override
        public void onClick(View v) {
            if (clickListenerOf(NotificationPopupMenuAdapter.this) != null) {
                itemClickListenerOf(NotificationPopupMenuAdapter.this).onItemClick(v, position);
            }
        }

        /**
         * False leaves the long press unconsumed when no listener is set.
         */
        @Override
        public boolean onLongClick(View v) {
            if (longClickCheckOf(NotificationPopupMenuAdapter.this) != null) {
                return longClickListenerOf(NotificationPopupMenuAdapter.this).onItemLongClick(v, position);
            }
            return false;
        }
    }

}
