/*
 * Runs the home screen activity. It builds the device profile, inflates the desktop pages, dock,
 * page indicator and app drawer, and starts the model loader, which calls back into
 * bindAllApplications and bindWorkspace. Changes from settings, themes or installs lead to
 * freshDesk, which rebinds the whole desktop from the shared background model. dispatchTouchEvent
 * turns a long press on a desktop or dock icon into a drag through startDrag and dropIcon, which
 * write new positions through the ModelWriter. Widgets and shortcut activities are added in two
 * steps: a pending item is held until the system's bind or create screen returns to
 * onActivityResult.
 */
package com.android.launcher3;

import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.allapps.AllAppsTransitionController;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.pageindicators.PageIndicator;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.util.GridOccupancy;
import com.android.launcher3.widget.PendingAddShortcutInfo;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.cylerix.android.skylauncher.R;
import com.syvitia.android.iggim.callback.ModelWriterCallBack;
import com.syvitia.android.iggim.ui.common.BaseActivity;
import com.syvitia.android.iggim.ui.launcher.ILauncherPresenter;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.framework.router.AppProvider;
import com.syvitia.app.framework.wl.presenter.ILifePresenter;
import com.syvitia.im.core.eventbus.AppInstallCommand;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: desktop pages with the page indicator, the dock, the app drawer, folders and
 * icon menus, bound to the model loaded from the package manager and the favorites table.
 */
public class Launcher extends BaseActivity<ILauncherPresenter>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks {

    /**
     * Each request code matches one pending add flow in onActivityResult.
     */
    private static final int REQUEST_BIND_APPWIDGET = 11;
    private static final int REQUEST_CREATE_SHORTCUT = 12;
    /**
     * Widget ids allocated through the host belong to this host id.
     */
    private static final int APPWIDGET_HOST_ID = 1024;

    protected DeviceProfile mDeviceProfile;
    private LauncherModel mModel;
    private ModelWriter mModelWriter;
    private AppWidgetHost mAppWidgetHost;

    private FrameLayout mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private PageIndicator mPageIndicator;
    public AllAppsContainerView mAppsView;
    public final AllAppsTransitionController mAllAppsController = new AllAppsTransitionController();
    /** Marks the focused drawer handle for keyboard users. */
    public final View.OnFocusChangeListener mFocusHandler =
            (v, hasFocus) -> v.animate().scaleX(hasFocus ? 1.2f : 1f).scaleY(hasFocus ? 1.2f : 1f).start();
    private View mAllAppsButton;

    /** The folder last opened, and its info, for the app picker that edits it. */
    public Folder selectFolder;
    public FolderInfo selectFolderInfo;
    /** 1 while the system's home settings, opened from the app, may come back. */
    public int isOpenHomeSetting;
    /** The minus-one screen, when one is shown left of the desktop. */
    private View mCustomContentView;

    /**
     * Holds the item waiting for a bind or create screen's result; it is cleared when that flow
     * completes or fails.
     */
    private PendingAddItemInfo mPendingAddInfo;
    /**
     * Stays -1 until a widget id is allocated.
     */
    private int mPendingAppWidgetId = -1;
    /**
     * Set by showOverviewMode; while it is set, a click or the back key returns to the normal
     * workspace.
     */
    private boolean mOverviewMode;

    /** The desktop or dock icon long pressed now; it is dragged once the finger moves past the touch slop. */
    private View mDragIcon;
    /**
     * True from startDrag until dropIcon; while it is true, every touch event moves the dragged
     * icon instead of reaching the views.
     */
    private boolean mDragging;
    private float mDownX;
    /**
     * These are the coordinates of the last ACTION_DOWN in this window's frame, the same frame
     * that getLocationInWindow uses in cellAt and startDrag.
     */
    private float mDownY;

    /** The launcher the context belongs to, else the running home screen (for other screens' views), or null. */
    public static Launcher getLauncher(Context context) {
        // Walks wrappers such as themed contexts down to the activity; a context that wraps no
        // Launcher ends at the fallback.
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return AppTools.Companion.getLauncher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        // The profile is built before setContentView, because BubbleTextView reads it through
        // getLauncher when inflated.
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        ILauncherPresenter presenter = launcherPresenter();
        // With the launcher presenter, the presenter fills the profile; otherwise the dock and
        // desktop values come straight from the settings.
        if (presenter != null) {
            presenter.applyDeviceProfile(mDeviceProfile);
        } else {
            mDeviceProfile.setHotseatConfig(this);
            mDeviceProfile.setDesktopConfig(this);
        }
        mModel = app.getModel();
        mModelWriter = new ModelWriter(this);
        mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);

