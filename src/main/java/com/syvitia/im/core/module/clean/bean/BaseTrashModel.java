package com.syvitia.im.core.module.clean.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the junk list (a group, a child or a detail): its junk type, size, selection and check
 * state (0 none, 1 some, 2 all of its children checked).
 */
public class BaseTrashModel extends BaseModel {
    public int type;
    public int trashType;
    public long size;
    public long selectedSize;
    public boolean selected;
    public int checkState;
    public String key;
    public List<TrashChild> childList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTrashType() {
        return trashType;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
        this.type = trashType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        this.checkState = selected ? 2 : 0;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public List<TrashChild> getChildList() {
        return childList;
    }
}
