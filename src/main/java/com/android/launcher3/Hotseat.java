/*
 * Holds the dock as one CellLayout that fills this frame. resetLayout clears it and makes it one
 * row of numIcons cells; Launcher.bindWorkspace calls it before adding the dock items.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The dock: one row of icons under the desktop pages.
 */
public class Hotseat extends FrameLayout {

    private final CellLayout mContent;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new CellLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CellLayout getLayout() {
        return mContent;
    }

    public void resetLayout(int numIcons) {
        mContent.removeAllItems();
        mContent.setGridSize(numIcons, 1);
    }
}
