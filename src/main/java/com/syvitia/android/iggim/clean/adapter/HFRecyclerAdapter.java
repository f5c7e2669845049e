/*
 * Splits positions into two parts: the first headers.size() rows are header views, and the rows of
 * each nested adapter follow in turn. View types are encoded so that one RecyclerView can hold
 * them all: headers get negative types, and a nested type is offset by its adapter's index times
 * TYPE_STRIDE. The observer registered for each nested adapter adds offsetOf to that adapter's
 * positions. offsetOf, getItemCount, getItemViewType and onBindViewHolder all walk the same two
 * lists in the same order.
 */
package com.syvitia.android.iggim.clean.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of header views followed by the rows of nested adapters, in the order they were
 * added. Changes a nested adapter announces are passed on at its place in the list.
 */
public class HFRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A nested adapter's own view types must stay within 0..999 to decode correctly; e.g. type 5
     * of adapter 2 becomes 2005, and 2005/1000=2, 2005%1000=5.
     */
    private static final int TYPE_STRIDE = 1000;

    private final List<View> headers = new ArrayList<>();
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();

    /**
     * Every nested row shifts when a header is added or removed, so the whole list is redrawn.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addAdapter(final RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With 2 headers and a first adapter of 3 rows, a change at row 1 of the second
                // adapter is announced at 2+3+1=6.
                notifyItemRangeChanged(offsetOf(adapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(offsetOf(adapter) + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(offsetOf(adapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(offsetOf(adapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The move is announced row by row, each shifted by the same offset, since the
                // outer adapter moves single items.
                int offset = offsetOf(adapter);
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
                }
            }
        });
        notifyDataSetChanged();
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headers.size();
    }

    /**
     * Sums the headers and the rows of every adapter before the given one; an adapter that is not
     * in the list gets the total row count.
     */
    private int offsetOf(RecyclerView.Adapter adapter) {
        int offset = headers.size();
        for (RecyclerView.Adapter a : adapters) {
            if (a == adapter) break;
            offset += a.getItemCount();
        }
        return offset;
    }

    @Override
    public int getItemCount() {
        int count = headers.size();
        for (RecyclerView.Adapter a : adapters) {
            count += a.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Header p gets type -1-p (0 becomes -1, 1 becomes -2), so each header has its own type
        // and onCreateViewHolder recovers its index as -1-viewType.
        if (isHeaderPosition(position)) return -1 - position;
        position -= headers.size();
        for (int i = 0; i < adapters.size(); i++) {
            RecyclerView.Adapter a = adapters.get(i);
            // Encodes the adapter index into the view type; the remaining position is local to
            // adapter a.
            if (position < a.getItemCount()) return i * TYPE_STRIDE + a.getItemViewType(position);
            position -= a.getItemCount();
        }
        // Reached only for a position at or past getItemCount; the message shows what is left
        // after headers and all rows are subtracted.
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only header types are negative, because nested types i*1000+t with t>=0 are never below
        // zero.
        if (viewType < 0) {
            HFFrameLayout frame = new HFFrameLayout(parent.getContext());
            // Headers fill the list's width and take their own height.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View header = headers.get(-1 - viewType);
            // A view can have only one parent, and addView throws if the header still sits in an
            // older frame, so it is detached first.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            frame.addView(header);
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return adapters.get(viewType / TYPE_STRIDE).onCreateViewHolder(parent, viewType % TYPE_STRIDE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            ViewGroup frame = (ViewGroup) holder.itemView;
            View header = headers.get(position);
            // A recycled frame may hold another header, or this header may have moved to another
            // frame; the views are replaced only when this frame does not already hold exactly
            // this header.
            if (frame.getChildCount() != 1 || frame.getChildAt(0) != header) {
                frame.removeAllViews();
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                frame.addView(header);
            }
            return;
        }
        // Uses the same walk as getItemViewType, so the holder reaches the adapter that created
        // it; a position past every row binds nothing.
        position -= headers.size();
        for (RecyclerView.Adapter a : adapters) {
            if (position < a.getItemCount()) {
                a.onBindViewHolder(holder, position);
                return;
            }
            position -= a.getItemCount();
        }
    }
}
