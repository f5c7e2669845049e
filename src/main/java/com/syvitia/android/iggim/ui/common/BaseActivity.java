/*
 * Gives every screen a presenter that follows its lifecycle, a status bar tint, a reusable wait
 * dialog and a list of title bar visibility listeners. onCreate registers the screen with
 * MyActivityManager, lets ARouter fill its @Autowired fields and then attaches the presenter;
 * onResume, onPause, state save and restore, and onDestroy are passed on to it in turn. onDestroy
 * undoes the setup: it closes the dialog, destroys the presenter, drops the listeners and
 * unregisters the screen before the platform teardown.
 */
package com.syvitia.android.iggim.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.common.toast.ToastUtil;
import com.syvitia.app.framework.util.MyActivityManager;
import com.syvitia.app.framework.util.WidgetUtil;
import com.syvitia.app.framework.wl.presenter.ILifePresenter;
import com.syvitia.app.framework.wl.presenter.LifePresenter;
import com.syvitia.app.framework.wl.ui.OnTitleStatusVisibilityChangeListener;
import com.syvitia.app.framework.wl.ui.view.IStatusBarTint;
import com.syvitia.app.framework.wl.ui.widget.TitleBarView;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: its presenter (from {@link #bindPresenter()}) follows the screen's
 * life, the status bar takes {@link #getStatusBarColorId()}, and the screen is tracked by
 * MyActivityManager while it exists.
 */
public abstract class BaseActivity<P extends ILifePresenter> extends AppCompatActivity implements IStatusBarTint {

    /**
     * Created on first use by getSupportPresenter and then kept for the screen's life.
     */
    private ILifePresenter presenter;
    /**
     * False until the first onPause; each onResume and onPause sets it again.
     */
    private boolean mIsPause;
    private ProgressDialog progressDialog;
    private final List<OnTitleStatusVisibilityChangeListener> titleListeners = new ArrayList<>();

    /**
     * The screen's presenter; null gives a plain LifePresenter.
     */
    public P bindPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public final P getSupportPresenter() {
        // The first call, made in onCreate, fixes the presenter; later calls return the same
        // object, so bindPresenter runs at most once per screen instance.
        if (presenter == null) {
            presenter = bindPresenter();
            if (presenter == null) {
                presenter = new LifePresenter();
            }
        }
        return (P) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        // Injection runs before the presenter attaches, so the route extras are already in the
        // fields when the presenter first sees the screen.
        ARouter.getInstance().inject(this);
        getSupportPresenter().attachActivity(this, savedInstanceState);
        if (hasTranslucentStatusBar()) {
            setStatusBarColorDefault();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posting to the decor view's queue defers onUiReady until after the current lifecycle
        // callbacks have returned, rather than running it inside onPostCreate.
        getWindow().getDecorView().post(this::onUiReady);
    }

    /** Runs once the screen's first layout is queued. */
    public void onUiReady() {
    }

    /** Loads the screen's data; each screen calls it where it needs it. */
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        getSupportPresenter().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
        getSupportPresenter().onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportPresenter().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getSupportPresenter().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it does not outlive the screen.
        showWaitDlg(false);
        getSupportPresenter().onDestroy();
        titleListeners.clear();
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Subclasses get onFinish on every explicit finish call, but not when the system destroys
        // the screen without one.
        onFinish();
        super.finish();
    }

    /** Runs when the screen is finished, before it closes. */
    public void onFinish() {
    }

    public boolean isPause() {
        return mIsPause;
    }

    public boolean isFinished() {
        return isFinishing() || isDestroyed();
    }

    public TitleBarView getTitleBarView() {
        return TitleBarView.findTitleBar(getWindow());
    }

    /** The title also shows in the screen's title bar, where it has one. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TitleBarView titleBar = getTitleBarView();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void addIGGAgent(String eventId) {
        AppTools.Companion.logEvent(eventId);
    }

    public void addIGGAgent(String eventId, JsonObject data) {
        AppTools.Companion.logEventWithData(eventId, data);
    }

    /** Whether the network is up; if not, and showToast, says so. */
    public boolean isConnect(boolean showToast) {
        if (!DeviceUtil.isNetworkConnected(this)) {
            if (showToast) {
                ToastUtil.showDefaultResource();
            }
            return false;
        }
        return true;
    }

    public void showWaitDlg(boolean show) {
        showWaitDlg(com.syvitia.android.iggim.R.string.loading, show);
    }

    public void showWaitDlg(int strResId, boolean show) {
        // The string is only looked up when showing; hiding passes a null message that the dialog
        // never uses.
        showWaitDlg(show ? getString(strResId) : null, show);
    }

    public void showWaitDlg(String msg, boolean show) {
        // A show request on a finishing or destroyed screen falls through to the dismiss branch,
        // so no dialog opens on a dying window.
        if (show && !isFinished()) {
            // One dialog is made lazily and reused, only its message changing between calls;
            // touches outside it don't close it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        } else if (progressDialog != null) {
            // Dismiss errors are logged and swallowed, so teardown in onDestroy goes on.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                MLog.logErrorWithTag("MLog", e.getMessage());
            }
        }
    }

    public void addOnTitleStatusVisibilityChangeListener(OnTitleStatusVisibilityChangeListener listener) {
        // Adding the same listener twice keeps one entry, so it is told once per change.
        if (!titleListeners.contains(listener)) {
            titleListeners.add(listener);
        }
    }

    public void removeOnTitleStatusVisibilityChangeListener(OnTitleStatusVisibilityChangeListener listener) {
        titleListeners.remove(listener);
    }

    /** Tells the fragments listening that the title and status area switched to mode. */
    public void notifyTitleStatusVisibilityChanged(int mode) {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without breaking the loop.
        for (OnTitleStatusVisibilityChangeListener listener : new ArrayList<>(titleListeners)) {
            listener.onTitleStatusVisibilityChanged(mode);
        }
    }

    @Override
    public void setStatusBarResource(@ColorRes int res) {
        WidgetUtil.setStatusBarColorRes(this, getWindow(), res);
    }

    /** Sets the status bar color and the window's system UI flags. */
    @Override
    public void setStatusBarResource(@ColorRes int res, int flags) {
        WidgetUtil.setStatusBarColorWithFlags(this, getWindow(), res, flags);
    }

    @Override
    public void setStatusBarVisibility(boolean visible) {
        // Visible clears the full-screen window flag and hidden sets it, so
        // setStatusBarVisibility(false) hides the bar until it is called again with true.
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setStatusBarColorDefault() {
        setStatusBarResource(getStatusBarColorId());
    }

    @Override
    public boolean hasTranslucentStatusBar() {
        // True by default, so onCreate tints each screen with getStatusBarColorId unless a
        // subclass returns false.
        return true;
    }

    @Override
    public int getStatusBarColorId() {
        return com.syvitia.android.iggim.R.color.status_bar_default;
    }
}
