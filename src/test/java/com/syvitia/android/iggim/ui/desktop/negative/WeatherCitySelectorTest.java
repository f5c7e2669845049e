/*
 * Drives the weather city selector screen under Robolectric in two cases. Signed out, the screen
 * is reached through its ARouter path and the recorded intent is replayed into a real activity; a
 * search keeps the text box enabled, and an empty search swaps which of two views is visible.
 * Signed in against StandInServer, a click on the weather card's city row opens the selector, and
 * a search fills the result list from the server. Picking the single row then stores the city in
 * app settings and updates the card.
 */
package com.syvitia.android.iggim.ui.desktop.negative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.desktop.negative.card.CardWeatherView;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.testing.Screens;
import com.syvitia.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherCitySelectorTest {

    @Test
    public void withoutSignInACitySearchFindsNothingAndAnEmptySearchShowsTheHint() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter only records the start on the application shadow; the next line takes that
        // intent so the activity is built with the same extras the route passes.
        ARouter.getInstance().build("/desk/weather_city_selector").navigation(app);
        WeatherCitySelectorActivity screen = Robolectric.buildActivity(WeatherCitySelectorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = screen.findViewById(R.id.I4);

        box.setText("Paris");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result is posted to the main looper; idling runs it before the visibility
        // check, otherwise the assertion would see the state from before the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sc).getVisibility());
        assertTrue(box.isEnabled());

        // Clearing the text and searching again takes the other branch, so the two visibility
        // checks below are the reverse of the first case.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sc).getVisibility());
    }

    @Test
    public void signedInTheCardsCityRowSearchesTheServersCitiesAndThePickedCitysWeatherShowsOnTheCard() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Set before sign-in and before any screen is built, so their calls use this base URL.
            ApiHttp.Companion.setBaseUrl(server.base + "/");
            Screens.signIn();
            // A bare Activity hosts the card, so it is the card's own click handler, not a
            // launcher, that starts the selector.
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            CardWeatherView card = new CardWeatherView(home);
            home.setContentView(card);

            card.findViewById(R.id.ll_weather_city).performClick();
            WeatherCitySelectorActivity screen = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            EditText box = screen.findViewById(R.id.I4);
            box.setText("boston");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            RecyclerView found = screen.findViewById(R.id.Rf);
            // The list fills only after the server replies, so waitFor polls until exactly one row
            // is bound instead of checking at once.
            StandInServer.waitFor(() -> found.getChildCount() == 1);
            found.getChildAt(0).performClick();

            // Picking the row closes the selector and writes the city to the shared settings; the
            // card, still attached to the bare activity, then picks the change up.
            assertTrue(screen.isFinishing());
            assertEquals("Boston", CoreService.getInstance().getSettingModule().getAppSettings().getWeatherAddressInfo().getCity_name());
            TextView address = card.findViewById(R.id.tv_address);
            // The card's address text changes after the pick, not during it, so it is polled
            // rather than read once.
            StandInServer.waitFor(() -> "Boston".contentEquals(address.getText()));
            assertEquals(View.VISIBLE, card.findViewById(R.id.ll_weather_content).getVisibility());
        }
    }
}
