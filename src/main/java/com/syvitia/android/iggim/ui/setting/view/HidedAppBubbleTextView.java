/*
 * A launcher icon-and-label view whose icon is sized from the device profile's all-apps icon size
 * whenever that profile is available. The size is read once at construction and again before each
 * icon is applied. A caller can switch it between a left-aligned, content-width row with padding
 * beside the drawable and a centered, full-width arrangement.
 */
package com.syvitia.android.iggim.ui.setting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.graphics.DrawableFactory;
import com.syvitia.android.iggim.ui.common.BaseActivity;

public class HidedAppBubbleTextView extends BubbleTextView {
    public final String tag = HidedAppBubbleTextView.class.getSimpleName();

    public HidedAppBubbleTextView(Context context) {
        this(context, null, 0);
    }

    public HidedAppBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HidedAppBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The launcher or its profile may be absent, for example in a layout editor, so the
        // inherited icon size is kept in that case.
        if(mLauncher != null && mLauncher.getDeviceProfile() != null) {
            mIconSize = mLauncher.getDeviceProfile().allAppsIconSizePx;
        }
    }

    @Override
    public void applyFromApplicationInfo(AppInfo info) {
        super.applyFromApplicationInfo(info);
    }

    @Override
    public void applyFromApplicationInfo(AppInfo info, boolean promiseStateChanged) {
        super.applyFromApplicationInfo(info, promiseStateChanged);
    }

    @Override
    public void applyIconAndLabel(Bitmap icon, ItemInfo info) {
        // The size is read again here rather than only in the constructor, so an icon bound later
        // follows the profile current at bind time.
        if(mLauncher != null && mLauncher.getDeviceProfile() != null) {
            mIconSize = mLauncher.getDeviceProfile().allAppsIconSizePx;
        }
        // The factory wraps the raw bitmap, and the wrapper is greyed out when the item reports it
        // is disabled.
        FastBitmapDrawable iconDrawable = DrawableFactory.get(getContext()).newIcon(
                icon, info);
        iconDrawable.setIsDisabled(info.isDisabled());
        setIcon(iconDrawable);
        setText(info.title);
    }

    /**
     * This method requires layout params to be attached already, because it changes their width in
     * place. The padding argument only applies in horizontal mode, and vertical mode resets it to
     * zero.
     */
    public void setLayoutHorizontal(boolean layoutHorizontal, int padding) {
        this.mLayoutHorizontal = layoutHorizontal;
        if (layoutHorizontal) {
            getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setCompoundDrawablePadding(padding);
        } else {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            setCompoundDrawablePadding(0);
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void reapplyItemInfo(ItemInfoWithIcon info) {

    }
}
