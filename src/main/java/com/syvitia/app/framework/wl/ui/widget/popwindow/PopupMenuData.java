/*
 * Holds one popup menu row: a title, an icon resource id and an order value. The title is given
 * either directly or as a string resource that is resolved at construction.
 */
package com.syvitia.app.framework.wl.ui.widget.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.IdRes;

import com.syvitia.im.core.module.CoreService;

public class PopupMenuData {
    public String			title;
    public int				iconResId;
    public int				order;

    /**
     * Create data with menu description string.
     */
    public PopupMenuData(String title, int iconResId, int order) {
        this.title = title;
        this.iconResId = iconResId;
        this.order = order;
    }

    /**
     * Create data with menu description resource.
     */
    @SuppressLint("ResourceType")
    public PopupMenuData(@IdRes int titleResId, int iconResId, int order) {
        // CoreService must already hold a context. The string is looked up once here and stored in
        // title.
        Context context = CoreService.getInstance().getContext();
        this.title = context.getString(titleResId);
        this.iconResId = iconResId;
        this.order = order;
    }
}
