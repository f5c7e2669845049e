/*
 * Renders a list of PopupMenuData rows (an icon and a title) in a RecyclerView for a popup menu,
 * and reports taps through an AdapterView.OnItemClickListener. The constructor loads the rows
 * through replaceItems, onCreateViewHolder inflates each row, and onBindViewHolder fills the row,
 * wires its click and picks its background from its position and the two corner flags. The corner
 * flags are read only while binding, so changing them affects only rows bound afterwards.
 */
package com.syvitia.app.framework.wl.ui.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.app.framework.wl.R;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.common.DisplayUtil;

import java.util.List;

public class PopupMenuAdapter extends BaseRecyclerAdapter<PopupMenuData, PopupMenuAdapter.RecyclerViewHolder> {
	/**
	 * Both corner flags default to false. When a flag is false, onBindViewHolder gives the first
	 * (top) or last (bottom) row its own background, unless the list has only one row.
	 */
	public boolean 								topCornerEnabled;
	public boolean 								bottomCornerEnabled;
	public boolean 								dismissOnClick 	= false;
	public int 									selectedIndex 	= 0;
	public int										maxTextWidth;
	public AdapterView.OnItemClickListener			onItemClickListener;


	public PopupMenuAdapter(Context context, List<PopupMenuData> dataList) {
		super(context);
		replaceItems(dataList);
	}

	@Override
	public long getItemId(int id) {
		// When the data is missing or the position is out of range, the position itself is
		// returned. Otherwise the row's icon resource id serves as its item id, so two rows that
		// share an icon also share an id.
		if (getData() == null || id < 0 || id >= getData().size()) return id;
		PopupMenuData data = getData().get(id);
		return data.iconResId;
	}
	
	public void setBottomCornerEnabled(boolean enabled) {
		this.bottomCornerEnabled = enabled;
	}

	public void setTopCornerEnabled(boolean enabled) {
		this.topCornerEnabled = enabled;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerViewHolder(parent);
	}
	
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
		final PopupMenuData data = getData().get(position);
		holder.iconView.setImageResource(data.iconResId);
		holder.titleView.setText(data.title);
		// This replaces the click listener the holder set on itemView in its constructor, so taps
		// reach onItemClickListener and not onRecyclerViewListener. The id argument carries the
		// row's icon resource id, and the parent argument is null.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null) {
					onItemClickListener.onItemClick(null, holder.itemView, position, data.iconResId);
					// Each reported tap is followed by a full rebind of every row. When no
					// listener is set, a tap does nothing.
					notifyDataSetChanged();
				}
			}
		});

		// The default background is set first and then overridden. A single row gets its own
		// background and returns early. Otherwise the first row is overridden when top corners are
		// off, and the last row when bottom corners are off. With three rows and both flags false,
		// rows 0 and 2 are overridden and row 1 keeps the default.
		holder.itemView.setBackgroundResource(R.drawable.n5);
		if (getItemCount() == 1) {
			holder.itemView.setBackgroundResource(R.drawable.o5);
			return;
		}
		if (!topCornerEnabled && position == 0) {
			// 上一截圆角
			holder.itemView.setBackgroundResource(R.drawable.q5);
		}
		if (!bottomCornerEnabled && position == getItemCount() - 1) {
			holder.itemView.setBackgroundResource(R.drawable.p5);
		}
	}
	
	/**
	 * Measures the text with the view's paint and converts the pixel width to dp. A null view
	 * yields 0.
	 */
	private int measureTextWidth(TextView view, String text) {
		if (view != null) {
			return DisplayUtil.pxToDp(view.getPaint().measureText(text));
		} else {
			return 0;
		}
	}
	
	public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView	iconView;
		public TextView	titleView;
		public int 		position;

		public RecyclerViewHolder(ViewGroup parent) {
			// The row layout is inflated without attaching it to the parent, because RecyclerView
			// attaches rows itself.
			super(LayoutInflater.from(context).inflate(R.layout.R0, parent, false));
			itemView.setOnClickListener(this);
			titleView = itemView.findViewById(R.id.q8);
			iconView = itemView.findViewById(R.id.i4);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onItemClick(v, position);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (onRecyclerViewListener != null) {
				return onRecyclerViewListener.onItemLongClick(v, position);
			}

			return false;
		}
	}
	
}
