package com.android.launcher3;

import android.content.ComponentName;

/**
 * An item that is being added (a widget or a shortcut activity) and gets its own view once placed.
 */
public class PendingAddItemInfo extends ItemInfo {

    public ComponentName componentName;

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    /** A pending widget or shortcut keeps the span it was given. */
    @Override
    public void setDefaultSpanDesktopApp() {
    }
}
