/*
 * Base for ad views: it holds the ad data, callback, unit id and a per-view UUID, and provides the
 * shared reporting of shows, clicks and closes to ServerApi and AgentApi. When the view is
 * attached to a window and its context is an Activity, it registers the subclass's LifeListener
 * with a container-less fragment in that activity. That fragment is looked up or added under the
 * class's simple name. Subclasses supply close() and getLifeListener().
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.statistics.AgentApi;

import java.util.UUID;

public abstract class BaseView extends RelativeLayout {
    public final String TAG = "BaseView";
    public IGoogleAdmob iGoogleAdmob;
    public SelfAdInfo selfAdInfo;
    public AdChannel adChannel;
    public View mainView;
    public String app_ad_position;
    /**
     * Sent with the show and click reports to AgentApi.
     */
    public UUID uuid;
    public int unitid;
    /**
     * Also used as the fragment tag; views inflated from XML keep "BaseView".
     */
    public String activityName = "BaseView";
    /**
     * Set by close(); pending delayed show reports check it and are skipped once it is true.
     */
    public boolean isClose = false;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract boolean close();

    public BaseView(Context context, SelfAdInfo selfAdInfo, UUID uuid, IGoogleAdmob iGoogleAdmob) {
        super(context);
        this.selfAdInfo = selfAdInfo;
        // A missing UUID is replaced by a random one, so reports always carry an id.
        this.uuid = uuid == null ? UUID.randomUUID() : uuid;
        this.iGoogleAdmob = iGoogleAdmob;
        this.activityName = this.getClass().getSimpleName();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a context that is itself an Activity registers a listener; a wrapped context yields
        // null and no listener.
        Activity curActivity = getActivity();
        if (null != curActivity) {
            addLifeListener(curActivity);
        }
        Log.e(TAG, "onAttachedToWindow:");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow:");
    }

    // AdView 监听生命周期监听
    private void addLifeListener(final Activity activity) {
        // getLifeListener is called twice here, once for the null check and once for the object
        // that gets registered.
        if (null != getLifeListener()) {
            LifeListenerFragment lifeListenerFragment = getLifeListenerFragment(activity);
            lifeListenerFragment.addLifeListener(getLifeListener());
        }
    }

    public abstract LifeListener getLifeListener();

    public void removeLifeListener(Activity activity) {
        if (null != getLifeListener()) {
            LifeListenerFragment lifeListenerFragment = getLifeListenerFragment(activity);
            lifeListenerFragment.removeLifeListener();
        }
    }

    private LifeListenerFragment getLifeListenerFragment(final Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        return getLifeListenerFragment(fragmentManager);
    }

    private LifeListenerFragment getLifeListenerFragment(FragmentManager fragmentManager) {
        // Reuses the fragment tagged with activityName, so views of the same class in one activity
        // share it; otherwise it adds a new one. commitAllowingStateLoss lets the add go through
        // even after the activity has saved its state.
        LifeListenerFragment lifeListenerFragment = (LifeListenerFragment) fragmentManager.findFragmentByTag(activityName);
        if (null == lifeListenerFragment) {
            lifeListenerFragment = new LifeListenerFragment();
            fragmentManager.beginTransaction().add(lifeListenerFragment, activityName).commitAllowingStateLoss();
        }
        return lifeListenerFragment;
    }

    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * Reports a show at time 0 immediately, then one delayed report per rule entry. Each value is
     * both the delay in ms and the reported time, e.g. rules 1000 and 3000 give reports at 0, 1000
     * and 3000 ms. A delayed report is skipped once isClose is set or the view is no longer
     * attached.
     */
    public void reportShowEvent(View view) {
        if (view != null) {
            if (null != selfAdInfo) {
                Context context = getContext();
                // The time-0 show goes to both ServerApi and AgentApi; the delayed ones go only to
                // AgentApi.
                ServerApi.selfShowEvent(context, selfAdInfo, unitid, 0L);
                AgentApi.adShow(context, unitid, AgentApi.SELFSOURCE, 0L, selfAdInfo, uuid);
                for (int time : SharedprefApi.getReportShowadRule(context)) {
                    view.postDelayed(() -> {
                        if (!isClose && ViewCompat.isAttachedToWindow(view))
                            AgentApi.adShow(context, unitid, AgentApi.SELFSOURCE, time, selfAdInfo, uuid);
                    }, time);
                }
            }
        }
    }

    public void clickAd(int adType) {
        // selfAdInfo must be non-null here. An empty URL returns before the click callback is
        // made.
        String url = selfAdInfo.getAnd_url();
        if (TextUtils.isEmpty(url)) return;

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The click is reported only if some activity can open the URL, but the callback below
        // runs either way.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
            clickAdReport();
        }
        //点击事件回调
        if (iGoogleAdmob != null)
            iGoogleAdmob.onClickedAd(adType, unitid);
    }

    /**
     * 上报点击事件
     */
    public void clickAdReport() {
        // Without ad data, neither click report is sent.
        if (selfAdInfo != null) {
            AgentApi.adClick(getContext(), unitid, AgentApi.SELFSOURCE, selfAdInfo, uuid);
            ServerApi.selfClickEvent(getContext(), selfAdInfo, unitid);
        }
    }

    /**
     * 上报关闭广告事件
     */
    public void closeAdReport() {
        if (selfAdInfo != null) {
            AgentApi.adClose(getContext(), unitid, AgentApi.SELFSOURCE, selfAdInfo);
        }
    }
}
