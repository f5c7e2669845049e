/*
 * Label-and-icon view for the all-apps list that takes its icon size, label size, label colour and
 * label visibility from the launcher's device profile. The icon size is read once in the
 * constructor and again on each bind in applyIconAndLabel, but only when a launcher and profile
 * exist. The public useDeviceProfileStyle flag should be set before binding, because it decides
 * whether the profile's text size and colour are applied. setLayoutHorizontal switches between a
 * left-aligned row and a centered, full-width column.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.android.launcher3.graphics.DrawableFactory;
import com.syvitia.android.iggim.ui.common.BaseActivity;

public class AllAppsBubbleTextView extends BubbleTextView {

    public boolean useDeviceProfileStyle = true;
    public final String TAG = AllAppsBubbleTextView.class.getSimpleName();

    public AllAppsBubbleTextView(Context context) {
        this(context, null, 0);
    }

    public AllAppsBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The profile size is taken only when both the launcher and its device profile exist;
     * otherwise mIconSize keeps whatever the base constructor left in it.
     */
    public AllAppsBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mLauncher != null && mLauncher.getDeviceProfile() != null) {
            mIconSize = mLauncher.getDeviceProfile().allAppsIconSizePx;
        }
    }

    @Override
    public void applyFromApplicationInfo(AppInfo info) {
        super.applyFromApplicationInfo(info);
    }

    @Override
    public void applyFromApplicationInfo(AppInfo info, boolean stateChanged) {
        super.applyFromApplicationInfo(info, stateChanged);
    }

    @Override
    public void applyIconAndLabel(Bitmap icon, ItemInfo info) {
        // Without a device profile the bind is skipped entirely, so the view keeps its previous
        // icon and text.
        if (mLauncher == null || mLauncher.getDeviceProfile() == null) {
            return;
        }
        // The size is re-read on every bind, so a profile that changed after construction still
        // applies.
        mIconSize = mLauncher.getDeviceProfile().allAppsIconSizePx;
        FastBitmapDrawable iconDrawable = DrawableFactory.get(getContext()).newIcon(icon, info);
        iconDrawable.setIsDisabled(info.isDisabled());
        setIcon(iconDrawable);
        boolean isShowText = mLauncher.getDeviceProfile().allAppsIconTextIsShow;
        // When the flag is off, size and colour are left as set elsewhere, but label visibility
        // below still follows the profile.
        if (useDeviceProfileStyle) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mLauncher.getDeviceProfile().allAppsIconTextSizePx);
            if (isShowText) {
                setTextColor(mLauncher.getDeviceProfile().allAppsIconTextColor);
            }
        }
        // A hidden label becomes empty text, not a hidden view, so the icon still shows.
        setText(isShowText ? info.title : "");
    }

    public void cancelLongHelpProgress() {
        if (mLongPressHelper != null) {
            mLongPressHelper.cancelLongPress();
        }
    }

    /**
     * Requires existing layout params, since the width is written straight into getLayoutParams().
     * In horizontal mode the width wraps content, content is left aligned and vertically centred,
     * and paddingDrawable separates icon and label. In vertical mode paddingDrawable is ignored
     * and the padding is reset to 0.
     */
    public void setLayoutHorizontal(boolean layoutHorizontal, int paddingDrawable) {
        mLayoutHorizontal = layoutHorizontal;
        if (layoutHorizontal) {
            getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setCompoundDrawablePadding(paddingDrawable);
        } else {
            getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
            setCompoundDrawablePadding(0);
            setGravity(Gravity.CENTER);
        }
    }

    public void setUseDeviceProfileStyle(boolean useDeviceProfileStyle) {
        this.useDeviceProfileStyle = useDeviceProfileStyle;
    }
}
