/*
 * Base PagerAdapter for IGGBanner that makes a short banner list look endless. With two or more
 * banners it reports 32767 pages and maps each page to position % banners.size(); one banner gives
 * one page and none gives zero. Views removed in destroyItem go into recycledViews and are reused
 * before the subclass's createView is asked for a new one. Every instantiated view is rebound
 * through bindView and given a fresh click listener.
 */
package com.syvitia.app.common.ui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.syvitia.common.MLog;

import java.util.ArrayList;
import java.util.List;

public abstract class IGGBaseBannerAdapter extends PagerAdapter {

    public List<IGGBannerBean> banners = new ArrayList<>();
    public IGGBanner.OnBannerClickListener bannerClickListener;
    public Context context;
    public ArrayList<View> recycledViews = new ArrayList<>();

    public IGGBaseBannerAdapter(Context activity) {
        context = activity;
    }

    public void setBanners(List<IGGBannerBean> mHome1_bann) {
        // Null or empty input is ignored and the previous banners stay. Otherwise the items are
        // copied, so later changes to the caller's list are not seen.
        if (mHome1_bann != null && mHome1_bann.size() > 0) {
            banners.clear();
            banners.addAll(mHome1_bann);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (banners != null && banners.size() > 0) {
            return banners.size() == 1 ? 1 : 32767;
        }

        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MLog.logDebugWithTag("xfy","base instantiateItem position: " + position);
        if (banners == null || banners.size() <= 0) {
            return null;
        }

        final View view;
        if (recycledViews.isEmpty()) {
            // A recycled view may have been created for another index, so bindView has to set all
            // of a view's content, not just what differs.
            view = createView(position % banners.size());
        } else {
            view = recycledViews.remove(0);
        }

        IGGBannerBean result = banners.get(position % banners.size());
        bindView(result, view);


        // Each instantiation replaces the listener, so a reused view reports the banner for its
        // new page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerClickListener != null) {
                    bannerClickListener.onBannerClick(banners.get(position % banners.size()));
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        recycledViews.add(view);
    }

    public void setBannerClickListener(IGGBanner.OnBannerClickListener listener) {
        bannerClickListener = listener;
    }

    public abstract View createView(int position);

    public abstract void bindView(IGGBannerBean result, View view);
}
