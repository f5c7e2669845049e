package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.view.BaseView;
import com.syvitia.android.adlib2.R;

/**
 * Full-screen page of a self ad (interstitial, splash): shows the unit's loaded ad in its container
 * and ends when the ad closes; with no ad left for the unit it ends at once.
 */
public class AdActivity extends Activity {
    public static final String EXTRA_UNIT_ID = "unitid";
    public static final String EXTRA_AD_POSITION = "app_ad_position";
    public static final String EXTRA_AD_INFO = "selfAdInfo";
    public static final String EXTRA_AD_CHANNEL = "adChannel";

    private BaseView adView;

    public static void startAdActivity(Context context, int unitid, String app_ad_position, SelfAdInfo selfAdInfo) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(EXTRA_AD_INFO, selfAdInfo);
        start(context, intent, unitid, app_ad_position, selfAdInfo != null ? selfAdInfo.adChannel : null);
    }

    static void start(Context context, Intent intent, int unitid, String app_ad_position, AdChannel adChannel) {
        intent.putExtra(EXTRA_UNIT_ID, unitid);
        intent.putExtra(EXTRA_AD_POSITION, app_ad_position);
        intent.putExtra(EXTRA_AD_CHANNEL, adChannel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity);
        Intent intent = getIntent();
        adView = AdUtils.getInstance().showAdByAdActivity(this, intent.getIntExtra(EXTRA_UNIT_ID, 0),
                intent.getStringExtra(EXTRA_AD_POSITION), intent.getParcelableExtra(EXTRA_AD_CHANNEL));
        if (adView == null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad decides when it may be closed (e.g. not before its countdown ends).
        if (adView == null || adView.close()) {
            super.onBackPressed();
        }
    }
}
