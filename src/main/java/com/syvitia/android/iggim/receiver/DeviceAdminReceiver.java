/*
 * Broadcast receiver that logs a debug line under the DeviceAdminReceiver tag whenever it is
 * invoked and does nothing else.
 */
package com.syvitia.android.iggim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvitia.common.MLog;

/**
 * <p>文件描述：设备相关的广播接收者<p>
 */

public class DeviceAdminReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.logDebugWithTag("DeviceAdminReceiver","DeviceAdmin received");
    }
}
