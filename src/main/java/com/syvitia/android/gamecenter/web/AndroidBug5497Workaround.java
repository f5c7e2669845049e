/*
 * Resizes an activity's content view so its height follows the visible window area, letting the
 * layout shrink when the soft keyboard covers part of the screen. The constructor hooks a
 * global-layout listener onto the first child of the content frame. On each layout pass the
 * listener compares the visible display-frame height with the last height seen and, only when it
 * changed, rewrites the child's layout height and requests a new layout.
 */
package com.syvitia.android.gamecenter.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    public View contentView;
    /**
     * Starts at 0, so the first layout pass resizes unless the visible height is also 0.
     */
    public int usableHeightPrevious;
    public FrameLayout.LayoutParams contentLayoutParams;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeContent());
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        // No reference is kept here; the instance stays alive through the listener lambda
        // registered in the constructor.
        new AndroidBug5497Workaround(activity);
    }

    private void possiblyResizeContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // A gap of over a quarter of the root height counts as keyboard shown. Example: root
            // 2000, visible 1200, gap 800 > 500, so height becomes 1200; visible 1900 gives gap
            // 100, so height goes back to 2000.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            // Remembering the height makes the layout pass that requestLayout triggers a no-op
            // instead of resizing again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
