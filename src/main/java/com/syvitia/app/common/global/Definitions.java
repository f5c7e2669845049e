package com.syvitia.app.common.global;

/**
 * Shared definitions of the launcher's items.
 */
public class Definitions {

    /** Where an item sits: on a desktop page, in a folder or in the dock. */
    public enum ItemPosition {
        Desktop, Group, Dock
    }
}
