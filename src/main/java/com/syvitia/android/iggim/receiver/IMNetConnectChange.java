/*
 * Listens for connectivity changes and, whenever the network comes up, retries failed theme
 * downloads. register builds a new receiver and registers it for CONNECTIVITY_ACTION on the given
 * context; onReceive checks the action, reads the current state through DeviceUtil and passes it
 * to handleConnectionChange.
 */
package com.syvitia.android.iggim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;

/**
 * <p>文件描述：<p>监听系统网络连接变化
 */

public class IMNetConnectChange extends BroadcastReceiver {
    public static final String LOG_TAG = "IGG_BroadcastReceiver";

    /**
     * Each call registers a fresh instance and keeps no reference to it, so calling it twice makes
     * each change trigger the retry twice.
     */
    public static void register(Context context) {
        IMNetConnectChange myReceiver = new IMNetConnectChange();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(myReceiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The state is read at delivery time, not from the intent's extras.
            boolean isConnected = DeviceUtil.isNetworkConnected(context);
            MLog.logDebugWithTag(LOG_TAG, "IMNetConnectChange onReceive isConnected:" + isConnected);
            IMNetConnectChange.handleConnectionChange(context, isConnected);
        }
    }

    /**
     * The retry of a failed theme download runs only on connect. This is public so callers can
     * trigger it without a broadcast.
     */
    public static void handleConnectionChange(Context context, boolean isConnected) {
        if (isConnected) {
            ThemesUtils.retryFailedThemeDownload(context);
        }
    }
}
