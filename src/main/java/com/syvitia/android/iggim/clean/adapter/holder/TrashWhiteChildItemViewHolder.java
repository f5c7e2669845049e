/*
 * Binds one child row of the expandable trash list. It picks the title and icon from the child's
 * numeric type and draws a divider under every child except the last. In normal mode the row shows
 * a delete button; in edit mode it shows a check box instead. Each bind reattaches the click
 * lambdas so they capture the current positions, group and child, and a check writes into the
 * TrashChild before the listener hears of it.
 */
package com.syvitia.android.iggim.clean.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.expand.holder.ChildVH;
import com.syvitia.app.common.utils.imageloader.ImageLoader;
import com.syvitia.im.core.module.clean.bean.ApkInfo;
import com.syvitia.im.core.module.clean.bean.TrashChild;

public class TrashWhiteChildItemViewHolder extends ChildVH {

    public ImageView mIcon;
    public TextView  mTitle;
    public TextView  mSize;
    public TextView  mDelete;

    public View      mDividerTrash;
    public ImageView mChoosedChild;

    public TrashWhiteChildItemViewHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.E7);
        mTitle = itemView.findViewById(R.id.F7);
        mSize = itemView.findViewById(R.id.D7);
        mDelete = itemView.findViewById(R.id.I7);
        mDividerTrash = itemView.findViewById(R.id.m4);
        mChoosedChild = itemView.findViewById(R.id.J7);
    }

    /**
     * Must run on every bind, since the listeners set here close over these arguments.
     * onClickListener must be non-null whenever the delete button or the check box can be clicked.
     */
    public void bind(final int groupPosition, final int childPosition, final TrashGroup parent, final TrashChild child, final OnChildCheckListener onClickListener, final boolean isEditMode) {
        // title and icon depend on the trash type of the child
        switch (child.type) {
            case 2: {
                mTitle.setText(child.path);
                ImageLoader.load(itemView.getContext(), R.drawable.L6, mIcon);
            }
            break;
            case 3: {
                // Types 3 and 31 show a fixed string resource instead of the path, and type 32
                // does the same with another string.
                mTitle.setText(itemView.getContext().getResources().getString(R.string.p));
                ImageLoader.load(itemView.getContext(), R.drawable.K6, mIcon);
            }
            break;
            case 4: {
                mTitle.setText(child.path);
                ApkInfo apkInfo = child.getApkInfo();
                // An APK child without an icon clears the image, so a recycled row does not keep
                // the previous row's drawable.
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    mIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    mIcon.setImageDrawable(null);
                }
            }
            break;
            case 6:
            case 33:
            {
                mTitle.setText(child.path);
                ImageLoader.load(itemView.getContext(), R.drawable.O6, mIcon);
                break;
            }
            case 10: {
                mTitle.setText(child.path);
                ImageLoader.load(itemView.getContext(), R.drawable.U7, mIcon);
                break;
            }
            case 31: {
                mTitle.setText(itemView.getContext().getResources().getString(R.string.p));
                ImageLoader.load(itemView.getContext(), R.drawable.P6, mIcon);
                break;
            }
            case 32: {
                mTitle.setText(itemView.getContext().getResources().getString(R.string.w));
                ImageLoader.load(itemView.getContext(), R.drawable.O6, mIcon);
                break;
            }
            case 8:
            case 9: {
                mTitle.setText(child.path);
                mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Types 8 and 9 load the image from child.name rather than from a bundled
                // drawable.
                ImageLoader.load(mIcon.getContext(), child.name, mIcon);
                break;
            }
            default:
                mTitle.setText(child.path);
                // Any type not listed falls back to the path as the title and an icon built from
                // child.iconBytes.
                ImageLoader.load(itemView.getContext(), child.iconBytes, mIcon);
                break;
        }

        // With 3 children, positions 0 and 1 get the divider and position 2 does not. INVISIBLE
        // keeps the divider's space, so every row keeps the same height.
        if (childPosition < parent.children.size() - 1) {
            mDividerTrash.setVisibility(View.VISIBLE);
        } else {
            mDividerTrash.setVisibility(View.INVISIBLE);
        }

        mDelete.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // The last argument is always true here, so a delete tap asks the listener to clean this
        // single child.
        mDelete.setOnClickListener(v -> onClickListener.onChildAction(groupPosition, childPosition, parent, child, true));

        mChoosedChild.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        mChoosedChild.setSelected(child.selected);
        // A click is ignored when the box disagrees with the group's mode: mode 2 with this box
        // unselected, or mode 0 with it selected. Otherwise the view state flips, is copied into
        // child.selected, and the listener gets the new value.
        mChoosedChild.setOnClickListener(v -> {
            // display mode 2: all selected, 0: none selected
            if (parent.getDisplayMode() == 2 && !mChoosedChild.isSelected()) {
                return;
            }
            if (parent.getDisplayMode() == 0 && mChoosedChild.isSelected()) {
                return;
            }
            mChoosedChild.setSelected(!mChoosedChild.isSelected());
            child.setSelected(mChoosedChild.isSelected());
            onClickListener.onChildChecked(groupPosition, childPosition, mChoosedChild.isSelected(), parent, child);
        });

        // Outside edit mode a row tap does nothing. In edit mode it runs the check box's click, so
        // the same mode guards apply.
        itemView.setOnClickListener(v -> {
            if (isEditMode)
                mChoosedChild.callOnClick();
        });
    }

    /**
     * onChildChecked is called after a check-box toggle, and onChildAction after a delete-button
     * tap.
     */
    public interface OnChildCheckListener {
        public void onChildChecked(int groupPosition, int childPosition, boolean checked, TrashGroup parent, TrashChild child);
        public void onChildAction(int groupPosition, int childPosition, TrashGroup parent, TrashChild child, boolean clean);
    }
}
