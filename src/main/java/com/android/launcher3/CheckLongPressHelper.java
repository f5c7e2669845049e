package com.android.launcher3;

import android.view.View;

/**
 * Cancels a long press that is pending on an icon, e.g. once the list under it scrolls.
 */
public class CheckLongPressHelper {

    private final View mView;

    public CheckLongPressHelper(View view) {
        mView = view;
    }

    public void cancelLongPress() {
        mView.cancelLongPress();
    }
}
