/*
 * Hides the soft keyboard when a touch starts outside the focused text field.
 * hideKeyboardOnTouchOutside takes an activity and its touch event and first checks the exempt
 * views. It then calls isTouchOutsideEditText, which relies on the bounds test in
 * isTouchInsideView.
 */
package com.syvitia.android.iggim.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class SoftKeyboardUtil {
    /**
     * Only ACTION_DOWN is handled, so each gesture is judged once at its start; a touch inside any
     * filter view keeps the keyboard, and nothing happens when focus is not on an EditText.
     */
    public static void hideKeyboardOnTouchOutside(Activity activity, MotionEvent ev, List<View> filterViews) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != filterViews && !filterViews.isEmpty()) {
                for (int i = 0; i < filterViews.size(); i++) {
                    if (isTouchInsideView(filterViews.get(i), ev)) {
                        return;
                    }
                }
            }
            View focusedView = activity.getCurrentFocus();
            if (isTouchOutsideEditText(focusedView, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // focusedView is non-null here because isTouchOutsideEditText returns false
                    // for null.
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Bounds are strict: for a view at (100, 200) sized 50 by 40, a touch counts only when 100 < x
     * < 150 and 200 < y < 240, so edge pixels are outside; raw event coordinates are compared with
     * the view's window location, and a null view or event gives false.
     */
    public static boolean isTouchInsideView(View view, MotionEvent ev) {
        if (null != view && null != ev) {
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            view.getLocationInWindow(location);
            int leftTop = location[0];
            int topTop = location[1];
            int bottomTop = topTop + view.getHeight();
            int rightTop = leftTop + view.getWidth();
            if (ev.getRawX() > leftTop && ev.getRawX() < rightTop
                    && ev.getRawY() > topTop && ev.getRawY() < bottomTop) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (null != view && (view instanceof EditText)) {
            return !isTouchInsideView(view, ev);
        }
        return false;
    }
}
