package com.syvitia.android.iggim.ui.desktop.negative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.android.iggim.R;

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
        ARouter.getInstance().build("/desk/weather_city_selector").navigation(app);
        WeatherCitySelectorActivity screen = Robolectric.buildActivity(WeatherCitySelectorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EditText box = screen.findViewById(R.id.I4);

        box.setText("Paris");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sc).getVisibility());
        assertTrue(box.isEnabled());

        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sc).getVisibility());
    }
}
