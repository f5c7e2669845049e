/*
 * Turns a list of trash groups and their child entries into an expandable list. Group rows and
 * child rows are inflated and bound through holder classes, and each holder receives the check
 * listeners stored here. Tapping a group row, unless its count is 5, first notifies
 * groupItemClickListener. It then toggles expansion and marks the title selected to match the new
 * state. Group and child data are read from the groups list, which this class does not declare.
 */
package com.syvitia.android.iggim.clean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.adapter.holder.TrashChildItemViewHolder;
import com.syvitia.android.iggim.clean.adapter.holder.TrashGroupItemViewHolder;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.expand.BaseExpandableAdapter;
import com.syvitia.android.iggim.expand.holder.ChildVH;
import com.syvitia.android.iggim.expand.holder.GroupVH;
import com.syvitia.im.core.module.clean.bean.TrashChild;

public class TrashCleanExpandAdapter extends BaseExpandableAdapter<TrashGroup, TrashChild> {

    /**
     * These listeners are handed to the holders on each bind, so changing one only affects rows
     * bound after the change.
     */
    public TrashGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    public TrashChildItemViewHolder.OnChildCheckListener childCheckListener;
    public TrasjChildDetailsAdapter.OnChildDetailCheckListener childDetailCheckListener;

    @Override
    public GroupVH createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4, parent, false);
        return new TrashGroupItemViewHolder(view);
    }

    @Override
    public TrashGroup getGroup(int groupPosition) {
        return super.getGroup(groupPosition);
    }

    @Override
    public int getChildCount(int groupPosition) {
        // If reading the group throws, for example on an index outside groups, the exception is
        // printed and the group counts as having zero children, the same as a group whose children
        // list is null.
        try {
            if (groups.get(groupPosition).getChildren() == null) return 0;
            return groups.get(groupPosition).children.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void bindGroupViewHolder(GroupVH holder, final int groupPosition) {
        final TrashGroup data = groups.get(groupPosition);
        if (data == null) return;
        // Copies the current expansion state into the bean, because the group holder marks its
        // title selected from data.expanded.
        data.expanded = isGroupExpanded(groupPosition);
        TrashGroupItemViewHolder trashGroupItemViewHolder = (TrashGroupItemViewHolder) holder;
        trashGroupItemViewHolder.bind(groupPosition, data, groupCheckListener);
        // A count-5 group gets no tap handler here; its holder hides the size and check views and
        // makes its clickable layout clickable instead.
        if (data.count != 5) {
            trashGroupItemViewHolder.setClickListener(v -> {
                if (groupItemClickListener != null) {
                    groupItemClickListener.onGroupItemClick(v, groupPosition, data);
                }
                // The toggle runs after the outer listener, so that listener sees the expansion
                // state from before the tap; the title selection is then read back from the new
                // state.
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                }
                trashGroupItemViewHolder.setChecked(isGroupExpanded(groupPosition));
            });
        }
    }

    @Override
    public ChildVH createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.o4, parent, false);
        return new TrashChildItemViewHolder(view);
    }

    @Override
    public void bindChildViewHolder(ChildVH holder, final int groupPosition, final int childPosition) {
        TrashChildItemViewHolder trashChildItemViewHolder = (TrashChildItemViewHolder) holder;
        final TrashGroup trashGroup = groups.get(groupPosition);
        // The child index must be valid in the group's children list; both the child listener and
        // the detail listener go to the holder, which creates or reuses the nested details list.
        trashChildItemViewHolder.bind(groupPosition, childPosition, trashGroup, trashGroup.children.get(childPosition), childCheckListener, childDetailCheckListener);
    }

    public void setGroupCheckListener(TrashGroupItemViewHolder.OnGroupCheckListener groupCheckListener) {
        this.groupCheckListener = groupCheckListener;
    }

    public void setChildCheckListener(TrashChildItemViewHolder.OnChildCheckListener childCheckListener) {
        this.childCheckListener = childCheckListener;
    }

    public void setChildDetailCheckListener(TrasjChildDetailsAdapter.OnChildDetailCheckListener childDetailCheckListener) {
        this.childDetailCheckListener = childDetailCheckListener;
    }

}
