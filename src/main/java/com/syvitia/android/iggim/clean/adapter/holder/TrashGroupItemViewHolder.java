/*
 * Binds one trash group header as either a native ad slot or a content row. A count of 11 shows
 * the ad layout and preloads an ad into it. Any other count shows the group name, its formatted
 * total size, the expansion state on the title, and a check mark whose icon follows the display
 * mode. Count-5 groups get a bare clickable header with no size, check mark or right-side arrow.
 * The adapter supplies the tap handler through setClickListener, which stores it and attaches it
 * to the click view.
 */
package com.syvitia.android.iggim.clean.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ad.AdFactory;
import com.syvitia.android.iggim.clean.bean.StorageSize;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.android.iggim.clean.utils.StorageUtil;
import com.syvitia.android.iggim.expand.holder.GroupVH;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.CoreService;

public class TrashGroupItemViewHolder extends GroupVH {

    public TextView titleView;
    public TextView sizeView;  // 被清理文件的总大小
    public ImageView checkView;  // 被清理文件是否选中

    public RelativeLayout contentLayout;
    public RelativeLayout clickableLayout;
    public RelativeLayout adLayout;
    public UnifiedNativeAdView adView;
    public View clickView;
    public View.OnClickListener clickListener;

    public TrashGroupItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.dl);
        sizeView = (TextView) itemView.findViewById(R.id.Nk);
        checkView = (ImageView) itemView.findViewById(R.id.Z2);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.S6);
        clickableLayout = (RelativeLayout) itemView.findViewById(R.id.U6);
        adLayout = (RelativeLayout) itemView.findViewById(R.id.gd);
        adView = (UnifiedNativeAdView) itemView.findViewById(R.id.R0);
        clickView = itemView.findViewById(R.id.Ra);
    }

    private void bindAdViews() {
        adView.setIconView(adView.findViewById(R.id.I0));
        TextView headlineView = (TextView) adView.findViewById(R.id.H0);
        adView.setHeadlineView(headlineView);
        TextView bodyView = (TextView) adView.findViewById(R.id.C0);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(adView.findViewById(R.id.p4));
    }

    public void bind(final int groupPosition, final TrashGroup data, final OnGroupCheckListener listener) {
        if (data.count == 11) {
            adLayout.setVisibility(View.VISIBLE);
            // The ad loads with the application context from CoreService, not the row's own
            // context.
            AdFactory.preloadAd(AdFactory.AdType.TYPE_NATIVE_NEGATIVE, CoreService.getInstance().getContext(), adLayout);
            // Clears any group name left behind by a recycled row.
            titleView.setText("");
        } else {
            if (data.count == 5) {
                // Both branches set each view they touch in opposite ways, so a recycled holder
                // that switches between count 5 and other counts shows the right views.
                clickableLayout.setClickable(true);
                titleView.setCompoundDrawables(null, null, null, null);
                sizeView.setVisibility(View.GONE);
                checkView.setVisibility(View.GONE);
            } else {
                clickableLayout.setClickable(false);
                Drawable rightDrawable = ContextCompat.getDrawable(contentLayout.getContext(), R.drawable.d5);
                if (rightDrawable != null) {
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first; a missing resource leaves the right slot empty.
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                }
                titleView.setCompoundDrawables(null, null, rightDrawable, null);
                sizeView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.VISIBLE);
            }
            // Restores the content row and hides the ad slot in case this holder last showed an
            // ad.
            contentLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
            titleView.setText(data.name);
            MLog.logDebug("onBindView data.getChooseSize()() : " + data.getCheckedSize());

            StorageSize size = StorageUtil.toStorageSize(data.totalSize);
            sizeView.setText(CleanUnitUtil.formatStorageSize(size) + size.unit);
            titleView.setSelected(data.expanded);
            // Display modes 0, 1 and 2 each have an icon; any other value keeps the previous
            // image.
            switch (data.getDisplayMode()) {
                case 0:
                    checkView.setImageResource(R.drawable.z9);
                    break;
                case 2:
                    checkView.setImageResource(R.drawable.j7);
                    break;
                case 1:
                    checkView.setImageResource(R.drawable.H6);
                    break;
            }
            checkView.setOnClickListener(v -> {
                // The view and the bean take the flipped state, while the listener is passed its
                // negation, which is the state before the tap.
                checkView.setSelected(!checkView.isSelected());
                data.setSelected(checkView.isSelected());
                MLog.logDebug("ivChooseAll.setOnClickListener  data.getStatus() : " + data.getDisplayMode());
                listener.onGroupChecked(groupPosition, !checkView.isSelected(), data);
            });
        }
    }

    /**
     * The handler is stored so getClickListener returns the same object, and only the click view
     * receives it.
     */
    public void setClickListener(View.OnClickListener clickListener1) {
        clickListener = clickListener1;
        clickView.setOnClickListener(clickListener1);
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Only marks the title, the same thing bind derives from data.expanded.
     */
    public void setChecked(boolean isChecked) {
        titleView.setSelected(isChecked);
    }

    public interface OnGroupCheckListener {

        void onGroupChecked(int groupPosition, boolean isChecked, final TrashGroup data);
    }
}
