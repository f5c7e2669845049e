/*
 * Binds one trash entry row: the entry's count picks the title and icon, its size is formatted,
 * the check mark follows its type and selection, and two taps are wired. The check tap flips
 * selection within limits set by the parent group's display mode and reports the change to the
 * child listener. The row tap expands the nested details list, opens a whitelist dialog, or acts
 * as a check tap. The dialog's choice is acted on when it dismisses: a marked entry is saved to
 * the app database, its paths or name are removed through the global trash manager, and onConfirm
 * is called with isIgnoreItem false. The nested list keeps its adapter across rebinds.
 */
package com.syvitia.android.iggim.clean.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.TrashCleanGlobalManager;
import com.syvitia.android.iggim.clean.TrashDefaultItemAnimator;
import com.syvitia.android.iggim.clean.adapter.TrasjChildDetailsAdapter;
import com.syvitia.android.iggim.clean.bean.StorageSize;
import com.syvitia.android.iggim.clean.bean.TrashGroup;
import com.syvitia.android.iggim.clean.dialog.CommonDialog;
import com.syvitia.android.iggim.clean.dialog.TrashAddWhiteListDialogHolder;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.android.iggim.clean.utils.StorageUtil;
import com.syvitia.android.iggim.expand.holder.ChildVH;
import com.syvitia.android.iggim.ui.common.BaseActivity;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.common.utils.imageloader.ImageLoader;
import com.syvitia.common.MLog;
import com.syvitia.im.core.eventbus.TrashClearRAMCommand;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.clean.bean.ApkInfo;
import com.syvitia.im.core.module.clean.bean.TrashChild;
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrashChildItemViewHolder extends ChildVH {

    public View rowClickView;
    public TextView titleView;  // 被清理文件的路径
    public ImageView iconView;  // 被清理文件的图标
    public TextView sizeView;  // 被清理文件的总大小
    public ImageView checkView;  // 被清理文件是否选中
    /**
     * Shows one of two labels, chosen by whether the count is 5.
     */
    public TextView actionView;
    public ImageView expandView;
    /**
     * Shown and hidden together with detailsList according to the entry's expanded state.
     */
    public View detailsContainer;
    public RecyclerView detailsList;

    public TrashChildItemViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.E7);
        titleView = (TextView) itemView.findViewById(R.id.F7);
        actionView = (TextView) itemView.findViewById(R.id.D7);
        sizeView = (TextView) itemView.findViewById(R.id.G7);
        checkView = (ImageView) itemView.findViewById(R.id.J7);
        expandView = (ImageView) itemView.findViewById(R.id.zd);
        detailsList = (RecyclerView) itemView.findViewById(R.id.Mf);
        detailsContainer = itemView.findViewById(R.id.Fi);
        rowClickView = itemView.findViewById(R.id.bb);
    }

    public void bind(final int groupPosition, final int childPosition, final TrashGroup trashGroup,
                     final TrashChild data, final OnChildCheckListener listener, TrasjChildDetailsAdapter.OnChildDetailCheckListener listener1) {

        // The count chooses the look. Counts 3, 31 and 32 show a fixed string instead of the path,
        // count 4 uses the icon from ApkInfo, and any count not listed, such as 1 or 5, loads its
        // icon from iconBytes.
        switch (data.count) {
            case 0:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), R.drawable.t9, iconView);
                break;
            case 2:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), R.drawable.L6, iconView);
                break;
            case 3:
                titleView.setText(itemView.getContext().getResources().getString(R.string.p));
                ImageLoader.load(itemView.getContext(), R.drawable.K6, iconView);
                break;
            case 4:
                titleView.setText(data.path);
                ApkInfo info = data.getApkInfo();
                if (info != null && info.getIcon() != null) {
                    iconView.setImageDrawable(info.getIcon());
                } else {
                    // Clearing the drawable keeps a recycled row from showing the previous entry's
                    // icon.
                    iconView.setImageDrawable(null);
                }
                break;
            case 6:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), R.drawable.J9, iconView);
                break;
            case 8:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), R.drawable.K9, iconView);
                break;
            case 9:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), R.drawable.L9, iconView);
                break;
            case 31:
                titleView.setText(itemView.getContext().getResources().getString(R.string.z));
                ImageLoader.load(itemView.getContext(), R.drawable.P6, iconView);
                break;
            case 32:
                titleView.setText(itemView.getContext().getResources().getString(R.string.w));
                ImageLoader.load(itemView.getContext(), R.drawable.O6, iconView);
                break;
            case 33:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), R.drawable.O6, iconView);
                break;
            default:
                titleView.setText(data.path);
                ImageLoader.load(itemView.getContext(), data.iconBytes, iconView);
                break;

        }

        sizeView.setText(formatSize(data.getSize()));
        if (data.count == 5) {
            actionView.setText(R.string.J);
            // This posts on every bind of a count-5 row and carries this row's view, so binding
            // the same row again posts again.
            EventBus.getDefault().post(new TrashClearRAMCommand(itemView));
        } else {
            actionView.setText(R.string.u);
        }
        // The type picks the check icon; any type other than 0, 1 or 2 leaves whatever image the
        // recycled view already had.
        switch (data.getType()) {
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
        checkView.setSelected(data.isSelected());
        checkView.setOnClickListener(v -> {
            // Two taps are blocked: selecting while the group's display mode is 2, and deselecting
            // while it is 0. Example: with mode 0 and a selected view the tap is ignored, while
            // mode 1 always allows the flip.
            if (!(trashGroup.getDisplayMode() == 2 && !checkView.isSelected()
                    || trashGroup.getDisplayMode() == 0 && checkView.isSelected())) {
                // The view flips first and the bean copies it, so the listener receives the new
                // state.
                checkView.setSelected(!checkView.isSelected());
                data.setSelected(checkView.isSelected());
                listener.onChildChecked(groupPosition, childPosition, checkView.isSelected(), trashGroup, data);
            }
        });

        rowClickView.setOnClickListener(v -> {
            // For counts 0 and 1, a non-null details list toggles the nested list in place.
            // Without details, and for counts 4 and 33, the whitelist dialog opens. Any other
            // count acts as a tap on the check mark.
            switch (data.getCount()) {
                case 1:
                case 0:
                    if (data.getDetails() == null) {
                        showWhiteListDialog(groupPosition, childPosition, trashGroup, data, listener);
                    } else {
                        data.setExpanded(!data.isExpanded());
                        detailsList.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
                        detailsContainer.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
                    }
                    break;
                case 4:
                case 33:
                    showWhiteListDialog(groupPosition, childPosition, trashGroup, data, listener);
                    break;
                default:
                    // callOnClick runs the check listener set above, so the same display-mode
                    // limits apply.
                    checkView.callOnClick();
                    break;
            }
        });

        // Only a non-empty details list shows the expand arrow and the nested list, and its
        // visibility comes from the bean, so expansion survives rebinding.
        if (data.getDetails() != null && data.getDetails().size() > 0) {
            expandView.setVisibility(View.VISIBLE);
            // The first bind creates the layout manager, animator and adapter; later binds reuse
            // that adapter.
            if (detailsList.getAdapter() == null) {
                detailsList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                TrashDefaultItemAnimator itemAnimator = new TrashDefaultItemAnimator();
                TrasjChildDetailsAdapter detailsTrashAdapter = new TrasjChildDetailsAdapter(data.getDetails(), trashGroup, data, listener1, itemAnimator);
                detailsList.setAdapter(detailsTrashAdapter);
            } else {
                TrasjChildDetailsAdapter adapter = (TrasjChildDetailsAdapter) detailsList.getAdapter();
                // This is a reference comparison: a different list object replaces the data, child
                // and group on the adapter, while the same object only refreshes with the child
                // and group it already holds.
                if (adapter.getData() != data.getDetails()) {
                    adapter.setNewData(data.getDetails());
                    adapter.setTrashChild(data);
                    adapter.setTrashGroup(trashGroup);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            detailsList.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
            detailsContainer.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
        } else {
            expandView.setVisibility(View.GONE);
            detailsList.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The add tap only marks the dialog holder and switches the dialog to a message; whitelisting
     * happens when the dialog dismisses. The undo link clears that mark, so a later dismiss does
     * nothing. Confirming while unmarked calls onConfirm with isIgnoreItem true instead.
     */
    private void showWhiteListDialog(final int groupPosition, final int childPosition, final TrashGroup trashGroup, final TrashChild data, final OnChildCheckListener listener) {
        MLog.logInfo("childIndex:" + childPosition + ", data:" + data.toString());
        final CommonDialog dialog = new CommonDialog();
        AppTools.Companion.reportEvent("10000009");

        final TrashAddWhiteListDialogHolder whiteListDialogHolder = new TrashAddWhiteListDialogHolder(
                itemView.getContext(),
                data);
        final DialogInterface.OnDismissListener dismissListener = dialog1 -> {
            if (!whiteListDialogHolder.isSelected) {
                return;
            }
            // 添加白名单
            addToWhiteList(data);
            listener.onConfirm(groupPosition, childPosition, trashGroup, data, false);
        };
        dialog.setOnDismissListener(dismissListener);
        final View.OnClickListener clickListener = v -> {
            if (data.getCount() == 33) {
                logEvent(this, "JunkFile_AD_Junk_Detail_WhiteList_Add_Click", itemView.getContext());
            } else {
                logEvent(this, "JunkFiles_UnuseApk_WhiteListDialoge_Add_Click", itemView.getContext());
            }
            whiteListDialogHolder.isSelected = true;
            // The undo link is bound only inside the add tap, so it can be reached only after the
            // user has chosen to add.
            whiteListDialogHolder.bindLinkText(v1 -> {
                whiteListDialogHolder.showConfirmButton();
                dialog.showDualButtons();
                whiteListDialogHolder.isSelected = false;
                if (data.getCount() == 33) {
                    logEvent(this, "JunkFile_AD_Junk_Detail_WhiteList_Undo_Click", itemView.getContext());
                } else {
                    logEvent(this, "JunkFiles_UnuseApk_WhiteListDialoge_Added_Cancel_Click", itemView.getContext());
                }
            });
            dialog.showMessage(R.string.w1);
        };
        // Counts 1, 4 and 33 each bind a different item view to the add handler; any other count,
        // such as 0, binds none.
        if (data.getCount() == 1) {
            whiteListDialogHolder.bindSingleItem(clickListener);
        } else if (data.getCount() == 4) {
            whiteListDialogHolder.bindSingleItemWithCount(clickListener);
        } else if (data.getCount() == 33) {
            whiteListDialogHolder.bindMultipleItems(clickListener);
        }

        dialog.setTitle(data.path)
                .setConfirmResId(R.string.d)
                .applyStatusBarPadding(whiteListDialogHolder.rootView)
                .setBtnCallback(new CommonDialog.OnBtnCallBack() {
                    @Override
                    public void onConfirm(@Nullable Integer position) {
                        if (!whiteListDialogHolder.isSelected) {
                            if (data.getCount() == 33) {
                                logEvent(TrashChildItemViewHolder.this, "JunkFile_AD_Junk_Detail_Popup_Clean_Click", itemView.getContext());
                            } else {
                                logEvent(TrashChildItemViewHolder.this, "JunkFiles_UnuseApk_WhiteListDialoge_Clean_Click", itemView.getContext());
                            }
                            listener.onConfirm(groupPosition, childPosition, trashGroup, data, true);
                        } else {
                            if (data.getCount() == 33) {
                                logEvent(TrashChildItemViewHolder.this, "JunkFile_AD_Junk_Detail_WhiteList_Done_Click", itemView.getContext());
                            } else {
                                logEvent(TrashChildItemViewHolder.this, "JunkFiles_UnuseApk_WhiteListDialoge_Added_Click", itemView.getContext());
                            }
                        }
                    }

                    @Override
                    public void onCancel(@Nullable Integer position) {
                        if (data.getCount() == 33) {
                            logEvent(TrashChildItemViewHolder.this, "JunkFile_AD_Junk_Detail_Popup_Cancel_Click", itemView.getContext());
                        } else {
                            logEvent(TrashChildItemViewHolder.this, "JunkFiles_UnuseApk_WhiteListDialoge_Cancle_Click", itemView.getContext());
                        }
                    }
                });
        // The item view's context must be a BaseActivity, because the cast throws
        // ClassCastException for any other context.
        dialog.showDialog(((BaseActivity) itemView.getContext()).getSupportFragmentManager());
        if (data.getCount() == 33) {
            logEvent(TrashChildItemViewHolder.this, "JunkFile_AD_Junk_Detail_Popup_Show", itemView.getContext());
        } else {
            logEvent(TrashChildItemViewHolder.this, "JunkFiles_UnuseApk_WhiteListDialoge_Show", itemView.getContext());
        }
    }

    // 添加白名单
    private void addToWhiteList(TrashChild trashChild) {
        // Count 1 with a details list whitelists each detail entry; count 33
        // whitelists the child with its files; other cases whitelist the child alone.
        AppTools.Companion.reportEvent("10000010");
        Log.i("ttttt", "添加白名单" + trashChild.count);

        if (trashChild.count == 1 && trashChild.getDetails() != null) {
            for (TrasjChildDetails details : trashChild.getDetails()) {
                CoreService.getInstance().getAppDbModule().saveTrashChildDetails(details);
            }
        } else if (trashChild.count == 33) {
            CoreService.getInstance().getAppDbModule().saveTrashChildPaths(trashChild, trashChild.getPathList());
        } else {
            CoreService.getInstance().getAppDbModule().saveTrashChild(trashChild);
        }

        // Counts 1 and 33 queue every path in the path list, skipping duplicates, and other counts
        // queue the name. Example: a path list of a, b, a yields [a, b].
        List<String> removeItems = new ArrayList<>();
        if (trashChild.count == 1 || trashChild.count == 33) {
            for (String file : trashChild.getPathList()) {
                if (!removeItems.contains(file)) {
                    removeItems.add(file);
                }
            }
        } else {
            if (!removeItems.contains(trashChild.name)) {
                removeItems.add(trashChild.name);
            }
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(removeItems, false);
    }

    /**
     * Static entry point used by the lambdas and the anonymous callback, which pass the holder in
     * explicitly; it forwards to the holder's private trackEvent.
     */
    public static void logEvent(TrashChildItemViewHolder trashChildItemViewHolder, String event, Context context) {
        trashChildItemViewHolder.trackEvent(event, context);
    }

    @NotNull
    private String formatSize(long size) {
        // Converts the raw size into a StorageSize and then appends the unit directly to the
        // formatted number, with no space.
        StorageSize storageSize = StorageUtil.toStorageSize(size);
        return CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit;
    }

    private void trackEvent(String event, Context context) {
    }

    /**
     * onChildChecked reports check taps with the new state. onConfirm reports a dialog outcome:
     * isIgnoreItem is true for a confirm without whitelisting and false after whitelisting on
     * dismiss.
     */
    public interface OnChildCheckListener {

        void onChildChecked(int groupPosition, int childPosition, boolean isChecked, TrashGroup data, TrashChild childData);

        void onConfirm(int groupIndex, int takeIndex, TrashGroup group, TrashChild child, boolean isIgnoreItem);
    }

}
