/*
 * A BaseView that shows a self-served banner image inside a container supplied by the caller.
 * showSelfBanner inflates the banner layout into this view and replaces the container's children
 * with it. It then loads the banner image with Glide, wires a click to clickAd, and reports a show
 * event. close hides the view, reports the close and sets isClose.
 */
package com.syvitia.android.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdImage;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.adlib2.R;

import java.util.UUID;

/**
 * @Description Banner ad display
 */
public class AdSelfBanner extends BaseView {
    public static String TAG = "AdBanner";

    @Override
    public LifeListener getLifeListener() {
        // No lifecycle listener is supplied, since the banner has no playback to pause or resume.
        return null;
    }

    public AdSelfBanner(Context context, SelfAdInfo selfAdInfo, UUID conntributeId, IGoogleAdmob iGoogleAdmob) {
        super(context, selfAdInfo,conntributeId,iGoogleAdmob);
    }

    public AdSelfBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * self ad show method
     */
    public void showSelfBanner(ViewGroup parentLayout) {
        //Inflate AdSelfBanner layout
        Context activity = UIUtil.getValidContext(getContext());
        // Without a valid context nothing is inflated and the container is left unchanged.
        if (activity == null) return;

        // Passing this as the root attaches the inflated layout to this view, and the returned
        // group is this view.
        ViewGroup rootView = (ViewGroup) RelativeLayout.inflate(activity, R.layout.ad_self_banner, this);

        mainView = rootView.findViewById(R.id.w0);

        // Kept hidden until an image is found, so a banner with no banner item stays attached but
        // invisible.
        mainView.setVisibility(View.GONE);
        // Add create self ad view
        parentLayout.removeAllViews();
        parentLayout.addView(this);
        parentLayout.setVisibility(View.VISIBLE);
        //Load image
        if (selfAdInfo == null) return;
        SelfAdImage selfImage = selfAdInfo.getBannerItem();
        if (selfImage != null) {
            //Use glide to load background
            Glide.with(activity).load(UIUtil.getValidUrl(Contrl.getAdDomain(activity), selfImage.getUrl())).into((ImageView) mainView);

            mainView.setVisibility(View.VISIBLE);
            //Set click event
            mainView.setOnClickListener(v -> {
                clickAd(Contrl.TYPE_BANNER);
            });
        }

        //Show ad reporting
        reportShowEvent(this);
    }

    @Override
    public boolean close() {
        // Only hides this view; it remains a child of the container.
        setVisibility(View.GONE);
        closeAdReport();

        isClose = true;
        return true;
    }
}
