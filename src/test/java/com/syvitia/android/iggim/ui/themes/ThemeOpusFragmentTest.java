/*
 * Opens the DIY screen with a signed-in server and checks that its first page lists the works and
 * loads the next page once it is scrolled to the end.
 */
package com.syvitia.android.iggim.ui.themes;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.setting.CustomDiyActivity;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOpusFragmentTest {
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void worksAreListedAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        CustomDiyActivity activity = SignedInServer.open("/setting/custom_diy", CustomDiyActivity.class);
        ThemeOpusFragment works = (ThemeOpusFragment) activity.adapter.getItem(0);
        // The first page holds 6 works from the server; await returns once the adapter has all of
        // them.
        CoreTestSupport.await(() -> works.getAdapter().getItemCount() == 6);
        assertEquals(6, works.getAdapter().getItemCount());

        RecyclerView list = works.requireView().findViewById(R.id.Sh);
        // Scrolling 2000 pixels takes the list past its last row, which should start the next
        // load; the 2 extra works bring the count to 8.
        list.scrollBy(0, 2000);
        CoreTestSupport.await(() -> works.getAdapter().getItemCount() == 8);
        assertEquals(8, works.getAdapter().getItemCount());
    }
}
