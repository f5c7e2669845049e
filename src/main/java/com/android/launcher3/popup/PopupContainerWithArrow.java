/*
 * Builds a full-screen overlay on the launcher's drag layer holding a small vertical menu for the
 * long-pressed item. showForIcon closes any open popup, fills the menu from the item's type, then
 * positions it next to the icon. Each row closes the overlay before running its action. A tap
 * outside the menu also closes it.
 */
package com.android.launcher3.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.InfoDropTarget;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetInfo;
import com.android.launcher3.ShortcutInfo;
import com.cylerix.android.skylauncher.R;
import com.syvitia.android.iggim.ui.common.EditAppNameView;
import com.syvitia.im.core.module.CoreService;

/**
 * The menu a long press on an icon opens next to it: rename, hide, app info, uninstall and, on the
 * desktop, remove. A tap outside closes it.
 */
public class PopupContainerWithArrow extends FrameLayout {

    private final Launcher mLauncher;
    private final LinearLayout mMenu;

    public PopupContainerWithArrow(Context context) {
        super(context);
        mLauncher = Launcher.getLauncher(context);
        // The container fills the drag layer, so a tap anywhere outside the menu lands here.
        setOnClickListener(v -> close());
        mMenu = new LinearLayout(context);
        mMenu.setOrientation(LinearLayout.VERTICAL);
        // The menu consumes its own taps, so tapping its padding does not reach the container and
        // close it.
        mMenu.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        mMenu.setBackground(bg);
        addView(mMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The popup open in the launcher, or null. */
    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        if (launcher == null) {
            return null;
        }
        ViewGroup layer = launcher.getDragLayer();
        // The search runs from the last child down, so the most recently added popup is found
        // first.
        for (int i = layer.getChildCount() - 1; i >= 0; i--) {
            if (layer.getChildAt(i) instanceof PopupContainerWithArrow) {
                return (PopupContainerWithArrow) layer.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the menu of the icon's item beside the icon. */
    public static PopupContainerWithArrow showForIcon(View icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        if (!(icon.getTag() instanceof ItemInfo) || launcher == null) {
            return null;
        }
        // Only one popup stays open; the old one is removed before the new one is added.
        PopupContainerWithArrow open = getOpen(launcher);
        if (open != null) {
            open.close();
        }
        PopupContainerWithArrow popup = new PopupContainerWithArrow(launcher);
        popup.populate(icon, (ItemInfo) icon.getTag());
        launcher.getDragLayer().addView(popup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return popup;
    }

    private void populate(View icon, ItemInfo item) {
        // Items with no id, such as drawer apps, are not stored on the desktop, so they get no
        // Remove row.
        boolean onWorkspace = item.id != ItemInfo.NO_ID;
        addItem(R.string.popup_rename, () -> rename(item));
        if (item instanceof AppInfo || item instanceof ShortcutInfo) {
            String pkg = item.getTargetComponent() == null ? null : item.getTargetComponent().getPackageName();
            // Hide, App info and Uninstall are offered only for another package's app or shortcut,
            // never for the launcher's own package.
            if (pkg != null && !pkg.equals(getContext().getPackageName())) {
                addItem(R.string.popup_hide, () -> {
                    CoreService.getInstance().getAppDbModule().addHideApp(pkg, String.valueOf(item.title));
                    mLauncher.hideApps(java.util.Collections.singletonList(item));
                });
                addItem(R.string.popup_app_info, () -> InfoDropTarget.startDetailsActivityForInfo(item));
                addItem(R.string.popup_uninstall, () -> mLauncher.startActivity(
                        new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null))));
            }
        }
        // Remove is left out for a folder that still holds icons; an empty folder can be removed.
        if (onWorkspace && !(item instanceof FolderInfo && !((FolderInfo) item).contents.isEmpty())) {
            addItem(R.string.popup_remove, () -> {
                if (item instanceof LauncherAppWidgetInfo) {
                    // The widget's host id is released before its database row is deleted.
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(((LauncherAppWidgetInfo) item).appWidgetId);
                }
                mLauncher.getModelWriter().deleteItemFromDatabase(item);
                mLauncher.freshDesk();
            });
        }
        int[] pos = new int[2];
        icon.getLocationInWindow(pos);
        int[] layerPos = new int[2];
        mLauncher.getDragLayer().getLocationInWindow(layerPos);
        // Measuring with no limits gives the menu's natural size before layout. Positions must be
        // computed now to place it.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMenu.measure(unspecified, unspecified);
        int menuWidth = mMenu.getMeasuredWidth();
        int menuHeight = mMenu.getMeasuredHeight();
        // Coordinates are made relative to the drag layer. x is pulled left so the right edge
        // stays inside.
        int x = Math.min(pos[0] - layerPos[0], mLauncher.getDragLayer().getWidth() - menuWidth);
        int y = pos[1] - layerPos[1] + icon.getHeight();
        // The menu goes below the icon unless it would overflow the bottom. Example: with layer
        // height 1000, icon top 850, icon height 50 and menu height 200, y=900 is too low, so it
        // becomes 850-200=650.
        if (y + menuHeight > mLauncher.getDragLayer().getHeight()) {
            y = pos[1] - layerPos[1] - menuHeight;
        }
        // Clamping to 0 keeps the menu on screen when it is wider or taller than the room on
        // either side.
        mMenu.setTranslationX(Math.max(0, x));
        mMenu.setTranslationY(Math.max(0, y));
    }

    private void addItem(int textRes, Runnable action) {
        TextView row = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setText(textRes);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setOnClickListener(v -> {
            // Closing first removes the overlay before the action opens a dialog or another
            // screen.
            close();
            action.run();
        });
        mMenu.addView(row);
    }

    private void rename(ItemInfo item) {
        EditAppNameView view = new EditAppNameView(mLauncher, item);
        AlertDialog dialog = new AlertDialog.Builder(mLauncher).setView(view).create();
        view.setOnEditAppNameViewListener((info, label) -> {
            info.title = label;
            info.contentDescription = label;
            // The title is saved only for items that have a database row; others change in memory
            // only.
            if (info.id != ItemInfo.NO_ID) {
                mLauncher.getModelWriter().updateItemInDatabase(info);
            }
            dialog.dismiss();
            mLauncher.freshDesk();
        });
        dialog.show();
    }

    public boolean isOpen() {
        return getParent() != null;
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
