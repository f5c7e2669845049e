/*
 * Represents one expandable group in a trash-cleaning list. It holds a name, item count, depth,
 * sort position, expansion and selection flags, children, and two totals: totalSize for all
 * children and checkedSize for those checked. displayMode doubles as the check state read through
 * getCheckState, so setDisplayMode and setCheckState change the same value. Callers keep
 * checkedSize in step through addCheckedSize and reduceCheckedSize, and shrink totalSize with
 * reduceTotalSize.
 */
package com.syvitia.android.iggim.clean.bean;

import com.syvitia.im.core.module.clean.bean.BaseTrashModel;
import com.syvitia.im.core.module.clean.bean.TrashChild;

import java.util.List;

public class TrashGroup extends BaseTrashModel {
    public int displayMode;
    public int count;
    public String name;
    public long totalSize;
    public boolean expanded;
    public int depth;
    public int sortIndex;
    public boolean selected;
    public long checkedSize;
    public List<TrashChild> children;

    {
        // A new group starts in mode 2, which by getCheckState's comment means fully checked.
        displayMode = 2;
    }


    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getName() {
        return name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void initSizes(long size) {
        // Sets both totals to one value, matching a group that starts fully checked;
        // initSizes(500) gives totalSize 500 and checkedSize 500.
        checkedSize = totalSize = size;
    }

    public void setCheckedSize(long checkedSize) {
        this.checkedSize = checkedSize;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** A group's check state (0 none, 1 some, 2 all) is the mode its check box shows. */
    @Override
    public int getCheckState() {
        return displayMode;
    }

    @Override
    public void setCheckState(int checkState) {
        displayMode = checkState;
    }

    public long getCheckedSize() {
        return checkedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public void setChildren(List<TrashChild> children) {
        this.children = children;
        // Also stores the list in the childList field inherited from BaseTrashModel, so both
        // fields refer to the same list object.
        this.childList = children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getCount() {
        return count;
    }

    public List<TrashChild> getChildren() {
        return children;
    }

    public void addCheckedSize(long size) {
        checkedSize += size;
    }

    public void reduceCheckedSize(long size) {
        // Nothing here keeps checkedSize from going below zero, so callers must not subtract more
        // than was added.
        checkedSize -= size;
    }

    public void reduceTotalSize(long size) {
        totalSize -= size;
    }

}
