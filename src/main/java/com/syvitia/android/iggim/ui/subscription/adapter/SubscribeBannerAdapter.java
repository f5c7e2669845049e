/*
 * Banner adapter that inflates the same page layout for every position and fills each page with
 * the bean's image resource and title, using the context held by the base adapter.
 */
package com.syvitia.android.iggim.ui.subscription.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.app.common.ui.banner.IGGBannerBean;
import com.syvitia.app.common.ui.banner.IGGBaseBannerAdapter;

public class SubscribeBannerAdapter extends IGGBaseBannerAdapter {

    public SubscribeBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int position) {
        // The position argument is ignored, so every page uses one layout. Inflating with a null
        // parent means the root's layout params from the XML are not applied at inflate time.
        return LayoutInflater.from(context).inflate(R.layout.g4, null);
    }

    @Override
    public void bindView(IGGBannerBean bean, View view) {
        // Both lookups assume the view came from createView. A view from any other layout would
        // return null here and fail on the setters below.
        ImageView mImgIcon = view.findViewById(R.id.L7);
        TextView mTvTitle = view.findViewById(R.id.Ss);
        mImgIcon.setImageResource(bean.getResourceId());
        mTvTitle.setText(bean.getTitle());
    }

}
