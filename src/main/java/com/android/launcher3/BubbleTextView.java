/*
 * Shows an item's icon above its label, or at its start edge when laid out horizontally, and draws
 * a badge for a red point or a count of new things. The apply methods take a themed bitmap for an
 * app or shortcut and wrap it in a drawable that turns grey when the item is disabled. They also
 * store the item as the view's tag and set the badge; setTextVisibility and reapplyItemInfo later
 * read that tag back. The icon size comes from the launcher's device profile and can be changed
 * with setIconSize. onMeasure may shrink the icon to fit a fixed-height cell, and onDraw places
 * the badge at the icon's top right.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.launcher3.badge.BadgeRenderer;
import com.android.launcher3.graphics.DrawableFactory;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;

/**
 * An icon with its label under it (or beside it when laid out horizontally), with a badge for a
 * red point or a count of new things.
 */
public class BubbleTextView extends TextView {

    protected final Launcher mLauncher;
    protected int mIconSize;
    protected final CheckLongPressHelper mLongPressHelper;
    protected boolean mLayoutHorizontal;

    private Drawable mIcon;
    private boolean mShowDot;
    private int mBadgeCount;
    private boolean mTextVisible = true;
    private BadgeRenderer mBadgeRenderer;

    public BubbleTextView(Context context) {
        this(context, null, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        DeviceProfile grid = mLauncher == null ? null : mLauncher.getDeviceProfile();
        // Without a launcher or a profile the icon falls back to 48dp, which is 96px at density 2.
        mIconSize = grid != null ? grid.iconSizePx
                : (int) (48 * context.getResources().getDisplayMetrics().density);
        mLongPressHelper = new CheckLongPressHelper(this);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setMaxLines(1);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        if (grid != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
            setTextColor(grid.iconTextColor);
        }
    }

    public void applyFromApplicationInfo(AppInfo info) {
        applyFromApplicationInfo(info, false);
    }

    public void applyFromApplicationInfo(AppInfo info, boolean stateChanged) {
        applyIconAndLabel(ThemesUtils.getThemedIconBitmap(info), info);
        setTag(info);
        // The dot shows for a red point or a fresh install; a count above 0 is drawn as well.
        setBadge(info.showRedPointTip || info.isNewInstall, info.showCustomNewCount);
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        applyIconAndLabel(ThemesUtils.getThemedIconBitmap(info), info);
        setTag(info);
        setBadge(info.showRedPointTip || info.isNewInstall, info.showCustomNewCount);
    }

    public void applyIconAndLabel(Bitmap icon, ItemInfo info) {
        FastBitmapDrawable iconDrawable = DrawableFactory.get(getContext()).newIcon(icon, info);
        iconDrawable.setIsDisabled(info.isDisabled());
        setIcon(iconDrawable);
        // While text is hidden the label is empty, so onMeasure counts no line height and the icon
        // may use that room.
        setText(mTextVisible ? info.title : "");
        setContentDescription(info.contentDescription);
    }

    /** Binds the item's icon and title again after they changed. */
    public void reapplyItemInfo(ItemInfoWithIcon info) {
        // This rebinds only when the view still holds that same object (identity, not equality),
        // so a view now bound to another item is left alone.
        if (getTag() == info) {
            applyIconAndLabel(ThemesUtils.getThemedIconBitmap(info), info);
        }
    }

    public void setTextVisibility(boolean visible) {
        mTextVisible = visible;
        Object tag = getTag();
        // The title is read back from the tag, so text appears only after an apply method has set
        // an ItemInfo tag; before that it stays empty.
        setText(visible && tag instanceof ItemInfo ? ((ItemInfo) tag).title : "");
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        if (icon != null) {
            // setCompoundDrawables uses the bounds as given, so they must be set here; mIconSize
            // makes the icon square.
            icon.setBounds(0, 0, mIconSize, mIconSize);
        }
        // A horizontal layout puts the icon at the start edge (left in left-to-right text);
        // otherwise the icon goes on top.
        if (mLayoutHorizontal) {
            setCompoundDrawablesRelative(icon, null, null, null);
        } else {
            setCompoundDrawables(null, icon, null, null);
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIconSize(int size) {
        mIconSize = size;
        // Setting the same drawable again applies the new bounds and lays the view out again.
        setIcon(mIcon);
    }

    /** In a cell of fixed height, the icon shrinks to leave room for the label and is centred. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mLayoutHorizontal && mIcon != null && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int text = getText().length() > 0 ? getLineHeight() : 0;
            int gap = getCompoundDrawablePadding();
            int size = Math.min(mIconSize, Math.min(MeasureSpec.getSize(widthMeasureSpec), height - text - gap));
            // A cell too small for any icon keeps the bounds and padding as they were.
            if (size > 0) {
                mIcon.setBounds(0, 0, size, size);
                setCompoundDrawables(null, mIcon, null, null);
                setPadding(getPaddingLeft(), Math.max(0, (height - size - text - gap) / 2), getPaddingRight(), 0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** A dot when showDot, or a count when count is above 0. */
    public void setBadge(boolean showDot, int count) {
        mShowDot = showDot;
        mBadgeCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Badges are drawn only in the vertical layout and only when there is an icon.
        if ((mShowDot || mBadgeCount > 0) && mIcon != null && !mLayoutHorizontal) {
            if (mBadgeRenderer == null) {
                // The renderer is created on first use and sized for mIconSize at that time; a
                // later setIconSize does not rebuild it.
                mBadgeRenderer = new BadgeRenderer(mIconSize);
            }
            int size = mIcon.getBounds().width();
            // The icon is centred horizontally, so its right edge lies at (width + size) / 2, and
            // the scroll offsets keep the badge fixed. For example, width 200 and size 96 give
            // right = 148, so the badge goes at x 136 and y = top padding + 12.
            float right = getScrollX() + (getWidth() + size) / 2f;
            float top = getScrollY() + getPaddingTop();
            mBadgeRenderer.draw(canvas, mBadgeCount, right - size / 8f, top + size / 8f);
        }
    }
}
