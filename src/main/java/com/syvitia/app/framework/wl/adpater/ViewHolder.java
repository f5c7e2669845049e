/*
 * Caches lookups on a view in a SparseArray stored as that view's tag and keyed by id. getView
 * fills the cache with findViewById results, and the tag value methods share the same map, so an
 * id used for both collides. The view's tag must be unset or already this map, since getTags casts
 * it.
 */
package com.syvitia.app.framework.wl.adpater;

import android.util.SparseArray;
import android.view.View;

/**
 * @desc viewHolder
 */
public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View view, int id) {
        SparseArray<Object> tags = getTags(view);
        Object obj = tags.get(id);
        if (obj != null) {
            return (T) obj;
        }
        T result = (T) view.findViewById(id);
        tags.put(id, result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getTagValue(View view, int id) {
        return (T) getTags(view).get(id);
    }

    public static SparseArray<Object> getTags(View view) {
        SparseArray<Object> tags = (SparseArray<Object>) view.getTag();
        if (tags == null) {
            tags = new SparseArray<Object>();
            view.setTag(tags);
        }
        return tags;
    }

    public static <T> void setTagValue(View view, int id, T value) {
        SparseArray<Object> tags = getTags(view);
        tags.put(id, value);
    }
}
