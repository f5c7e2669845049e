package com.cylerix.android.skylauncher;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.launcher3.Launcher;
import com.syvitia.android.iggim.clean.IntentUtil;
import com.syvitia.android.iggim.clean.TrashListActivity;
import com.syvitia.android.iggim.ui.desktop.negative.NegativeView;
import com.syvitia.android.iggim.ui.launcher.ILauncherPresenter;
import com.syvitia.android.iggim.ui.launcher.LauncherPresenter;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.app.framework.router.AppProvider;
import com.syvitia.app.framework.router.RouterManage;
import com.syvitia.im.core.model.AppInfoConvert;
import com.syvitia.im.core.module.CoreService;

import java.util.List;

/**
 * The home screen (MAIN/HOME, and the app's main route): the launcher, driven by its LauncherPresenter.
 */
@Route(path = "/app/main")
public class NexusLauncherActivity extends Launcher implements ILauncherPresenter.View {

    @Override
    public ILauncherPresenter bindPresenter() {
        return new LauncherPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NegativeView negative = new NegativeView(this);
        setCustomContentView(negative);
        negative.refreshAll();
        // The presenter listens to the account by now: a missing or expired sign-in starts the auth.
        CoreService.getInstance().getAccountModule().isLoginRequired();
        openNotificationTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotificationTarget(intent);
    }

    /** A notification, widget or floating-ball tap names the screen to open by its type. */
    private void openNotificationTarget(Intent intent) {
        AppProvider router = RouterManage.appProvider;
        switch (intent.getIntExtra("extras_key_notification_type", -1)) {
            case 1: // CPU
                router.openCpuScan(this);
                break;
            case 2: // battery
                router.openBatteryScan(this);
                break;
            case 3: // memory
                startClearMemory(0);
                break;
            case 4: // games
                router.openGameCenter(this);
                break;
            case 5: // a theme downloaded
                router.openThemeSelector(this, 0);
                break;
            case 6: // junk clean push
                IntentUtil.startTrashList(this, TrashListActivity.FROM_TYPE_6);
                break;
            case 7: // junk found
                IntentUtil.startTrashList(this, TrashListActivity.FROM_NOTIFICATION);
                break;
        }
    }

    /** The daily version check, and the app's own entries and recommended items for the desktop. */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportPresenter().checkVersion();
        getSupportPresenter().refreshDesktop();
    }

    @Override
    public void onFreshDesktop(int toScreenId) {
        freshDesk();
        openDesktopScreen(toScreenId);
    }

    @Override
    public void onOpenDesktopScreen(int screenId) {
        openDesktopScreen(screenId);
    }

    @Override
    public void onFreshDesktopPageIndicator() {
        getPageIndicator().onFreshDesktopPageIndicator();
    }

    @Override
    public void onLoadAllApps(List<? extends AppInfoConvert> apps) {
        // the model loaded the apps; the drawer shows them once it exists
        if (mAppsView != null) {
            mAppsView.apps.updateAdapterItems();
        }
    }

    @Override
    public void onHomeKey() {
        showWorkspace(true, true);
    }

    @Override
    public void onFreshHotseat() {
        freshDesk();
    }

    @Override
    public void onApplyWallpaperLineKoya() {
        ThemesUtils.showCuteThemeDialog(this);
    }

    @Override
    public Launcher getLauncher() {
        return this;
    }
}
