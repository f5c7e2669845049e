/*
 * Builds a dialog whose content view holds a list, applying an adapter, an optional title, a
 * background, vertical padding and a window gravity. The setters only store values in fields.
 * create() calls the base builder's create(), finds the list, layout and title views in its
 * content view, and applies those values once. Item listeners are wrapped in EventClass, which
 * receives the created dialog in create(), so each item click or long click first dismisses the
 * dialog and then forwards the event.
 */
package com.syvitia.app.framework.wl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.syvitia.app.framework.wl.R;
import com.syvitia.common.MLog;

public class CustomListDialogBuilder extends BaseDialog.Builder {
	public BaseAdapter adapter = null;
    public EventClass eventListeners;
    public ListView listView;
    public LinearLayout contentLayout;
    
    public int backgroundRes;
    public int padding;
    /**
     * The default centres the window vertically and stretches it horizontally; setGravity replaces
     * the whole value rather than adding flags.
     */
    public int gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
    public String listTitle;
    
	public CustomListDialogBuilder(Context context) {
		super(context);
	}

	public void setAdapter(BaseAdapter adapter, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
		this.adapter = adapter;
		// When both listeners are null no wrapper is made, so create() attaches no item listeners
		// unless an earlier call made one.
		if (itemClickListener != null || itemLongClickListener != null) {
			eventListeners = new EventClass(itemClickListener, itemLongClickListener);
		}
	}

	/** A title shown above the list (X1); none when empty. */
	public void setListTitle(String title) {
		this.listTitle = title;
	}

	public void setPadding(int value) {
		this.padding = value;
	}
	
	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	@Override
	public BaseDialog create() {
        final BaseDialog dialog = super.create();
        View contentView = getContentView();
        listView = (ListView)contentView.findViewById(R.id.dialog_list_view);
        contentLayout = (LinearLayout)contentView.findViewById(R.id.content_layout);
		listView.setAdapter(adapter);
		if (eventListeners != null) {
			// The wrapper needs the dialog before any click can arrive, because each forwarded
			// event starts by dismissing it.
			eventListeners.setDialog(dialog);
			listView.setOnItemClickListener(eventListeners);
			listView.setOnItemLongClickListener(eventListeners);
		}
		TextView titleView = (TextView) contentView.findViewById(R.id.X1);
		// The title view is optional, so a layout without the X1 id simply gets no title.
		if (titleView != null) {
			titleView.setText(listTitle);
			titleView.setVisibility(TextUtils.isEmpty(listTitle) ? View.GONE : View.VISIBLE);
		}
		// Zero means no resource was set, so the layout keeps the background from its XML.
		if (backgroundRes != 0) {
			contentLayout.setBackgroundResource(backgroundRes);
		}
		if (padding > 0) {
			// Only top and bottom padding are set, and start and end padding are forced to zero.
			ViewCompat.setPaddingRelative(contentLayout, 0, padding, 0, padding);
		}
		dialog.getWindow().setGravity(gravity);
		return dialog;
	}
	
	/** Dismisses the dialog before forwarding item clicks to the wrapped listeners. */
	public static class EventClass implements OnItemClickListener, OnItemLongClickListener {

		public OnItemClickListener clickListener = null;
		public OnItemLongClickListener longClickListener;
		public Dialog dialog;

		public EventClass(OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
			this.clickListener = clickListener;
			this.longClickListener = longClickListener;
		}
		
		public void setDialog(Dialog obj) {
			this.dialog = obj;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A failed dismissal is only logged, so the wrapped listener still receives the click.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				MLog.logErrorWithTag("MLog", e.getMessage());
			}
			if (clickListener != null) {
				clickListener.onItemClick(parent, view, position, id);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				MLog.logErrorWithTag("MLog", e.getMessage());
			}
			if (longClickListener != null) {
				return longClickListener.onItemLongClick(parent, view, position, id);
			}
			// With no long-click listener the event is reported as not consumed.
			return false;
		}
	} 
}
