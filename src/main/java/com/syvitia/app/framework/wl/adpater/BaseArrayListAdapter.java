/*
 * Base ListView adapter that keeps its rows in one public ArrayList and leaves view creation to
 * subclasses. Most mutators change that list and then call notifyDataSetChanged. addItem and
 * insertItem do not notify, so callers must do so after using them. getItems hands out the live
 * list, which setItems and updateItems refill in place rather than replace.
 */
package com.syvitia.app.framework.wl.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**基础ArrayListAdapter，使用时只需要继承此类，实现getView即可<br/>
 * 支持外部：<br/>
 * 添加--addItem、addItems<br/>
 * 更新--setItems、updateItems<br/>
 * 删除--removeItemAt、removeItem、removeItems、clearItems<br/>
 * 插入--insertItem、insertItems <br/>
 * */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

    public Context context;
    public ArrayList<T> items= new ArrayList<>();
    public LayoutInflater inflater;
    public BaseArrayListAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 添加一项
     */
    public void addItem(T t) {
        items.add(t);
    }
    /**
     * 更新内部list
     * */
    public void setItems(Collection<T> its) {
        // An equal collection leaves the list alone but still notifies; otherwise the contents are
        // copied in. The items-null branch adopts the caller's collection itself, which must then
        // be an ArrayList.
        if (its == null)
            return;

        if (!its.equals(this.items)) {
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(its);
            }
        }
        if (this.items == null) {
            this.items = (ArrayList<T>) its;
        }

        notifyDataSetChanged();
    }
    /**
     * 更新内部list
     * */
    public void updateItems(Collection<T> its) {
        if (its == null)
            return;

        if (!items.equals(its)) {
            items.clear();
            items.addAll(its);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public T getItem(int position) {
        if (items != null) {
            // Positions at or past the end give null instead of throwing.
            if (position >= items.size()) {
                return null;
            }
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public abstract View getView(int arg0, View convertView, ViewGroup parent);

    public void insertItem(int index, T t) {
        // Clamps the index into 0..size: with 5 items, an index of 9 appends at 5 and an index of
        // -3 inserts at 0. No notification follows.
        if (index < 0) {
            index = 0;
        } else if (index > items.size()) {
            index = items.size();
        }

        items.add(index, t);
    }
    /**
     * 插入一组
     */
    public void insertItems(int index, Collection<T> its) {
        if (items != null) {
            // Unlike insertItem, the index is not clamped; ArrayList.addAll throws for an index
            // outside 0..size.
            items.addAll(index, its);
            notifyDataSetChanged();
        }
    }

    public void removeItem(T t) {
        if (items.remove(t))
            notifyDataSetChanged();
    }


    /**
     * 添加一组
     */
    public void addItems(Collection<T> its) {
        if (items != null) {
            items.addAll(its);
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Out-of-range indexes are ignored, and no notification is sent for them.
     */
    public void removeItemAt(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除指定的项
     */
    public void removeItems(List<T> list) {
        if (list != null && list.size() != 0) {
            // removeAll drops every occurrence of each listed element, not just the first.
            items.removeAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除所有项目
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

}
