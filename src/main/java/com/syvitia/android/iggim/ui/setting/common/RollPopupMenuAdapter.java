/*
 * Binds RollPopupMenuData rows, each with an icon, a title and an optional badge. Each row's
 * background is chosen from the item count and the topRounded and bottomRounded flags. A tap goes
 * to onItemClickListener through a listener set at bind time, which replaces the holder's
 * forwarding to the base adapter listener. After the tap, every row is rebound so icons, badges
 * and backgrounds refresh.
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

import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.common.DisplayUtil;

import java.util.List;

public class RollPopupMenuAdapter extends BaseRecyclerAdapter<RollPopupMenuData, RollPopupMenuAdapter.RecyclerViewHolder> {
    public int menuWidth;
    public boolean selectable = false;
    public boolean topRounded;
    public boolean bottomRounded;
    public AdapterView.OnItemClickListener onItemClickListener;
    public int columnCount = 0;

    public RollPopupMenuAdapter(Context context, List<RollPopupMenuData> list){
        super(context);
        replaceItems(list);

    }

    /**
     * The listener accessors all return the single onRecyclerViewListener field.
     */
    public static Context contextOf(RollPopupMenuAdapter adapter) {
        return adapter.context;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener clickListenerOf(RollPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener itemClickListenerOf(RollPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener longClickCheckOf(RollPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public static BaseRecyclerAdapter.OnRecyclerViewListener longClickListenerOf(RollPopupMenuAdapter adapter) {
        return adapter.onRecyclerViewListener;
    }

    public void setTopRounded(boolean topRounded) {
        this.topRounded = topRounded;
    }

    public void setBottomRounded(boolean bottomRounded) {
        this.bottomRounded = bottomRounded;
    }

    @Override
    public long getItemId(int position) {
        // The icon resource doubles as item id, shared by rows with the same icon; invalid
        // positions fall back to the position.
        if(getData() != null && position>=0 && position <getData().size()){
            return getData().get(position).iconRes;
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
        RollPopupMenuData information = getData().get(position);
        // The icon is applied as the view background, not the image source, so it is stretched to
        // the view's bounds.
        holder.icon.setBackgroundResource(information.iconRes);
        holder.title.setText(information.text);
        // A badgeRes of 0 or less hides the badge with GONE, freeing its space. The else branch
        // matters because a recycled holder may still show an earlier badge.
        if (information.badgeRes > 0) {
            holder.badge.setBackgroundResource(information.badgeRes);
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                // Reports the bind-time position with iconRes as the id; the full rebind runs only
                // when a listener is set.
                onItemClickListener.onItemClick(null, holder.itemView, position, information.iconRes);
                notifyDataSetChanged();
            }
        });
        // Resetting to the default first keeps recycled rows from carrying the first- or last-row
        // background.
        holder.itemView.setBackgroundResource(com.syvitia.android.iggim.R.drawable.cb);
        // One row gets db regardless of flags. Otherwise row 0 gets fb when topRounded is false,
        // and the last row gets eb when bottomRounded is false; with two rows both can apply.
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
     * Pixel width from the view's paint goes through DisplayUtil.pxToDp; a null view returns 0.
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
        public ImageView badge;
        public TextView title;
        public int position;

        public RecyclerViewHolder(final ViewGroup parent) {
            // Inflates c4 unattached, then finds the title, badge and icon views used by
            // onBindViewHolder.
            super(LayoutInflater.from(contextOf(RollPopupMenuAdapter.this)).inflate(com.syvitia.android.iggim.R.layout.c4, parent, false));
            itemView.setOnClickListener(this);
            title = itemView.findViewById(com.cylerix.android.skylauncher.R.id.tv_name);
            badge = itemView.findViewById(com.syvitia.android.iggim.R.id.B9);
            icon =  itemView.findViewById(com.syvitia.android.iggim.R.id.r9);

        }

        /**
         * Forwards to the base listener with the holder's position field, and only while no
         * bind-time listener has replaced it.
         */
        @Override
        public void onClick(View v) {
            if (clickListenerOf(RollPopupMenuAdapter.this) != null) {
                itemClickListenerOf(RollPopupMenuAdapter.this).onItemClick(v, position);
            }
        }

        /**
         * Returns false, leaving the press unconsumed, when no base listener exists.
         */
        @Override
        public boolean onLongClick(View v) {
            if (longClickCheckOf(RollPopupMenuAdapter.this) != null) {
                return longClickListenerOf(RollPopupMenuAdapter.this).onItemLongClick(v, position);
            }
            return false;
        }
    }

}
