/*
 * Wraps the caller's adapter in HeaderAndFooterAdapter so a pull header sits above the rows and a
 * load-more footer below them, and reports progress through OnMultiPurposeListener. A downward
 * scroll that brings the footer on screen starts a page load when the load state is idle. The
 * caller ends the load with loadMoreComplete, loadMoreFailed or setNoMoreData, and a failed footer
 * can be tapped to retry. Dragging down while the list is at its top grows the header; releasing
 * past the refresh distance holds it open and calls onRefresh until refreshComplete closes it. The
 * header and footer toggles only act on an existing wrapper, so they need an adapter set first.
 */
package com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.app.framework.wl.R;
import com.syvitia.common.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks its listener for the next page when the user scrolls to its end (a footer row
 * tells the state) and, where pull-to-refresh is on, for a refresh when its top is pulled down.
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    /**
     * Idle allows a new request; loading and no-more block automatic requests; failed waits for a
     * tap on the footer.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NO_MORE = 3;

    private HeaderAndFooterAdapter wrapAdapter;
    private final TextView refreshHeader;
    private final TextView loadMoreFooter;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private int loadState = STATE_IDLE;
    private String moreLoadingTip;
    /**
     * -1 means no gesture start is recorded; a move event with no prior down takes its own
     * position as the start.
     */
    private float pullStartY = -1;
    private OnMultiPurposeListener listener;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = makeTipView(context);
        // Height 0 keeps the header hidden until a pull resizes it.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        loadMoreFooter = makeTipView(context);
        loadMoreFooter.setOnClickListener(v -> {
            if (loadState == STATE_FAILED) {
                startLoadMore();
            }
        });
        moreLoadingTip = context.getString(R.string.ptr_loading);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The footer is a child of this list only while it is attached, that is, while the
                // end of the list is in view.
                if (isFooterShown()) {
                    if (listener != null) {
                        listener.onFooterMoving();
                    }
                    // Only downward scrolls from the idle state trigger a load, so a request in
                    // flight, a failure or the end of data never asks again here.
                    if (loadState == STATE_IDLE && dy > 0) {
                        startLoadMore();
                    }
                }
            }
        });
    }

    private static TextView makeTipView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(12f);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper, so the header and footer setters and pull handling do
        // nothing until a new adapter is set.
        wrapAdapter = adapter == null ? null : new HeaderAndFooterAdapter(adapter);
        if (wrapAdapter != null) {
            if (pullRefreshEnabled) {
                wrapAdapter.addHeaderView(refreshHeader);
            }
            if (loadMoreEnabled) {
                wrapAdapter.addFooterView(loadMoreFooter);
            }
        }
        // Sets the footer text for the current state before the list first shows it.
        showLoadState();
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Covers a grid set after the adapter; onAttachedToRecyclerView covers one set before.
        if (wrapAdapter != null && layout instanceof GridLayoutManager) {
            wrapAdapter.spanWholeRows((GridLayoutManager) layout);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) {
            if (enabled) {
                // Removing first keeps a single copy of the header, and adding it again places it
                // after any other headers.
                wrapAdapter.removeHeaderView(refreshHeader);
                wrapAdapter.addHeaderView(refreshHeader);
            } else {
                wrapAdapter.removeHeaderView(refreshHeader);
            }
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.removeFooterView(loadMoreFooter);
            if (enabled) {
                wrapAdapter.addFooterView(loadMoreFooter);
            }
        }
    }

    public void setMoreLoadingTip(String tip) {
        moreLoadingTip = tip;
        showLoadState();
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        this.listener = listener;
    }

    /**
     * The page asked for has come: the next scroll to the end asks for another.
     */
    public void loadMoreComplete() {
        setLoadState(STATE_IDLE);
    }

    /**
     * The page asked for failed: the footer offers a retry.
     */
    public void loadMoreFailed() {
        setLoadState(STATE_FAILED);
    }

    /**
     * With true the list has no further pages and asks for none.
     */
    public void setNoMoreData(boolean noMore) {
        setLoadState(noMore ? STATE_NO_MORE : STATE_IDLE);
    }

    public int getLoadState() {
        return loadState;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    private void startLoadMore() {
        // No page is asked for during a refresh or while load-more is off, and the load state
        // stays as it was.
        if (!loadMoreEnabled || refreshing) {
            return;
        }
        setLoadState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setLoadState(int state) {
        loadState = state;
        showLoadState();
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Idle and loading both show the loading tip, which setMoreLoadingTip can replace.
     */
    private void showLoadState() {
        if (loadState == STATE_FAILED) {
            loadMoreFooter.setText(R.string.ptr_load_failed);
        } else if (loadState == STATE_NO_MORE) {
            loadMoreFooter.setText(R.string.ptr_no_more);
        } else {
            loadMoreFooter.setText(moreLoadingTip);
        }
    }

    private boolean isFooterShown() {
        return wrapAdapter != null && loadMoreEnabled && loadMoreFooter.getParent() == this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && !refreshing && wrapAdapter != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY < 0) {
                        pullStartY = e.getRawY();
                    }
                    // Halving gives the pull resistance: a 200-pixel drag opens the header 100
                    // pixels.
                    float pulled = (e.getRawY() - pullStartY) / 2;
                    // Only a downward pull with the list unable to scroll further up is taken;
                    // other moves go to normal scrolling.
                    if (pulled > 0 && !canScrollVertically(-1)) {
                        setHeaderHeight((int) pulled);
                        refreshHeader.setText(pulled >= refreshDistance() ? R.string.ptr_release : R.string.ptr_pull);
                        // Consuming the move keeps the list from scrolling while the header
                        // stretches.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pullStartY = -1;
                    // Compares the header's laid-out height with the refresh distance; below it,
                    // the header snaps shut.
                    if (refreshHeader.getHeight() >= refreshDistance()) {
                        refreshing = true;
                        refreshHeader.setText(R.string.ptr_refreshing);
                        // The header is held at exactly the refresh distance while refreshing, and
                        // refreshComplete resets it to 0.
                        setHeaderHeight(refreshDistance());
                        if (listener != null) {
                            listener.onStateChanged();
                            listener.onRefresh();
                        }
                        return true;
                    }
                    setHeaderHeight(0);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private int refreshDistance() {
        return DisplayUtil.dpToPx(56f);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = height;
        refreshHeader.setLayoutParams(params);
    }

    public interface OnMultiPurposeListener {
        void onRefresh();

        void onLoadMore();

        void onStateChanged();

        void onFooterMoving();
    }

    /**
     * A listener whose callbacks do nothing until overridden.
     */
    public static class SimpleMultiPurposeListener implements OnMultiPurposeListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onStateChanged() {
        }

        @Override
        public void onFooterMoving() {
        }
    }

    /**
     * Wraps a list's adapter with header views above its rows and footer views below them. Each
     * header and footer takes a whole row of a grid.
     */
    public static class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Header view types run upward from Integer.MIN_VALUE and footer types upward from 1000
         * above it, so the two ranges stay apart while there are fewer than 1000 headers.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

        private final RecyclerView.Adapter innerAdapter;
        private final List<View> headers = new ArrayList<>();
        private final List<View> footers = new ArrayList<>();

        /**
         * Re-announces the inner adapter's changes with positions shifted past the headers; moves
         * are sent as a full change.
         */
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        public HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
            this.innerAdapter = innerAdapter;
            innerAdapter.registerAdapterDataObserver(observer);
        }

        public RecyclerView.Adapter getInnerAdapter() {
            return innerAdapter;
        }

        public void addHeaderView(View view) {
            headers.add(view);
            notifyDataSetChanged();
        }

        public void addFooterView(View view) {
            footers.add(view);
            notifyDataSetChanged();
        }

        public void removeHeaderView(View view) {
            if (headers.remove(view)) {
                notifyDataSetChanged();
            }
        }

        public void removeFooterView(View view) {
            if (footers.remove(view)) {
                notifyDataSetChanged();
            }
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public boolean isHeaderOrFooter(int position) {
            // With 1 header and 5 inner rows, position 0 and positions 6 onward are header or
            // footer, and positions 1 to 5 are rows.
            return position < headers.size() || position >= headers.size() + innerAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + innerAdapter.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int inner = innerAdapter.getItemCount();
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            if (position >= headers.size() + inner) {
                // Footers are indexed from the end of the rows: with 1 header and 5 rows, position
                // 6 has type TYPE_FOOTER + 0.
                return TYPE_FOOTER + position - headers.size() - inner;
            }
            return innerAdapter.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Maps a view type back to the header or footer it was made for, by that view's index
            // in its list.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                return new FixedHolder(headers.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!isHeaderOrFooter(position)) {
                // Header and footer views arrive already filled by the caller, so only inner rows
                // are bound, with the header count taken off the position.
                innerAdapter.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                spanWholeRows((GridLayoutManager) manager);
            }
        }

        /**
         * Headers and footers take all the grid's columns; rows keep the spans the grid gave them.
         * A grid spanned before keeps the lookup it had then, so the lookups don't nest.
         */
        public void spanWholeRows(final GridLayoutManager grid) {
            final GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
            // Unwraps an earlier WholeRowLookup to its row lookup, so repeated calls replace the
            // wrapper instead of stacking wrappers.
            grid.setSpanSizeLookup(new WholeRowLookup(current instanceof WholeRowLookup ? ((WholeRowLookup) current).rows : current) {
                @Override
                public int getSpanSize(int position) {
                    // Rows ask the grid's earlier lookup using inner positions, so the inner
                    // adapter's spans are unaffected by the headers.
                    return isHeaderOrFooter(position) ? grid.getSpanCount() : rows.getSpanSize(position - headers.size());
                }
            });
        }

        private abstract static class WholeRowLookup extends GridLayoutManager.SpanSizeLookup {
            final GridLayoutManager.SpanSizeLookup rows;

            WholeRowLookup(GridLayoutManager.SpanSizeLookup rows) {
                this.rows = rows;
            }
        }

        private static class FixedHolder extends RecyclerView.ViewHolder {
            FixedHolder(View view) {
                // The same header or footer view is given to each new holder, so it is taken off
                // any former parent before it is attached again.
                super(detach(view));
                // Not recyclable, so RecyclerView keeps it out of the recycled pool and never
                // reuses a header view for another position.
                setIsRecyclable(false);
            }

            private static View detach(View view) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (view.getLayoutParams() == null) {
                    // Gives the view a full-width, content-height layout when it has none.
                    view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                return view;
            }
        }
    }
}
