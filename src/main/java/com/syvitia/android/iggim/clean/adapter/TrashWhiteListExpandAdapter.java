/*
 * Shows trash groups and their children as an expandable list that also carries an all-checked
 * flag, which every group and child holder receives on bind. setAllChecked stores the flag and
 * rebinds the visible rows through notifyDataSetChanged, so holders redraw from it. selectAll
 * changes the group beans directly and reports each change to the group listener, but does not
 * refresh the list itself. Group taps notify groupItemClickListener, toggle expansion and mirror
 * the new state on the title.
 */
package com.syvitia.android.iggim.clean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.adapter.holder.TrashWhiteChildItemViewHolder;
import com.syvitia.android.iggim.clean.adapter.holder.TrashWhiteGroupItemViewHolder;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.expand.BaseExpandableAdapter;
import com.syvitia.android.iggim.expand.holder.ChildVH;
import com.syvitia.android.iggim.expand.holder.GroupVH;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.clean.bean.TrashChild;

public class TrashWhiteListExpandAdapter extends BaseExpandableAdapter<TrashGroup, TrashChild> {

    public TrashWhiteGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    public TrashWhiteChildItemViewHolder.OnChildCheckListener childCheckListener;
    /**
     * Every bind reads this field; writing it directly skips the list refresh that setAllChecked
     * performs.
     */
    public boolean allChecked = false;

    public boolean isAllChecked() {
        return allChecked;
    }

    @Override
    public GroupVH createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p4, parent, false);
        return new TrashWhiteGroupItemViewHolder(view);
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Requires each group's children list to be non-null and the index to be in range, since
        // nothing here guards against either.
        return groups.get(groupPosition).children.size();
    }

    @Override
    public void bindGroupViewHolder(GroupVH holder, final int groupPosition) {
        final TrashGroup data = groups.get(groupPosition);
        // Copies expansion into the bean so the holder can draw from it.
        data.expanded = isGroupExpanded(groupPosition);
        final TrashWhiteGroupItemViewHolder trashGroupItemViewHolder = ((TrashWhiteGroupItemViewHolder) holder);
        trashGroupItemViewHolder.bind(groupPosition, data, groupCheckListener, allChecked);
        // Every group gets the toggle handler whatever its count, unlike the clean adapter, which
        // skips count 5.
        trashGroupItemViewHolder.setItemClickListener(v -> {
            if (groupItemClickListener != null) {
                groupItemClickListener.onGroupItemClick(v, groupPosition, data);
            }
            if (isGroupExpanded(groupPosition)) {
                collapseGroup(groupPosition);
            } else {
                expandGroup(groupPosition);
            }
            trashGroupItemViewHolder.setTitleSelected(isGroupExpanded(groupPosition));
        });
    }

    public void setAllChecked(boolean checked) {
        this.allChecked = checked;
        // A full refresh, so every bound holder receives the new flag.
        notifyDataSetChanged();
    }

    @Override
    public ChildVH createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.q4, parent, false);
        return new TrashWhiteChildItemViewHolder(view);
    }

    @Override
    public void bindChildViewHolder(ChildVH holder, final int groupPosition, final int childPosition) {
        TrashWhiteChildItemViewHolder trashChildItemViewHolder = (TrashWhiteChildItemViewHolder) holder;
        TrashGroup trashGroup = groups.get(groupPosition);
        // The all-checked flag is passed along with the child listener, so each child row can draw
        // its check state from it.
        trashChildItemViewHolder.bind(groupPosition, childPosition, trashGroup, trashGroup.children.get(childPosition), childCheckListener, allChecked);
    }

    public void setGroupCheckListener(TrashWhiteGroupItemViewHolder.OnGroupCheckListener groupCheckListener) {
        this.groupCheckListener = groupCheckListener;
    }

    public void setChildCheckListener(TrashWhiteChildItemViewHolder.OnChildCheckListener childCheckListener) {
        this.childCheckListener = childCheckListener;
    }

    /**
     * Moves every group to the selected or unselected state and reports each changed group with
     * its index. Groups already at checkState 2 when selecting, or 0 when deselecting, are skipped
     * and not reported. With no group listener every group is still changed, but none is
     * reported.
     */
    public void selectAll(boolean isSelect) {
        // No refresh follows the loop; the caller must update the list if the rows need to redraw.
        // Example: selecting three groups at checkState 0, 2 and 1 changes and reports indices 0
        // and 2 and skips index 1.
        for (int i = 0; i < groups.size(); i++) {
            TrashGroup data = groups.get(i);
            if (isSelect && data.getCheckState() != 2) {
                data.setSelected(true);
                MLog.logDebug("mChooseAll.setOnClickListener  data.getStatus() : " + data.getDisplayMode());
                // The field is copied into a local so that the null check and the call use the
                // same reference.
                TrashWhiteGroupItemViewHolder.OnGroupCheckListener listener = groupCheckListener;
                if (listener == null) continue;
                listener.onGroupChecked(i, true, data);
            } else if (!isSelect && data.getCheckState() != 0) {
                data.setSelected(false);
                MLog.logDebug("mChooseAll.setOnClickListener  data.getStatus() : " + data.getDisplayMode());
                TrashWhiteGroupItemViewHolder.OnGroupCheckListener listener = groupCheckListener;
                if (listener == null) continue;
                listener.onGroupChecked(i, false, data);
            }
        }
    }
}
