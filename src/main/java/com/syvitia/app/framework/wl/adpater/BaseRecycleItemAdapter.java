/*
 * Base RecyclerView adapter that lays out headerCount header rows, then one row per list item,
 * then footerCount footer rows. It maps each adapter position to a view type numbered by the
 * ITEM_TYPE ordinal, and onCreateViewHolder picks one of the three subclass factories by that
 * type. Mutators convert adapter positions to list indexes by subtracting headerCount and send
 * fine-grained notifications; setItems instead notifies the whole set. The header and footer
 * counts are plain fields, so setting them does not notify.
 */
package com.syvitia.app.framework.wl.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleItemAdapter<T extends Object> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ordinals 0, 1 and 2 serve as the view-type numbers, so reordering the constants changes
     * them.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_BOTTOM
    }

    public abstract RecyclerView.ViewHolder createBottomViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public Context context;
    public ArrayList<T> items = new ArrayList<>();
    public LayoutInflater inflater;
    public int headerCount;
    public int footerCount;

    public BaseRecycleItemAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Only notifies RecyclerView of the move; the items list is not reordered, so the caller
        // must move the element itself.
        if (fromPosition >= 0 && toPosition >= 0 && toPosition - getHeaderCount() < items.size() && fromPosition - getHeaderCount() < items.size())
            notifyItemMoved(fromPosition, toPosition);
    }

    public T getItem(int position) {
        // Takes a list index, not an adapter position; use getItemAt for positions that count
        // headers.
        return position < items.size() ? items.get(position) : null;
    }

    public boolean isBottomPosition(int position) {
        return footerCount != 0 && position >= headerCount + getContentCount();
    }

    public int getContentCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public List<T> getItems() {
        return items;
    }

    public void setFooterCount(int count) {
        this.footerCount = count;
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    @Override
    public int getItemCount() {
        return headerCount + getContentCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount=getContentCount();
        // With 1 header, 3 items and 1 footer, position 0 is the header, positions 1 to 3 are
        // content and position 4 is the footer; getItemCount gives 5 for these counts.
        if (headerCount!=0 && position< headerCount)
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        if (footerCount!=0&&position>= headerCount +itemCount)
            return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==ITEM_TYPE.ITEM_TYPE_HEADER.ordinal())
            return createHeaderViewHolder(parent);

        if (viewType==ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal())
            return createContentViewHolder(parent);

        if (viewType==ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal())
            return createBottomViewHolder(parent);

        return null;
    }

    /**
     * position is the adapter position to notify and is supplied by the caller; it is not checked
     * against where t actually was.
     */
    public void removeItem(T t,int position) {
        if (items.remove(t))
            notifyItemRemoved(position);
    }

    public int getFooterCount() {
        return footerCount;
    }

    @Deprecated
    public void removeAt(int position) {
        int index=position-getHeaderCount();//去掉头部后的数据下标
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(position);
            // Rebinds the rows from position onward so their bound positions stay current; the
            // count is the list size minus the adapter position.
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * 插入一条,
     */
    public void insertItem(T t, int position) {
        // position is an adapter position, as in removeAt; positions beyond the list's end are
        // ignored.
        int index = position - getHeaderCount();
        if (index <= items.size()) {
            items.add(index, t);
            notifyItemInserted(position);
        }
    }

    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    /**
     * 清除所有项目
     */
    public void clearItems() {
        int size = items.size();
        if (size > 0) {
            items.clear();
            // The removed range starts after the headers, so header and footer rows stay.
            notifyItemRangeRemoved(getHeaderCount(), size);
        }
    }

    /**
     * 在最后追加一条
     */
    public void addItem(T t) {
        // Appends at the adapter position just past the last item, which comes before any footers.
        insertItem(t, items.size() + getHeaderCount());
    }

    /**
     * 插入多条
     */
    public void insertItems(List<T> list, int start) {
        int index = start - getHeaderCount();
        // Null or empty lists, and starts past the end of the list, are ignored.
        if (index <= items.size() && list != null && list.size() > 0) {
            items.addAll(index, list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /**
     * 用这个替换原来的数据
     */
    public void setItems(List<T> list) {
        if (list == null)
            return;

        if (!list.equals(this.items)) {
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(list);
            }
        }
        if (this.items == null) {
            // Only reached when items was set to null; the caller's list is then adopted itself
            // and must be an ArrayList.
            this.items = (ArrayList<T>) list;
        }

        notifyDataSetChanged();
    }

    /**
     * 在底部添加多条
     */
    public void addItems(List<T> list) {

        insertItems(list, items.size() + getHeaderCount());
    }

    /**
     * 根据View的position
     * 获取adapter中的数据
     */
    public T getItemAt(int position) {
        // Converts the adapter position to a list index; positions past the last item, such as
        // footers, give null.
        position = position - getHeaderCount();
        if (items != null) {
            if (position >= items.size()) {
                return null;
            }
            return items.get(position);
        }
        return null;
    }

}
