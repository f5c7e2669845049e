/*
 * Follows the floating memory ball through its life on the shadow WindowManager. It is created
 * with one view added but not visible, then shown with the memory percentage as its text, then
 * removed so that the window manager holds no views. The ball's state lives behind companion
 * methods, so the same shared state answers each check.
 */
package com.syvitia.app.bundle.chat.ui.widget.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil;
import com.syvitia.im.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowCircleManagerTest {

    @Test
    public void theBallIsAddedHiddenShowsTheMemoryInUseAndIsRemoved() {
        // Resets and starts the core singletons on the test application. That context is also the
        // one the window is added through.
        Context context = CoreTestSupport.startCore();
        FloatWindowCircleManager.Companion.createSmallWindow(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
        // Exactly one view means createSmallWindow added a single window.
        assertEquals(1, views.size());
        assertFalse(FloatWindowCircleManager.Companion.isCircleVisible());

        FloatWindowCircleManager.Companion.showCircle();
        assertTrue(FloatWindowCircleManager.Companion.isCircleVisible());
        TextView memory = views.get(0).findViewById(R.id.tv_memory);
        // The expected text is String.valueOf of the percentage, so the label shows the bare
        // number.
        assertEquals(String.valueOf(MemoryUtil.Companion.refreshMemoryPercent(context)), memory.getText().toString());

        FloatWindowCircleManager.Companion.removeSmallWindow(context);
        assertFalse(FloatWindowCircleManager.Companion.isCircleShowing());
        // The view list is fetched again after removal and must now be empty.
        assertTrue(((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews().isEmpty());
    }
}
