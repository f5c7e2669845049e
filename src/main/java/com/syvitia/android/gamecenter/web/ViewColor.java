/*
 * Colors the status bar area by making the status bar translucent and placing a tagged plain View
 * of status-bar height in the window's decor view, or removing that View in full-screen mode. The
 * tag lets repeated calls recolor the existing View instead of adding another, and statusBarAdded
 * records whether it is present. The content root's fitsSystemWindows is switched so layout leaves
 * room for the bar only when not full screen.
 */
package com.syvitia.android.gamecenter.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewColor {

    /**
     * Static flag shared by all callers; it is true after a non-full-screen call and false after a
     * full-screen one.
     */
    public static Boolean statusBarAdded = false;

    private static final String STATUS_BAR_TAG = "ViewColor.statusBar";

    public static View createStatusBarView(Activity activity, int color) {
        int statusBarHeight = getStatusBarHeight(activity);
        View statusBarView = new View(activity);
        // The width is the screen width in pixels at creation time and is not updated later.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, statusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        if (activity != null) {
            // A null activity gives 0. An identifier of 0, returned when the dimen is not found,
            // makes getDimensionPixelSize throw.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void setStatusBarColor(final Activity activity, final int color, boolean fullScreen) {
        // Does nothing below API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!fullScreen) {
                ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                View statusBarView = contentView.findViewWithTag(STATUS_BAR_TAG);
                if (statusBarView != null) {
                    statusBarView.setBackgroundColor(color);
                } else {
                    View addedView = createStatusBarView(activity, color);
                    addedView.setTag(STATUS_BAR_TAG);
                    contentView.addView(addedView);
                }
                statusBarAdded = true;
            } else {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                View statusBarView = decorView.findViewWithTag(STATUS_BAR_TAG);
                if (statusBarView != null) {
                    decorView.removeView(statusBarView);
                }
                statusBarAdded = false;
            }
            // The first child of android.R.id.content is the activity's layout root. Fitting
            // system windows adds status-bar padding so content sits below the colored View; this
            // requires the content to already have a child.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            rootView.setFitsSystemWindows(!fullScreen);
            rootView.setClipToPadding(!fullScreen);
        }
    }
}
