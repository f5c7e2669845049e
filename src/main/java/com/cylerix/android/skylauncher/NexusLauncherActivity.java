package com.cylerix.android.skylauncher;

import android.os.Bundle;

import com.android.launcher3.Launcher;
import com.syvitia.android.iggim.ui.desktop.negative.NegativeView;
import com.syvitia.android.iggim.ui.launcher.ILauncherPresenter;
import com.syvitia.android.iggim.ui.launcher.LauncherPresenter;
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils;
import com.syvitia.im.core.model.AppInfoConvert;
import com.syvitia.im.core.module.CoreService;

import java.util.List;

/**
 * The home screen (MAIN/HOME): the launcher, driven by its LauncherPresenter.
 */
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
    public void onFreshdDesktopPageIndicator() {
        getPageIndicator().onFreshdDesktopPageIndicator();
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
