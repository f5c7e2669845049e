/*
 * Flattens groups into rows: each group is one row, followed by its children while the group
 * object is in expandedGroups. Row positions are not stored. getGroupAdapterPosition and locate
 * work them out on every call by walking the groups from the start. Expansion is keyed by the
 * group object, not its index, and setDataGroup clears it. expandGroup and collapseGroup announce
 * only the child rows they insert or remove, so RecyclerView can animate them.
 */
package com.syvitia.android.iggim.expand;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.android.iggim.expand.holder.ChildVH;
import com.syvitia.android.iggim.expand.holder.GroupVH;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter over groups of children: each group is one row, followed by its children
 * while it is expanded. Subclasses create and bind the group and child rows.
 */
public abstract class BaseExpandableAdapter<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only two view types, and the viewType passed on to createGroupViewHolder and
     * createChildViewHolder.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    /**
     * Keeps the caller's list as it is, without copying it; later changes to it need one of the
     * notify calls.
     */
    protected List<G> groups = new ArrayList<>();
    protected OnGroupItemClickListener<G> groupItemClickListener;
    /**
     * Membership goes by equals and hashCode, so two equal groups share one expand state.
     */
    private final Set<G> expandedGroups = new HashSet<>();

    public abstract int getChildCount(int groupPosition);

    public abstract GroupVH createGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void bindGroupViewHolder(GroupVH holder, int groupPosition);

    public abstract ChildVH createChildViewHolder(ViewGroup parent, int viewType);

    public abstract void bindChildViewHolder(ChildVH holder, int groupPosition, int childPosition);

    public void setDataGroup(List<G> groups) {
        // A null list becomes empty; expand states are dropped because they refer to the old group
        // objects.
        this.groups = groups == null ? new ArrayList<>() : groups;
        expandedGroups.clear();
        notifyDataSetChanged();
    }

    public List<G> getDataGroup() {
        return groups;
    }

    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public boolean isGroupExpanded(int groupPosition) {
        return groupPosition >= 0 && groupPosition < groups.size() && expandedGroups.contains(groups.get(groupPosition));
    }

    public void expandGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size() || isGroupExpanded(groupPosition)) return;
        expandedGroups.add(groups.get(groupPosition));
        // Children are inserted right after the group's row; e.g. group 1 behind an expanded group
        // 0 with 3 children sits at row 4, so its 2 children are announced at rows 5-6.
        notifyItemRangeInserted(getGroupAdapterPosition(groupPosition) + 1, getChildCount(groupPosition));
    }

    public void collapseGroup(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) return;
        expandedGroups.remove(groups.get(groupPosition));
        // The row is computed from earlier groups only, so removing this group's state first does
        // not move it.
        notifyItemRangeRemoved(getGroupAdapterPosition(groupPosition) + 1, getChildCount(groupPosition));
    }

    public void expandAll() {
        expandedGroups.addAll(groups);
        notifyDataSetChanged();
    }

    /** The row of the group in this adapter: every earlier group and its shown children come first. */
    public int getGroupAdapterPosition(int groupPosition) {
        // E.g. group 0 expanded with 2 children and group 1 collapsed: group 2 is at
        // (1+2)+(1+0)=4.
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + (isGroupExpanded(i) ? getChildCount(i) : 0);
        }
        return position;
    }

    public void notifyGroupItemChanged(int groupPosition) {
        notifyItemChanged(getGroupAdapterPosition(groupPosition));
    }

    /** Redraws the group's row and its shown children, as after its check state changed. */
    public void refreshPosition(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) return;
        // The range covers the group row plus its children only while they are shown.
        notifyItemRangeChanged(getGroupAdapterPosition(groupPosition), 1 + (isGroupExpanded(groupPosition) ? getChildCount(groupPosition) : 0));
    }

    public void notifyChildItemRemoved(int groupPosition, int childPosition) {
        if (isGroupExpanded(groupPosition)) {
            notifyItemRemoved(getGroupAdapterPosition(groupPosition) + 1 + childPosition);
        }
    }

    @Override
    public int getItemCount() {
        // The row just past the last group equals the total row count.
        return getGroupAdapterPosition(groups.size());
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? createGroupViewHolder(parent, viewType) : createChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            bindGroupViewHolder((GroupVH) holder, place[0]);
        } else {
            bindChildViewHolder((ChildVH) holder, place[0], place[1]);
        }
    }

    /** Group and child index of an adapter row; the child index is -1 on a group row. */
    private int[] locate(int position) {
        for (int i = 0; i < groups.size(); i++) {
            // A remaining position of 0 is the group row itself.
            if (position == 0) return new int[]{i, -1};
            int shown = isGroupExpanded(i) ? getChildCount(i) : 0;
            // For an expanded group with 2 children, local position 1 is child 0 and 2 is child 1;
            // 3 carries on into the next group.
            if (position <= shown) return new int[]{i, position - 1};
            position -= 1 + shown;
        }
        // Reached only for a position at or past getItemCount.
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    public interface OnGroupItemClickListener<G> {
        void onGroupItemClick(View view, int groupPosition, G group);
    }
}
