/*
 * Chooses tomorrow's weather report on its settings screen, moves the hour wheel, and checks that
 * both the report type and the hour are written to KeyValMng.
 */
package com.syvitia.android.iggim.ui.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.view.picker.picker.TimePickerView;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class WeatherReportSetTest {

    @Test
    public void tomorrowsReportAndItsPickedHourAreStored() {
        WeatherDailyReportSetActivity set = Screens.open("/setting/weather_report_set");
        set.onClickReportTomorrow(new View(set));
        // The picker's first child is the hour wheel. Calling setValueInternal with notify true
        // fires its change listener, which a plain setValue would not do.
        TimePickerView tomorrow = set.findViewById(R.id.cf);
        // The hour wheel turned by the user, as NumberPicker does it on a swipe.
        ReflectionHelpers.callInstanceMethod(tomorrow.getChildAt(0), "setValueInternal",
                ClassParameter.from(int.class, 20), ClassParameter.from(boolean.class, true));

        // The defaults of -1 and 18 mean a missing write fails the test: type 1 is expected after
        // the tomorrow click, and hour 20 after the wheel moved to 20.
        assertEquals(1, KeyValMng.Companion.getInt("key_report_type", -1));
        assertEquals(20, KeyValMng.Companion.getInt("key_report_tomorrow_hour", 18));
    }
}
