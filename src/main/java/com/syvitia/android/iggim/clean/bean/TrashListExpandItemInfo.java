/*
 * Represents one group of an expandable list, with an id, name, key, expanded flag and a list of
 * TrashListChildInfo children. Children can be replaced with setChildren, or appended with
 * addChild and addChildren, which create an ArrayList on first use. Two groups are equal when
 * their groupIds match, whatever their names or children.
 */
package com.syvitia.android.iggim.clean.bean;

import com.syvitia.android.iggim.expand.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

public class TrashListExpandItemInfo implements ExpandableListItem{
    public int groupId;
    public String name;
    public String key;

    public List<TrashListChildInfo> children;
    public boolean expanded = false;

    @Override
    public List<TrashListChildInfo> getChildren() {
        // Returns null until children are set or added; the stored list itself is returned, so
        // changes to it change this group.
        return this.children;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }
    @Override
    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    public void setChildren(List<TrashListChildInfo> children) {
        this.children = children;
    }

    public void addChildren(List<TrashListChildInfo> children) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.addAll(children);
    }

    public void addChild(TrashListChildInfo child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof TrashListExpandItemInfo) {
            TrashListExpandItemInfo trashListExpandItemInfo = (TrashListExpandItemInfo) o;
            return trashListExpandItemInfo.groupId == groupId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Derived from groupId only, e.g. id 3 gives 51, so equal ids always hash alike.
        return this.groupId * 17;
    }

}