        // Lets the system wallpaper show behind the transparent window background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mPageIndicator = findViewById(R.id.page_indicator);
        mAppsView = findViewById(R.id.apps_view);
        mWorkspace.setPageIndicator(mPageIndicator);
        // Drawer setting changes reach the drawer through this listener; it is registered after
        // mAppsView has been found.
        mDeviceProfile.setDrawerLayoutListener(() -> mAppsView.setAllAppsBackgrounds());
        // A minus-one view set before the layout existed is attached now.
        if (mCustomContentView != null) {
            mWorkspace.setCustomContent(mCustomContentView);
        }

        // Registers this activity as the model's callbacks before loading starts, so the loader
        // can bind into it.
        mModel.initialize(this);
        mModel.startLoader();
        // Posted to the workspace's queue, so it runs after onCreate has finished instead of now.
        mWorkspace.post(mWorkspace::openHomePage);
        // Subscribes onAppInstall; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /** An app was installed or removed: the drawer and desktop are loaded again, a new app's icon placed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstall(AppInstallCommand command) {
        // An install goes through SessionCommitReceiver to place the new icon; a removal reloads
        // the whole model.
        if (command.installed) {
            SessionCommitReceiver.addInstalledApp(this, command.packageName, null);
        } else {
            mModel.forceReload();
        }
    }

    /** The presenter as the launcher's, or null when the screen runs with a plain one. */
    private ILauncherPresenter launcherPresenter() {
        ILifePresenter presenter = getSupportPresenter();
        return presenter instanceof ILauncherPresenter ? (ILauncherPresenter) presenter : null;
    }

    @Override
    protected void onDestroy() {
        // Event delivery stops before the model drops this activity as its callbacks.
        EventBus.getDefault().unregister(this);
        mModel.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets receive updates only between onStart and onStop.
        mAppWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAppWidgetHost.stopListening();
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public ModelWriter getModelWriter() {
        return mModelWriter;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public PageIndicator getPageIndicator() {
        return mPageIndicator;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    /** The root view that folders and menus open in. */
    public FrameLayout getDragLayer() {
        return mDragLayer;
    }

    public void setAllAppsButton(View button) {
        // The same view toggles the drawer in onClick and opens the overview in onLongClick.
        mAllAppsButton = button;
        mAllAppsController.setHandle(button);
    }

    /** Shows the view as the minus-one screen, left of the desktop. */
    public void setCustomContentView(View view) {
        mCustomContentView = view;
        if (mWorkspace != null) {
            // Before onCreate has found the workspace, the view is only kept; onCreate attaches it
            // later.
            mWorkspace.setCustomContent(view);
        }
    }

    public View getCustomContentView() {
        return mCustomContentView;
    }

    public boolean isShowCustomContentContainer() {
        return mWorkspace != null && mWorkspace.isOnCustomContent();
    }

    // Binding

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        // The drawer's list takes the new apps, then its backgrounds are set from the drawer
        // settings.
        mAppsView.apps.setApps(apps);
        mAppsView.setAllAppsBackgrounds();
    }

    /** Binds the desktop and the dock from the model, with the grid and dock settings as they are now. */
    @Override
    public void bindWorkspace() {
        // The page shown is saved here and restored at the end, so a rebind does not jump away
        // from it.
        int page = mWorkspace.getCurrentPage();
        // The settings are read again first, so the dock height, visibility, desktop grid and dock
        // count below use current values.
        mDeviceProfile.setHotseatConfig(this);
        mDeviceProfile.setDesktopConfig(this);
        mHotseat.getLayoutParams().height = mDeviceProfile.hotseatBarHeightPx;
        mHotseat.setVisibility(mDeviceProfile.hotseatVisible ? View.VISIBLE : View.GONE);
        InvariantDeviceProfile inv = mDeviceProfile.inv;
        mWorkspace.setGridSize(inv.desktopColumn, inv.desktopRow);
        BgDataModel data = LauncherModel.sBgDataModel;
        ArrayList<ItemInfo> items;
        // Screens and items are copied under the model's lock, and the views are built from the
        // copies after the lock is released.
        synchronized (data) {
            mWorkspace.bindScreens(new ArrayList<>(data.workspaceScreens));
            items = new ArrayList<>(data.workspaceItems);
        }
        // Clears the dock and sizes it to the current icon count before its items are added.
        mHotseat.resetLayout(inv.numHotseatIcons);
        // A rebind adds the views without a fade.
        bindItems(items, false, false);
        mWorkspace.setCurrentPage(page);
    }

    /** Adds views for items already stored, each on its screen or in the dock. */
    public void bindItems(List<ItemInfo> items, boolean forceAnimateIcons, boolean animate) {
        for (ItemInfo item : items) {
            View view = createItemView(item);
            // Items with no view, such as other types or widgets whose provider is gone, are
            // skipped.
            if (view == null) {
                continue;
            }
            if (item.container == Favorites.CONTAINER_HOTSEAT) {
                // onClick, onLongClick and dropIcon read the item back from this tag.
                view.setTag(item);
                // Every dock item sits in row 0 at column cellX; a cellX beyond the current icon
                // count is refused by addViewToCellLayout, and that view is not shown.
                mHotseat.getLayout().addViewToCellLayout(view, item.cellX, 0, 1, 1);
            } else {
                mWorkspace.addInScreen(view, item);
            }
            if (animate || forceAnimateIcons) {
                view.setAlpha(0f);
                // A new or forced item fades in over 300 ms.
                view.animate().alpha(1f).setDuration(300).start();
            }
        }
    }

    private View createItemView(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            BubbleTextView icon = new BubbleTextView(this);
            icon.applyFromShortcutInfo((ShortcutInfo) item);
            if (item.container == Favorites.CONTAINER_HOTSEAT) {
                // Dock shortcuts take the dock's icon size, label visibility and label color
                // instead of the desktop's.
                icon.setIconSize(mDeviceProfile.hotseatIconSizePx);
                icon.setTextVisibility(mDeviceProfile.hotseatShowLabel);
                icon.setTextColor(mDeviceProfile.hotseatTextColor);
            } else {
                icon.setTextVisibility(mDeviceProfile.iconTextIsShow);
            }
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            return icon;
        } else if (item instanceof FolderInfo) {
            // Folders use the desktop icon size, in the dock as well.
            return FolderIcon.fromXml(R.layout.C2, this, mWorkspace, (FolderInfo) item,
                    mDeviceProfile.iconSizePx, true);
        } else if (item instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) item;
            AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(info.appWidgetId);
            // A widget whose provider is no longer installed gets no view.
            if (provider == null) {
                return null;
            }
            AppWidgetHostView view = mAppWidgetHost.createView(this, info.appWidgetId, provider);
            view.setOnLongClickListener(this);
            return view;
        }
        return null;
    }

    /** Binds the whole desktop again from the model. */
    public void freshDesk() {
        // Can be called from any thread; the rebind itself runs on the UI thread.
        runOnUiThread(this::bindWorkspace);
    }

    /** The theme changed: icons, labels and drawer colors are shown again. */
    public void freshDeskByThemes() {
        runOnUiThread(() -> {
            ThemesUtils.refreshLauncherShortcuts(this);
            mAppsView.apps.updateAdapterItems();
            mAppsView.setAllAppsBackgrounds();
        });
    }

    /** The settings entry's red point follows the stored new-version flag. */
    public void freshDeskBySetting() {
        boolean red = KeyValMng.Companion.getBoolean("key_boolean_version_show_red", false);
        // Items are matched by class name only, so every shortcut of that activity in any
        // container is updated.
        for (ShortcutInfo item : shortcutsOf(DefaultLauncherData.SETTING_CLASS_NAME)) {
            item.showRedPointTip = red;
        }
        freshDesk();
    }

    /** The cleaner entry's red point is worked out again. */
    public void freshDeskByCleaner() {
        for (ShortcutInfo item : shortcutsOf(DefaultLauncherData.CLEAN_CLASS_NAME)) {
            item.showRedPointTip = DefaultLauncherData.isShowRedClean(item.getTargetComponent());
        }
        freshDesk();
    }

    private List<ShortcutInfo> shortcutsOf(String className) {
        ArrayList<ShortcutInfo> out = new ArrayList<>();
        // Scans every item in the model's id map.
        for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
            ComponentName cn = item.getTargetComponent();
            if (item instanceof ShortcutInfo && cn != null && className.equals(cn.getClassName())) {
                out.add((ShortcutInfo) item);
            }
        }
        return out;
    }

    /** Removes the desktop and folder icons of the apps, which the drawer no longer shows. */
    public void hideApps(List<ItemInfo> apps) {
        ArrayList<ItemInfo> remove = new ArrayList<>();
        for (ItemInfo app : apps) {
            ComponentName cn = app.getTargetComponent();
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                // Items are matched by component, so an app with shortcuts in several places loses
                // all of them.
                if (item instanceof ShortcutInfo && cn != null && cn.equals(item.getTargetComponent())) {
                    remove.add(item);
                }
            }
        }
        for (FolderInfo folder : LauncherModel.sBgDataModel.folders) {
            // The items are removed from each folder's contents as well as from the database, then
            // the reload rebuilds the views.
            folder.contents.removeAll(remove);
        }
        mModelWriter.deleteItemsFromDatabase(remove, null);
        mModel.forceReload();
    }

    // Pages and states

    /** The desktop page shown, counted from 1 as openDesktopScreen counts; 0 is the minus-one screen. */
    public int getCurrentWorkspaceScreen() {
        // With one minus-one page, page index 1 is desktop screen 1 and index 0 gives 0; without
        // one, index 0 gives 1.
        return mWorkspace.getCurrentPage() - mWorkspace.numCustomPages() + 1;
    }

    /** Opens desktop page number index, counted from 1. */
    public void openDesktopScreen(int index) {
        // The inverse of getCurrentWorkspaceScreen: with one custom page, index 1 snaps to page 1.
        mWorkspace.snapToPage(mWorkspace.numCustomPages() + index - 1);
    }

    public void showWorkspace(boolean animated) {
        showWorkspace(animated, (Runnable) null);
    }

    public void showWorkspace(boolean animated, boolean closeFolder) {
        if (closeFolder && selectFolder != null) {
            selectFolder.close(animated);
        }
        showWorkspace(animated, (Runnable) null);
    }

    /** Closes the drawer, the icon menu and the overview; onDone runs after. */
    public void showWorkspace(boolean animated, Runnable onDone) {
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(this);
        if (popup != null) {
            popup.close();
        }
        if (mOverviewMode) {
            mOverviewMode = false;
            // Undoes the 0.7 scale from showOverviewMode; a duration of 0 jumps straight back.
            mWorkspace.animate().scaleX(1f).scaleY(1f).setDuration(animated ? 200 : 0).start();
        }
        if (mAppsView.getVisibility() == View.VISIBLE) {
            if (animated) {
                // The drawer slides down by its own height and is hidden only at the end, so it
                // stays visible while it slides; its translation stays at that height afterwards.
                mAppsView.animate().translationY(mAppsView.getHeight()).setDuration(250)
                        .withEndAction(() -> mAppsView.setVisibility(View.GONE)).start();
            } else {
                mAppsView.setVisibility(View.GONE);
            }
        }
        if (onDone != null) {
            if (animated) {
                // Delayed by the same 250 ms as the slide, so onDone runs once the drawer is gone.
                mWorkspace.postDelayed(onDone, 250);
            } else {
                onDone.run();
            }
        }
    }

    /** Opens the app drawer. */
    public void showAppsView(boolean animated, boolean updatePredictedApps, boolean focusSearchBar) {
        if (updatePredictedApps) {
            mAppsView.apps.updateAdapterItems();
        }
        mAppsView.setVisibility(View.VISIBLE);
        if (animated) {
            // A drawer hidden by the animation is still offset by its height. One hidden without
            // animation sits at 0 and is first moved down, so it slides up from the bottom.
            if (mAppsView.getTranslationY() == 0) {
                mAppsView.setTranslationY(mAppsView.getHeight());
            }
            mAppsView.animate().translationY(0).setDuration(250).start();
        } else {
            mAppsView.setTranslationY(0);
        }
    }

    public boolean isAppsViewVisible() {
        return mAppsView.getVisibility() == View.VISIBLE;
    }

    /** Shrinks the pages so that they can be looked over; back or a tap returns. */
    public void showOverviewMode(boolean animated) {
        mOverviewMode = true;
        // The 0.7 scale is undone by showWorkspace.
        mWorkspace.animate().scaleX(0.7f).scaleY(0.7f).setDuration(animated ? 200 : 0).start();
    }

    public void onClickAllAppsButton(View v) {
        if (isAppsViewVisible()) {
            showWorkspace(true);
        } else {
            showAppsView(true, false, false);
        }
    }

    /** Home pressed while the launcher shows: the drawer, folder and menus close. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a home intent closes things; other intents sent to the running launcher leave its
        // state as it is.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            if (selectFolder != null) {
                selectFolder.close(false);
            }
            showWorkspace(false);
        }
    }

    @Override
    public void onBackPressed() {
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(this);
        Folder folder = Folder.getOpen(this);
        // Each press closes one layer: the menu first, then a folder, then the drawer or the
        // overview.
        if (popup != null) {
            popup.close();
        } else if (folder != null) {
            folder.close(true);
        } else if (isAppsViewVisible() || mOverviewMode) {
            showWorkspace(true);
        }
    }

    // Clicks

    @Override
    public void onClick(View v) {
        // The drawer handle toggles the drawer before any other check, even in the overview.
        if (v == mAllAppsButton) {
            onClickAllAppsButton(v);
            return;
        }
        if (mOverviewMode) {
            showWorkspace(true);
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) tag;
            Intent intent = item.getIntent();
            if (intent != null) {
                // Any source bounds on the item's intent are cleared before the launch.
                intent.setSourceBounds(null);
                AppTools.Companion.startApp(this, item, intent, null);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mAllAppsButton) {
            showOverviewMode(true);
            return true;
        }
        ItemInfo item = v.getTag() instanceof ItemInfo ? (ItemInfo) v.getTag() : null;
        boolean onDesk = item != null
                && (item.container == Favorites.CONTAINER_DESKTOP || item.container == Favorites.CONTAINER_HOTSEAT);
        // Only desktop and dock items become drag candidates, and none while the lock layout
        // setting is on; the menu is offered either way.
        mDragIcon = onDesk && !CoreService.getInstance().getSettingModule().getAppSettings().isLockLayout() ? v : null;
        // Returns whether a menu was shown, so a long press that opens no menu stays unconsumed.
        return PopupContainerWithArrow.showForIcon(v) != null;
    }

    // Dragging

    /**
     * A long-pressed desktop or dock icon follows the finger once it moves past the touch slop; it drops when let go.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture forgets the last drag candidate; onLongClick may set it again later
            // in the same gesture.
            mDragIcon = null;
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (mDragIcon != null && !mDragging && action == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY)
                > ViewConfiguration.get(this).getScaledTouchSlop()) {
            // The drag starts once the finger is farther from the down point than the touch slop;
            // 10px right and 24px down is a distance of 26px.
            startDrag(ev);
        }
        if (!mDragging) {
            return super.dispatchTouchEvent(ev);
        }
        // The translation follows the finger relative to where it was pressed, on top of the
        // margins set in startDrag.
        mDragIcon.setTranslationX(ev.getX() - mDownX);
        mDragIcon.setTranslationY(ev.getY() - mDownY);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // ACTION_UP drops the icon at the finger; ACTION_CANCEL only restores the views
            // through the rebind in dropIcon.
            dropIcon(action == MotionEvent.ACTION_UP, ev.getX(), ev.getY());
        }
        return true;
    }

    /** Closes the popup and lifts the icon from its cell into the drag layer; the views under it get a cancel. */
    private void startDrag(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // The views under the finger get a cancel, so they stop tracking this gesture.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(this);
        if (popup != null) {
            popup.close();
        }
        int[] from = new int[2];
        int[] layer = new int[2];
        mDragIcon.getLocationInWindow(from);
        mDragLayer.getLocationInWindow(layer);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mDragIcon.getWidth(), mDragIcon.getHeight());
        // The margins put the icon in the drag layer exactly where it was on screen: an icon at
        // (300, 800) over a layer at (0, 60) gives margins of 300 and 740.
        lp.leftMargin = from[0] - layer[0];
        lp.topMargin = from[1] - layer[1];
        ((ViewGroup) mDragIcon.getParent()).removeView(mDragIcon);
        // The view is moved, not copied, so its cell is empty during the drag; freshDesk at the
        // drop builds it again.
        mDragLayer.addView(mDragIcon, lp);
        mDragging = true;
    }

    /**
     * On an empty cell of the desktop page shown or of the dock the item moves there; an app dropped on
     * another app makes a folder of both there, on a folder it joins it. Elsewhere nothing changes.
     */
    private void dropIcon(boolean dropped, float x, float y) {
        // The tag is the ItemInfo the view was bound with; it is read before the view is removed.
        ItemInfo item = (ItemInfo) mDragIcon.getTag();
        mDragLayer.removeView(mDragIcon);
        mDragIcon = null;
        mDragging = false;
        View page = mWorkspace.getPageAt(mWorkspace.getCurrentPage());
        CellLayout layout = mHotseat.getLayout();
        // The dock is tried first, then the desktop page shown.
        int[] cell = cellAt(layout, x, y);
        if (cell == null && page instanceof CellLayout) {
            layout = (CellLayout) page;
            cell = cellAt(layout, x, y);
        }
        if (dropped && cell != null) {
            // Occupancy is built from the children left on the target layout; the dragged icon now
            // lives in the drag layer, so its own old cell counts as free.
            GridOccupancy grid = new GridOccupancy(layout.getCountX(), layout.getCountY());
            ItemInfo under = null;
            for (int i = 0; i < layout.getShortcutsAndWidgets().getChildCount(); i++) {
                ItemInfo other = (ItemInfo) layout.getShortcutsAndWidgets().getChildAt(i).getTag();
                grid.markCells(other, true);
                if (cell[0] >= other.cellX && cell[0] < other.cellX + other.spanX
                        && cell[1] >= other.cellY && cell[1] < other.cellY + other.spanY) {
                    under = other;
                }
            }
            // The item moves only when its whole span fits on the grid and is free; a 2 by 1 item
            // at column 3 of a 4-column page does not fit.
            if (cell[0] + item.spanX <= layout.getCountX() && cell[1] + item.spanY <= layout.getCountY()
                    && grid.isRegionVacant(cell[0], cell[1], item.spanX, item.spanY)) {
                boolean dock = layout == mHotseat.getLayout();
                // The dock is written with screen -1, the desktop with the id of the page shown.
                mModelWriter.moveItemInDatabase(item, dock ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP,
                        dock ? -1 : mWorkspace.getScreenIdForPageIndex(mWorkspace.getCurrentPage()),
                        cell[0], cell[1]);
            } else if (item instanceof ShortcutInfo && under instanceof FolderInfo) {
                addToFolder((FolderInfo) under, (ShortcutInfo) item);
            } else if (item instanceof ShortcutInfo && under instanceof ShortcutInfo) {
                FolderInfo folder = new FolderInfo();
                folder.title = "";
                // The folder is written first at the cell of the app under it. The two apps then
                // move in by folder.id, the app under it first so it gets rank 0.
                mModelWriter.addItemToDatabase(folder, under.container, under.screenId, under.cellX, under.cellY);
                addToFolder(folder, (ShortcutInfo) under);
                addToFolder(folder, (ShortcutInfo) item);
            }
        }
        // Always rebinds, so a moved, folded or cancelled icon is shown again from the model.
        freshDesk();
    }

    /** The cell of the layout under the window point, or null when the point lies outside it. */
    private static int[] cellAt(CellLayout layout, float x, float y) {
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        // A hidden dock never takes the drop.
        if (!layout.isShown() || x < at[0] || y < at[1]
                || x >= at[0] + layout.getWidth() || y >= at[1] + layout.getHeight()) {
            return null;
        }
        // Example: a layout at (0, 100) that is 1080 by 1200 with 4 columns and 5 rows; x 600
        // gives column 600 * 4 / 1080 = 2, and y 400 gives row 300 * 5 / 1200 = 1.
        return new int[]{(int) ((x - at[0]) * layout.getCountX() / layout.getWidth()),
                (int) ((y - at[1]) * layout.getCountY() / layout.getHeight())};
    }

    /** Moves the app into the folder, last, at the cell the folder shows it in. */
    private void addToFolder(FolderInfo folder, ShortcutInfo item) {
        int columns = Math.max(1,
                CoreService.getInstance().getSettingModule().getAppSettings().getFolderAppsColumn());
        // The rank is the count before adding, so the app goes last.
        item.rank = folder.contents.size();
        // The rank maps to a cell row by row: with 4 columns, rank 5 is cell (1, 1).
        mModelWriter.moveItemInDatabase(item, folder.id, 0, item.rank % columns, item.rank / columns);
        // In a folder sorted A to Z, add sorts the contents again, so the list order may differ
        // from the rank written.
        folder.add(item);
    }

    // Tools

    /** Opens the memory scan with the memory in use now, in percent. */
    public void startClearMemory(int clearType) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Example: 8000 MB total with 3000 MB available gives (5000 * 100) / 8000 = 62. A total of
        // 0 gives 0.
        int used = info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0;
        ARouter.getInstance().build(AppProvider.Const.DESK_SCAN_MEMORY)
                .withInt("clearType", clearType)
                .withInt("memoryProgress", used)
                .navigation(this);
    }

    /** Lets the presenter pick the recommended game for the desktop; callback runs after. */
    public void startGameCenterRecommend(ModelWriterCallBack callback) {
        ILauncherPresenter presenter = launcherPresenter();
        if (presenter != null) {
            presenter.setThemePath(null);
        }
        if (callback != null) {
            // The callback runs at once, whether or not a presenter is present.
            callback.onComplete();
        }
    }

    public void openAutoStartPermission() {
        ARouter.getInstance().build(AppProvider.Const.PERMISSION_AUTOSTART).navigation(this);
    }

    // Pending widgets and shortcuts

    /** Places a widget or a shortcut activity at the given cell, asking the system where needed. */
    public void addPendingItem(PendingAddItemInfo info, long container, long screenId, int[] cell,
                               int spanX, int spanY) {
        info.container = container;
        info.screenId = screenId;
        info.cellX = cell[0];
        info.cellY = cell[1];
        info.spanX = spanX;
        info.spanY = spanY;
        // Held until the bind or create flow finishes; a second call before then replaces it.
        mPendingAddInfo = info;
        if (info instanceof PendingAddWidgetInfo) {
            AppWidgetProviderInfo provider = ((PendingAddWidgetInfo) info).info;
            mPendingAppWidgetId = mAppWidgetHost.allocateAppWidgetId();
            // When the launcher may bind this provider itself, the widget is added at once;
            // otherwise the system's bind screen asks the user and the answer comes to
            // onActivityResult.
            if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(mPendingAppWidgetId, provider.provider)) {
                completeAddAppWidget(mPendingAppWidgetId);
            } else {
                Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mPendingAppWidgetId)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider);
                startForResult(bind, REQUEST_BIND_APPWIDGET);
            }
        } else if (info instanceof PendingAddShortcutInfo) {
            Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(info.componentName);
            startForResult(create, REQUEST_CREATE_SHORTCUT);
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            // With no screen to handle the request, the pending item is dropped.
            mPendingAddInfo = null;
        }
    }

    private void completeAddAppWidget(int appWidgetId) {
        PendingAddItemInfo pending = mPendingAddInfo;
        // Cleared first, so a repeated or late result finds nothing and adds nothing a second
        // time.
        mPendingAddInfo = null;
        if (pending == null) {
            return;
        }
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId, pending.componentName);
        info.spanX = pending.spanX;
        info.spanY = pending.spanY;
        addNewItem(info, pending);
    }

    private void completeAddShortcut(Intent data) {
        PendingAddItemInfo pending = mPendingAddInfo;
        mPendingAddInfo = null;
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (pending == null || intent == null) {
            return;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = Favorites.ITEM_TYPE_SHORTCUT;
        info.intent = intent;
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        info.contentDescription = info.title;
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The returned bitmap is redrawn at the desktop icon size; without one, the icon stays
        // null.
        info.iconBitmap = icon != null ? Utilities.createIconBitmap(
                new android.graphics.drawable.BitmapDrawable(getResources(), icon), mDeviceProfile.iconSizePx) : null;
        addNewItem(info, pending);
    }

    private void addNewItem(ItemInfo info, PendingAddItemInfo at) {
        mModelWriter.addItemToDatabase(info, at.container, at.screenId, at.cellX, at.cellY);
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(info);
        // Items added this way fade in.
        bindItems(items, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_APPWIDGET) {
            if (resultCode == RESULT_OK) {
                completeAddAppWidget(mPendingAppWidgetId);
            } else {
                // A refused bind releases the widget id that was allocated for it.
                mAppWidgetHost.deleteAppWidgetId(mPendingAppWidgetId);
                mPendingAddInfo = null;
            }
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            if (resultCode == RESULT_OK && data != null) {
                completeAddShortcut(data);
            } else {
                mPendingAddInfo = null;
            }
        }
    }

    public AppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }
}
