package com.android.launcher3.allapps;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves the drawer handle: a short bounce hints that the drawer opens from there.
 */
public class AllAppsTransitionController {

    private View mHandle;

    public void setHandle(View handle) {
        mHandle = handle;
    }

    public void showDiscoveryBounce() {
        if (mHandle == null) {
            return;
        }
        float lift = -mHandle.getResources().getDisplayMetrics().density * 12;
        ObjectAnimator bounce = ObjectAnimator.ofFloat(mHandle, View.TRANSLATION_Y, 0f, lift, 0f);
        bounce.setDuration(600);
        bounce.setRepeatCount(1);
        bounce.start();
    }
}
