/*
 * Builds an open folder's view in code: a dimmed full-screen layer that holds a rounded panel with
 * a title and a FolderPagedView of CellLayout pages. freshFolderInfo rebuilds those pages, placing
 * the folder's icons row by row in pages sized from the folder row and column settings, and then a
 * last tile that opens the app picker. animateOpen attaches the view to the launcher's drag layer
 * and records it as the launcher's selectFolder. close detaches it, clears that record if it still
 * points here, and has the linked FolderIcon refresh. Whether the folder counts as open depends
 * only on whether it has a parent.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PagedView;
import com.android.launcher3.ShortcutInfo;
import com.syvitia.app.framework.router.AppProvider;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.AppSettings;

/**
 * An open folder: its title and its icons in pages, with a tile that adds apps to it. Shown over
 * the launcher; a tap outside the panel closes it.
 */
public class Folder extends FrameLayout {

    /**
     * This is the folder's data, and bind and freshFolderInfo also set its currentFolder back to
     * this view.
     */
    public FolderInfo mInfo;
    /**
     * FolderIcon.fromXml sets this, and close refreshes it so the desktop tile matches the
     * contents.
     */
    public FolderIcon folderIcon;
    public final FolderPagedView mContent;
    private final Launcher mLauncher;
    private final TextView mTitle;

    public Folder(Context context) {
        this(context, null);
    }

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        float density = getResources().getDisplayMetrics().density;
        // Dims whatever is behind the panel, and a click on this outer layer, outside the panel,
        // closes the folder.
        setBackgroundColor(0x66000000);
        setOnClickListener(v -> close(true));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Because the panel is clickable, taps inside it stop there and do not reach the outer
        // listener that closes the folder.
        panel.setClickable(true);
        int pad = (int) (16 * density);
        panel.setPadding(pad, pad, pad, pad);
        // The panel background and title color are read only once here, and freshFolderInfo does
        // not reapply them.
        AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(settings.getFolderBackgroundColor());
        bg.setCornerRadius(16 * density);
        panel.setBackground(bg);

