/*
 * Checks that the app starts under Robolectric with the expected package name, and that its string
 * resources resolve by reading app_name.
 */
package com.cylerix.android.skylauncher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.cylerix.android.skylauncher", context.getPackageName());
        assertEquals("Sky Launcher", context.getString(R.string.app_name));
    }
}
