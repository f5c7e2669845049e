/*
 * List adapter for dialog rows: one string per row with an optional left icon. Each row's
 * background is picked so the first and last rows can carry edge backgrounds and a single row gets
 * its own. Items come from a string-array resource or a given array. Row ids come from an int id
 * array, else a long id array, else the position.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;

/**
 * 设定自定义的dialog列表
 */
public class CustomListDialogAdapter extends BaseAdapter {
    public String[] items = null;
    public LayoutInflater inflater;
    public Resources resources;
    public Drawable[] iconDrawables;
    public int[] itemIds;
    public long[] longItemIds;
    public boolean bottomRounded, topRounded;
    public int itemBackgroundRes;

    public CustomListDialogAdapter(Context context, int arrayId) {
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.items = context.getResources().getStringArray(arrayId);
    }

    public CustomListDialogAdapter(Context context, String[] items) {
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setTopRounded(boolean topRounded) {
        this.topRounded = topRounded;
    }

    public void setItemBackgroundResource(int itemBackgroundRes) {
        this.itemBackgroundRes = itemBackgroundRes;
    }

    /**
     * 设置圆底
     */
    public void setBottomRounded(boolean bottomRounded) {
        this.bottomRounded = bottomRounded;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    /**
     * Only in-range positions use an id array. Example: three items with int ids {10, 20} and no
     * long ids return 10, 20, then 2 for the third row.
     */
    @Override
    public long getItemId(int position) {
        if (itemIds != null && position >= 0 && position < itemIds.length) {
            return itemIds[position];
        }
        if (longItemIds != null && position >= 0 && position < longItemIds.length) {
            return longItemIds[position];
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every attribute below is set again on each call.
        View view = null;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.P0, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(R.id.U1);
        textView.setText(items[position]);
        if (iconDrawables != null && position < iconDrawables.length) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawables[position], null, null, null);
        } else {
            // Clears only the left drawable a recycled row may still carry from another position,
            // and keeps the other three.
            Drawable[] current = textView.getCompoundDrawables();
            textView.setCompoundDrawables(null, current[1], current[2], current[3]);
        }
        // The base background is set first, so a recycled row loses any edge background before the
        // edge rows override it.
        if (itemBackgroundRes != 0) {
            textView.setBackgroundResource(itemBackgroundRes);
        } else {
            textView.setBackgroundResource(R.drawable.U5);
        }
        // Example with three items and both flags false: row 0 gets H2, row 1 the base background
        // and row 2 G2. Setting topRounded or bottomRounded keeps the base background on that edge
        // row.
        if (items.length > 1) { // 设置圆角
            if (!topRounded && position == 0) {
                textView.setBackgroundResource(R.drawable.H2);
            }
            if (!bottomRounded && position == getCount() - 1) {
                textView.setBackgroundResource(R.drawable.G2);
            }
        } else if (items.length == 1) {
            textView.setBackgroundResource(R.drawable.F2);
        }
        return view;
    }

    public void setIcons(Drawable[] icons) {
        this.iconDrawables = icons;
    }

    /**
     * Loads each resource id and sets its bounds to its intrinsic size. A null or empty array
     * clears the icons, and rows beyond the array show no icon.
     */
    public void setIcons(int[] icons) {
        if (icons != null && icons.length > 0) {
            this.iconDrawables = new Drawable[icons.length];
            for (int i = 0; i < icons.length; i ++) {
                iconDrawables[i] = resources.getDrawable(icons[i]);
                iconDrawables[i].setBounds(0, 0, iconDrawables[i].getIntrinsicWidth(), iconDrawables[i].getIntrinsicHeight());
            }
        } else {
            this.iconDrawables = null;
        }
    }

    public CustomListDialogAdapter(Context context, String[] items, int[] itemIds) {
        this(context, items);
        this.itemIds = itemIds;
    }

    public CustomListDialogAdapter(Context context, String[] items, long[] itemIds) {
        this(context, items);
        this.longItemIds = itemIds;
    }
}
