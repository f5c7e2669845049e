/*
 * Supplies a text-only list for dialogs, one row per label, with labels taken from a String array
 * or a string-array resource. Optional int or long id arrays supply item ids. Rows are inflated
 * from p_item_dialog_list and reused, and each row's background is chosen from its position so the
 * first and last rows get their own drawables.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitia.app.framework.wl.R;

public class P5ListDialogAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public String[] labels = null;
	public long[] longIds;
	/**
	 * When both id arrays are set, the int ids take precedence in getItemId.
	 */
	public int[] intIds;

	public P5ListDialogAdapter(Context context, String[] labels) {
		inflater = LayoutInflater.from(context);
		this.labels = labels;
	}

	public P5ListDialogAdapter(Context context, int resId) {
		inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		this.labels = resources.getStringArray(resId);
	}

	public P5ListDialogAdapter(Context context, String[] labels, long[] longIds) {
		this(context, labels);
		this.longIds = longIds;
	}

	public P5ListDialogAdapter(Context context, String[] labels, int[] intIds) {
		this(context, labels);
		this.intIds = intIds;
	}

	@Override
	public int getCount() {
		// Null labels make an empty list rather than failing.
		if (labels == null)
			return 0;
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		// The int ids are tried first, then the long ids, then the position itself. For example,
		// with intIds {7, 9} and no long ids, position 1 gives 9 and position 2 gives 2.
		if (intIds != null && position >= 0 && position < intIds.length) {
			return intIds[position];
		}
		if (longIds != null && position >= 0 && position < longIds.length) {
			return longIds[position];
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.p_item_dialog_list,
					parent, false);
		}
		TextView textView = (TextView)convertView.findViewById(R.id.dialog_list_item_text);
		textView.setText(labels[position]);
		// The background is reset on every call, because a reused row may still hold a top or
		// bottom drawable from another position.
		textView.setBackgroundResource(R.drawable.dialog_list_item_bg);

		if (position == 0)
			textView.setBackgroundResource(R.drawable.dialog_list_item_top_bg);
		// With a single row, position 0 is also the last one, so the bottom drawable wins because
		// it is set last.
		if (position == getCount() - 1)
			textView.setBackgroundResource(R.drawable.dialog_list_item_bottom_bg);

		return convertView;
	}

}
