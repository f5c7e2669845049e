package com.syvitia.android.ad.view.show;

import android.content.Context;
import android.content.Intent;

import com.syvitia.android.ad.model.AdChannel;

/**
 * The app-open (splash) page of a self ad, started with the channel it is reported under.
 */
public class OpenAdActivity extends AdActivity {

    public static void startAdActivity(Context context, int unitid, String app_ad_position, AdChannel adChannel) {
        start(context, new Intent(context, OpenAdActivity.class), unitid, app_ad_position, adChannel);
    }
}
