/*
 * Binds a group header of the trash list: its name, child count, expanded state, and a three-state
 * choose-all icon driven by the group's display mode. Edit mode hides the count and shows the
 * choose-all icon in its place. A choose-all tap writes the toggled state into the TrashGroup and
 * notifies OnGroupCheckListener.
 */
package com.syvitia.android.iggim.clean.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.expand.holder.GroupVH;
import com.syvitia.common.MLog;

public class TrashWhiteGroupItemViewHolder extends GroupVH {

    public TextView  mGroupName;
    public TextView  mChildCount;
    public ImageView mChooseAll;

    public View.OnClickListener itemClickListener;

    public TrashWhiteGroupItemViewHolder(View itemView) {
        super(itemView);
        mGroupName = itemView.findViewById(R.id.dl);
        mChildCount = itemView.findViewById(R.id.Nk);
        mChooseAll = itemView.findViewById(R.id.Z2);
    }

    public void bind(final int position, final TrashGroup data, final OnGroupCheckListener onItemClickListener, final boolean isEditMode) {
        mGroupName.setText(data.name);

        MLog.logDebug("onBindView data.getChooseSize()() : " + data.getCheckedSize());

        mChildCount.setText(data.children.size() + "");

        // The name view's selected state mirrors data.expanded, and setTitleSelected can change it
        // later without a rebind.
        mGroupName.setSelected(data.expanded);

        // display mode 0: none selected, 1: partly selected, 2: all selected
        switch (data.getDisplayMode()) {
            case 1:
                mChooseAll.setImageResource(R.drawable.H6);
                break;
            case 2:
                mChooseAll.setImageResource(R.drawable.j7);
                break;
            case 0:
                mChooseAll.setImageResource(R.drawable.z9);
                break;
        }

        if (isEditMode) {
            mChooseAll.setVisibility(View.VISIBLE);
            mChildCount.setVisibility(View.GONE);
        } else {
            mChooseAll.setVisibility(View.GONE);
            mChildCount.setVisibility(View.VISIBLE);
        }

        mChooseAll.setOnClickListener(v -> {
            // The new state comes from toggling the icon view's own selected flag rather than from
            // the group's display mode, and data.setSelected receives that value.
            mChooseAll.setSelected(!mChooseAll.isSelected());
            data.setSelected(mChooseAll.isSelected());
            MLog.logDebug("mChooseAll.setOnClickListener  data.getStatus() : " + data.getDisplayMode());
            if (onItemClickListener != null) {
                // checkAll receives the inverse of the icon's selected state after the toggle.
                onItemClickListener.onGroupChecked(position, !mChooseAll.isSelected(), data);
            }
        });
    }

    /**
     * The listener is stored so that getItemClickListener can return it, and it is also attached
     * to the whole row.
     */
    public void setItemClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
        itemView.setOnClickListener(onClickListener);
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setTitleSelected(final boolean isSelected) {
        mGroupName.setSelected(isSelected);
    }

    public interface OnGroupCheckListener {
        public void onGroupChecked(int groupPosition, boolean checkAll, TrashGroup parent);
    }

}
