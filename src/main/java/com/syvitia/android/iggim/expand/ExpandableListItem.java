package com.syvitia.android.iggim.expand;

import java.util.List;

/**
 * A group of an expandable list: its children and whether it is shown open.
 */
public interface ExpandableListItem {

    List<?> getChildren();

    boolean isExpanded();

    void setExpanded(boolean expand);
}
