/*
 * Reports a coarse signal level for the current connection through a callback. getSignalStrength
 * first asks DeviceUtil whether any network is connected, then whether Wi-Fi is. For Wi-Fi it
 * reads the RSSI at once and buckets it; otherwise it registers a one-shot SignalListener through
 * listenMobileSignal and buckets the dBm that listener delivers later. The callback's flag is true
 * only on the Wi-Fi path, and no connection reports level 0 with 0 dBm. The mobile path answers
 * asynchronously, and if no TelephonyManager can be obtained the callback is never called.
 */
package com.syvitia.app.framework.util.system;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.syvitia.common.DeviceUtil;

import java.lang.reflect.Method;

public class NetUtils {
    public static final String WIFI_TYPE = "WIFI";
    public static final String MOBILE_TYPE = "MOBILE";

    /**
     * @param context Application Context
     * @param callback true 则为wifi信号强度；false为移动网络的强度
     */
    public static void getSignalStrength(Context context, SignalStrengthListener callback) {
        boolean isNetworkConnected = DeviceUtil.isNetworkConnected(context);

        if (isNetworkConnected) {
            boolean isWifiConnected = DeviceUtil.isWifiConnected(context);
            if (isWifiConnected) {
                int signalStrength = getWifiRssi(context);
                // Wi-Fi buckets: above -70 gives 3, below -80 gives 1, and -80 to -70 inclusive
                // gives 2; for example, -75 gives 2.
                if (signalStrength > -70) {
                    callback.onSignalStrength(true, 3, signalStrength);//信号好
                } else if (signalStrength < -80) {
                    callback.onSignalStrength(true, 1, signalStrength);//信号差
                } else
                    callback.onSignalStrength(true, 2, signalStrength);//信号一般
            } else {// 移动网络
                listenMobileSignal(context, (signalDbm, lteLevelSignalStrength) -> {
                    // -50 and up gives level 3, -75 to -51 gives 2, -114 to -76 gives 1, and -115
                    // or lower gives 0. An unread value of -1 gives 0 as well.
                    if (signalDbm == -1) {
                        callback.onSignalStrength(false, 0, signalDbm);
                    } else if (signalDbm >= -50) {
                        //移动数据信号优
                        callback.onSignalStrength(false, 3, signalDbm);
                    } else if (signalDbm >= -75) {
                        //移动数据信号良
                        callback.onSignalStrength(false, 2, signalDbm);
                    } else if (signalDbm > -115) {
                        //移动数据信号差
                        callback.onSignalStrength(false, 1, signalDbm);
                    } else {
                        callback.onSignalStrength(false, 0, signalDbm);
                    }
                });
            }
        } else {//信号丢失
            callback.onSignalStrength(false, 0, 0);
        }
    }

    /**
     * Returns the RSSI of the current Wi-Fi connection in dBm. It returns 0 when the context is
     * null, when the WifiManager is unavailable or when the lookup throws.
     */
    public static int getWifiRssi(Context activity) {
        if (activity == null)
            return 0;
        int signalStrength = 0;
        try {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                signalStrength = wifiInfo.getRssi();
            } else
                signalStrength = 0;
        } catch (Exception e) {

        }
        return signalStrength;
    }

    /**
     * Registers a SignalListener for signal-strength changes. The listener unregisters itself
     * after its first report, so each call yields at most one callback. Any exception during
     * registration is swallowed and leaves the callback uncalled.
     */
    public static void listenMobileSignal(Context context, MobileSignalListener callback) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalListener signalListener = new SignalListener(tm, callback);
            if (tm != null) tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception t) {
        }
    }

    /**
     * PhoneStateListener that forwards the first signal reading to a MobileSignalListener and then
     * stops listening.
     */
    public static class SignalListener extends PhoneStateListener {
        public TelephonyManager telephonyManager;
        public MobileSignalListener listener;

        public SignalListener(TelephonyManager tm, MobileSignalListener listener) {
            this.telephonyManager = tm;
            this.listener = listener;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Both values stay -1 when reflection fails. If getDbm succeeds but getLteLevel fails,
            // the dBm is still reported, with a level of -1.
            int signalDbm = -1;
            int lteLevelSignalStrength = -1;
            try {
                Method mDbm = signalStrength.getClass().getMethod("getDbm");
                signalDbm = Integer.parseInt(mDbm.invoke(signalStrength).toString());
                //反射获取当前LTE信号等级
                Method mLevel = signalStrength.getClass().getMethod("getLteLevel");
                lteLevelSignalStrength = Integer.parseInt(mLevel.invoke(signalStrength).toString());
            } catch (Exception e) {
            }
            if (listener != null) listener.onMobileSignalStrength(signalDbm, lteLevelSignalStrength);
            // Passing LISTEN_NONE unregisters this listener, which makes the report one-shot.
            if (telephonyManager != null) telephonyManager.listen(this, LISTEN_NONE);
        }
    }

    /**
     * signalLevel runs from 0 to 3, and wifi is true only for the Wi-Fi path; see
     * getSignalStrength.
     */
    public interface SignalStrengthListener {
        void onSignalStrength(boolean wifi, int signalLevel, int signalDbm);
    }

    public interface MobileSignalListener {
        void onMobileSignalStrength(int signalDbm, int lteLevelSignalStrength);
    }
}