        mTitle = new TextView(context);
        mTitle.setTextColor(settings.getFolderLabelColor());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        panel.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mContent = new FolderPagedView(context);
        // The page area is a fixed 320dp tall, inside a panel that is 320dp wide and centred.
        panel.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (320 * density)));

        LayoutParams lp = new LayoutParams((int) (320 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(panel, lp);
    }

    /** The folder open in the launcher, or null. */
    public static Folder getOpen(Launcher launcher) {
        if (launcher == null) {
            return null;
        }
        // Only the launcher's selected folder can count as open, and only while it is attached; a
        // detached one gives null.
        Folder folder = launcher.selectFolder;
        return folder != null && folder.getParent() != null ? folder : null;
    }

    public void bind(FolderInfo info) {
        mInfo = info;
        info.currentFolder = this;
        freshFolderInfo(info);
    }

    /** Shows the folder's title and icons as they are now, with the add-apps tile last. */
    public void freshFolderInfo(FolderInfo info) {
        // A non-null info replaces the bound one, null reuses mInfo, and if nothing is bound the
        // call does nothing.
        if (info != null) {
            mInfo = info;
            info.currentFolder = this;
        }
        if (mInfo == null) {
            return;
        }
        mTitle.setText(mInfo.title);
        AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();
        // Both values are at least 1, so perPage is never 0 in the divisions and remainders below.
        int columns = Math.max(1, settings.getFolderAppsColumn());
        int rows = Math.max(1, settings.getFolderAppsRow());
        int perPage = columns * rows;
        // The old pages are removed first, so each call rebuilds the pages from scratch.
        mContent.removeAllViews();
        // One extra slot holds the add tile, so the tile always comes last, even in an empty
        // folder.
        int count = mInfo.contents.size() + 1;
        for (int i = 0; i < count; i++) {
            // With 4 columns and 4 rows, perPage is 16, and 20 apps give a count of 21. Page 0
            // takes slots 0 to 15 and page 1 takes slots 16 to 20, so the tile at slot 20 lands on
            // page 1 at index 4, which is cell (0, 1).
            if (i % perPage == 0) {
                CellLayout page = new CellLayout(getContext());
                page.setGridSize(columns, rows);
                mContent.addView(page);
            }
            // A slot's page already exists, because it was added when the loop reached that page's
            // first slot.
            CellLayout page = mContent.getPageAt(i / perPage);
            int index = i % perPage;
            View child = i < mInfo.contents.size() ? createIcon(mInfo.contents.get(i)) : createAddTile();
            page.addViewToCellLayout(child, index % columns, index / columns, 1, 1);
        }
        // After a rebuild, the folder always shows its first page.
        mContent.setCurrentPage(0);
    }

    private View createIcon(ShortcutInfo info) {
        BubbleTextView icon = new BubbleTextView(getContext());
        icon.applyFromShortcutInfo(info);
        // The label color from the settings replaces the text color that applyFromShortcutInfo
        // set.
        icon.setTextColor(CoreService.getInstance().getSettingModule().getAppSettings().getFolderLabelColor());
        if (mLauncher != null) {
            icon.setOnClickListener(mLauncher);
            icon.setOnLongClickListener(mLauncher);
        }
        return icon;
    }

    private View createAddTile() {
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        add.setTextColor(Color.WHITE);
        add.setGravity(Gravity.CENTER);
        add.setContentDescription(getContext().getString(com.cylerix.android.skylauncher.R.string.folder_add_apps));
        add.setOnClickListener(v -> showSelectApps());
        return add;
    }

    /** Opens the app picker for this folder. */
    private void showSelectApps() {
        if (mLauncher != null) {
            // Records this folder and its info as the launcher's selected folder before navigating
            // to the picker route.
            mLauncher.selectFolder = this;
            mLauncher.selectFolderInfo = mInfo;
        }
        ARouter.getInstance().build(AppProvider.Const.DESK_SELECT_APP)
                .withBoolean("isOpenFolder", false)
                .navigation(getContext());
    }

    /** Shows the folder; reload binds its contents again first. */
    public void animateOpen(boolean animate, boolean reload) {
        // Also rebuilds when there are no pages yet, so the first open always shows the contents.
        if (reload || mContent.getPageCount() == 0) {
            freshFolderInfo(mInfo);
        }
        if (mLauncher != null) {
            mLauncher.selectFolder = this;
            mLauncher.selectFolderInfo = mInfo;
            // The view is added only while it is detached, so opening an already attached folder
            // does not add it a second time.
            if (getParent() == null) {
                mLauncher.getDragLayer().addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (animate) {
            // Fades in from fully transparent over 150 ms.
            setAlpha(0f);
            animate().alpha(1f).setDuration(150).start();
        }
    }

    /** Shows the folder with its contents rebound, the add-apps tile last. */
    public void showAddAppsView() {
        freshFolderInfo(mInfo);
        if (getParent() == null) {
            // Passing false for reload avoids a second rebuild, because the pages were just
            // created.
            animateOpen(false, false);
        }
    }

    public boolean isOpen() {
        return getParent() != null;
    }

    public void close(boolean animate) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The launcher's record is cleared only if it still points at this folder, so closing an
        // older folder leaves a newer folder's record in place.
        if (mLauncher != null && mLauncher.selectFolder == this) {
            mLauncher.selectFolder = null;
        }
        if (folderIcon != null) {
            // Refreshes the tile's name, color and preview from this folder's current info.
            folderIcon.updateFolder(this);
        }
    }

    /** The folder's pages of icons. */
    public static class FolderPagedView extends PagedView {

        public FolderPagedView(Context context) {
            super(context);
        }

        @Override
        public CellLayout getPageAt(int index) {
            // The cast holds because freshFolderInfo adds only CellLayout pages to this view.
            return (CellLayout) super.getPageAt(index);
        }
    }
}
