/*
 * Feeds battery broadcasts straight into a BatteryReceiver and checks where its readings go: the
 * phone status singleton, the key-value store and the receiver's callback. The second test shows
 * that a cooled value saved in the store replaces the battery temperature while its timestamp is
 * no more than ten minutes old.
 */
package com.syvitia.android.iggim.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.syvitia.android.iggim.ui.desktop.negative.cpu.model.PhoneStatusManager;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.module.system.KeyValMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {
    private Context context;
    /**
     * Slot 0 holds the cpu value and slot 1 the battery value from the last callback; an array
     * lets the lambda write them.
     */
    private final int[] reported = new int[2];

    @Before
    public void setUp() {
        context = CoreTestSupport.startCore();
    }

    private void receive(BatteryReceiver receiver) {
        // The callback is set before onReceive so it sees this reading.
        receiver.setCallBack((cpu, battery) -> {
            reported[0] = cpu;
            reported[1] = battery;
        });
        // Level 45 of scale 50 and a temperature of 312 tenths of a degree give the expected 45,
        // 90 percent and 31 degrees, since 45 * 100 / 50 = 90 and 312 / 10 truncates to 31.
        receiver.onReceive(context, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
    }

    @Test
    public void aBatteryBroadcastGivesTheReadingsToThePhoneStatusAndTheService() {
        receive(new BatteryReceiver());

        assertEquals(31, PhoneStatusManager.INSTANCE.getCPUTemperature());
        assertEquals(45, PhoneStatusManager.INSTANCE.getBatteryLevel());
        assertEquals(90, PhoneStatusManager.INSTANCE.getPercent());
        assertEquals(31, KeyValMng.Companion.getInt("key_int_batteryreceiver_cpu_value", 0));
        assertEquals(31, reported[0]);
        assertEquals(45, reported[1]);
    }

    @Test
    public void aCoolingWithinTenMinutesReplacesTheBatteryTemperature() {
        // A cooling saved 60 s ago is inside the ten-minute window, so 27 is reported instead of
        // the battery's 31.
        KeyValMng.Companion.putLong("key_long_update_cpu_time", TimeUtil.currentTimeSeconds() - 60);
        KeyValMng.Companion.putInt("key_long_update_cpu_value", 27);
        receive(new BatteryReceiver());
        assertEquals(27, PhoneStatusManager.INSTANCE.getCPUTemperature());

        // At 601 s the saved cooling is past the 600 s window, and the battery's 31 comes back.
        KeyValMng.Companion.putLong("key_long_update_cpu_time", TimeUtil.currentTimeSeconds() - 601);
        receive(new BatteryReceiver());
        assertEquals(31, PhoneStatusManager.INSTANCE.getCPUTemperature());
    }
}
