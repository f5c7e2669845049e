/*
 * Coordinator behavior that slides its child down out of view when vertical nested scrolling moves
 * content down, and slides it back when scrolling moves content up. The visible flag stops
 * repeated scroll events in the same direction from restarting the animation. translationY mirrors
 * the animator's current value, so a reversal partway through starts from where the child actually
 * is. Only one animator runs at a time, because starting a new one cancels the old.
 */
package com.syvitia.android.iggim.ui.themes.behavior;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class ScrollAwareFABMenuBehavior extends CoordinatorLayout.Behavior<View> {

    public boolean visible = true;
    /**
     * Last animated translation. It starts at 0, is updated on every animation frame, and is used
     * as the start value of the next animation.
     */
    public float translationY;
    public ObjectAnimator translationAnimator;

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Returning true for any vertical scroll is what makes onNestedScroll get called at all.
        // Other axes defer to the base class.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only consumed distance counts, so overscroll that the target did not consume never
        // toggles the child. Movements within 5 px either way are ignored.
        if (dyConsumed > 5/*滑动多大像素才算滑动*/) { // User scrolled down and the FAB is currently visible -> hide the FAB
            if (visible) {
                visible = false;

                // The hidden position is 150 dp below rest. At a density of 3.0 that is 450 px.
                animateTranslation(child, translationY, dpToPx(coordinatorLayout.getContext(),150));
            }
        } else if (dyConsumed < -5) { // User scrolled up and the FAB is currently not visible -> show the FAB
            if (!visible) {
                visible = true;
                animateTranslation(child, translationY, 0);

            }
        }
    }

    private void animateTranslation(View view, float from, float to) {
        // The old animator's listeners are removed before it is cancelled so that it stops writing
        // translationY, which has already been captured as this run's start value.
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.removeAllUpdateListeners();
            translationAnimator.cancel();
        }

        translationAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        translationAnimator.setDuration(400);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Keeps translationY in step with the view on every frame. If the child is heading
                // from 0 to 450 and the user reverses, the reverse run starts from the value
                // reached, not from 450.
                translationY = (float) animation.getAnimatedValue();
            }
        });

        translationAnimator.start();
    }

    private int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 150 dp at density
        // 2.625 gives 393.75 + 0.5 = 394.25, which becomes 394.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5);
    }
}
