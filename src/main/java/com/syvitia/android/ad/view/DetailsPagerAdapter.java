/*
 * Pager adapter that turns each media entry of one ad into a page: an ImageView stretched to fill
 * it, loaded with Glide from the entry's URL resolved against the ad domain. The domain is read
 * once at construction. Only image-type entries are loaded, added to the container and made
 * clickable; a tap opens the ad's Android URL if some activity resolves it. The page view itself
 * serves as the page key.
 */
package com.syvitia.android.ad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.SelfAdImage;
import com.syvitia.android.ad.model.SelfAdInfo;

import java.util.List;

public class DetailsPagerAdapter extends PagerAdapter {
    public SelfAdInfo adListItem;
    public Context context;
    public int unitid;
    public String domain;

    public DetailsPagerAdapter(SelfAdInfo adListItem, Context context, int unitid) {
        this.adListItem = adListItem;
        this.context = context;
        this.unitid = unitid;
        domain = Contrl.getAdDomain(context);
    }

    @Override
    public int getCount() {
        return adListItem.getMedia_list().size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        List<SelfAdImage> mediaList = adListItem.getMedia_list();

        // An entry of another type still returns an ImageView, but it is neither loaded nor added
        // to the container.
        if (null != mediaList && !mediaList.isEmpty()) {
            SelfAdImage image = mediaList.get(position);
            if (image.getType() == ADSharedPrefConfig.IMAGE_TYPE) {
                Context validContext = UIUtil.getValidContext(context);
                if (validContext != null)
                    Glide.with(validContext).load(UIUtil.getValidUrl(domain, image.getUrl())).into(mImageView);
                container.addView(mImageView);
                // 广告点击事件监听
                mImageView.setOnClickListener(v -> {
                    Uri uri = Uri.parse(adListItem.getAnd_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Nothing starts if no activity can handle the URL, and this click sends no
                    // report.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                });
            }
        }
        return mImageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view, which is also the key object returned by instantiateItem.
        container.removeView((View) object);
    }
}
