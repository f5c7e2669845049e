/*
 * Base fragment that forwards its lifecycle events to one main presenter plus any extra
 * presenters. It also offers shared helpers for the status bar, a wait dialog, network and account
 * checks, and title-bar visibility events. getPresenter() creates the main presenter lazily from
 * createPresenter(), falling back to a plain LifePresenter, and moves presenters queued by
 * addPresenter() into it. onCreate attaches the presenters to the host activity and then runs
 * ARouter injection; onDestroy releases resources, the dialog, the presenters and the title
 * listener. The dialog and title helpers hand off to the host when it is a BaseActivity and handle
 * things locally otherwise.
 */
package com.syvitia.android.iggim.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.app.common.toast.ToastUtil;
import com.syvitia.app.framework.util.WidgetUtil;
import com.syvitia.app.framework.wl.presenter.ILifePresenter;
import com.syvitia.app.framework.wl.presenter.LifePresenter;
import com.syvitia.app.framework.wl.ui.OnTitleStatusVisibilityChangeListener;
import com.syvitia.app.framework.wl.ui.view.IStatusBarTint;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.要动态设置Presenter，请覆盖{@link #createPresenter()}实现
 * 2.{@link #presenters}不能直接使用此集合，只能调用getPresenter()或者{@link #addPresenter(ILifePresenter)}
 */

public abstract class BaseFragment<T extends ILifePresenter> extends Fragment
        implements OnTitleStatusVisibilityChangeListener {
    /**
     * 由{@link #createPresenter()}创建
     */
    private ILifePresenter presenter;
    /**
     * 由{@link #addPresenter(ILifePresenter)}添加
     */
    public List<ILifePresenter> presenters;
    /**
     * True when onCreate received no saved state, meaning a fresh creation rather than a restore;
     * checkNetwork shows its toast only in that case.
     */
    public boolean isFirstCreate = false;

    /**
     * Only used when the host activity is not a BaseActivity; it is created on the first show and
     * reused after that.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstCreate = savedInstanceState == null;
        FragmentActivity activity = getActivity();
        // getPresenter() runs first, so the main presenter exists and has already taken in any
        // presenters queued through addPresenter() before it is attached.
        getPresenter().attachActivity(activity, savedInstanceState);
        if (presenters != null) {
            for (ILifePresenter presenter : presenters) {
                presenter.attachActivity(activity, savedInstanceState);
            }
        }
        // Injection runs after the presenters are attached, so fields filled from the route
        // arguments are not yet set while attachActivity runs.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order matters: subclass cleanup runs first, then the wait dialog is hidden and dropped,
        // then the presenters are destroyed. A getPresenter() call after presenter is set to null
        // would build a new one.
        onClearResources();
        showWaitDialog(false);
        progressDialog = null;
        getPresenter().onDestroy();
        presenter = null;
        if (presenters != null) {
            for (ILifePresenter presenter : presenters) {
                presenter.onDestroy();
            }
            presenters.clear();
        }
        // If the activity is already finishing, getActivityIfAlive() returns null and no listener
        // is removed here.
        unregisterTitleListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
        if (presenters != null) {
            for (ILifePresenter presenter : presenters) {
                presenter.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
        if (presenters != null) {
            for (ILifePresenter presenter : presenters) {
                presenter.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().onSaveInstanceState(outState);
        if (presenters != null) {
            for (ILifePresenter presenter : presenters) {
                presenter.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getPresenter().onRestoreInstanceState(savedInstanceState);
        if (presenters != null) {
            for (ILifePresenter presenter : presenters) {
                presenter.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * 释放页面的一些不能被回收的数据，可以重写这个方法去处理
     */
    public void onClearResources() {
    }

    /**
     * Returns null when the fragment is detached or its activity is finishing, so callers can skip
     * UI work on a dying host.
     */
    public FragmentActivity getActivityIfAlive() {
        FragmentActivity activity = super.getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * 获取presenter，如果presenter没有被创建的话，会调用{@link #createPresenter()}
     */
    public final T getPresenter() {
        // Double-checked lazy creation: the outer test skips locking once the presenter exists,
        // and the inner test stops two threads from both calling createPresenter().
        if (presenter == null) {
            synchronized (this) {
                if (presenter == null) {
                    presenter = createPresenter();
                    if (presenter == null) {
                        // Fallback used when createPresenter() is not overridden or returns null.
                        presenter = new LifePresenter();
                    }
                }
                // Hands the queued presenters to the main presenter and drops the list, so from
                // here on they are driven through the main presenter.
                if (presenters != null) {
                    for (ILifePresenter presenter : presenters) {
                        this.presenter.addPresenter(presenter);
                    }
                    presenters = null;
                }
            }
        }
        return (T) presenter;
    }

    /**
     * Before the main presenter exists, the presenter is queued in a small list; afterwards it is
     * added to the main presenter directly.
     */
    public void addPresenter(ILifePresenter presenter) {
        if (this.presenter != null) {
            this.presenter.addPresenter(presenter);
        } else {
            if (presenters == null) {
                presenters = new ArrayList<>(3);
            }
            presenters.add(presenter);
        }
    }

    /**
     * Removes the presenter from whichever place addPresenter() would put it at this moment: the
     * main presenter if it has been created, otherwise the pending list.
     */
    public void removePresenter(ILifePresenter presenter) {
        if (this.presenter != null) {
            this.presenter.removePresenter(presenter);
        } else {
            if (presenters != null) {
                presenters.remove(presenter);
            }
        }
    }

    /**
     * Override to supply the screen's presenter; returning null makes getPresenter() use a
     * LifePresenter.
     */
    public T createPresenter() {
        return null;
    }

    /**
     * 默认状态栏颜色
     */
    public void setStatusBarDefaultColor() {
        // Prefers the activity's own IStatusBarTint handling and otherwise sets the default colour
        // resource on its window; does nothing if the activity is gone or finishing.
        Activity activity = getActivityIfAlive();
        if (activity != null) {
            if (activity instanceof IStatusBarTint) {
                ((IStatusBarTint) activity).setStatusBarColorDefault();
            } else {
                WidgetUtil.setStatusBarColor(activity, activity.getWindow(), com.syvitia.android.iggim.R.color.status_bar_default);
            }
        }
    }

    /**
     * Uses the same dispatch as setStatusBarDefaultColor(), but with a colour resource chosen by
     * the caller.
     */
    public final void setStatusBarColor(@ColorRes int colorResId) {
        Activity activity = getActivityIfAlive();
        if (activity != null) {
            if (activity instanceof IStatusBarTint) {
                ((IStatusBarTint) activity).setStatusBarResource(colorResId);
            } else {
                WidgetUtil.setStatusBarColor(activity, activity.getWindow(), colorResId);
            }
        }
    }


    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void showWaitDialog(boolean show) {
        showWaitDialogById(com.syvitia.android.iggim.R.string.loading, show);
    }

    public void showWaitDialogById(int strResId, boolean show) {
        // The string is resolved only when showing, since hiding needs no message; the dialog is
        // always cancelable on this path.
        showWaitDlg(show ? getString(strResId) : null, show, true);
    }

    public void showWaitDlg(String strMsg, boolean show, boolean cancelAble) {
        FragmentActivity activity = getActivity();
        // A BaseActivity host owns the dialog, and cancelAble is not passed on to it.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaitDlg(strMsg, show);
        } else if (show && activity != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage(strMsg);
            progressDialog.setCancelable(cancelAble);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else {
            // Reached when hiding, or when showing with no activity; errors from dismiss are
            // logged, not thrown.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    MLog.logErrorWithTag("MLog", e.getMessage());
                }
            }
        }
    }

    public boolean checkNetwork(boolean showToast) {
        boolean networkIsConnected = DeviceUtil.isNetworkConnected(getContext());
        if (!networkIsConnected) {
            // The toast is suppressed after a restore from saved state, even when showToast is
            // true; false is returned either way.
            if (showToast && isFirstCreate) {
                ToastUtil.showDefaultResource();
            }
            return false;
        }
        return true;
    }

    public boolean isAccountAvailable(boolean showToast) {
        // A blocked flag stored under this key fails the check before the network is looked at.
        boolean isBlock = KeyValMng.INSTANCE.getBoolean("key_is_account_blocked", false);
        if (isBlock) {
            if (showToast) {
                ToastUtil.showResource(com.syvitia.android.iggim.R.string.account_blocked);
            }
            return false;
        }
        // Short-circuits: if the network is down, the login state is not queried.
        return checkNetwork(showToast) && CoreService.getInstance().getAccountModule().isLoggedIn();

    }

    protected void unregisterTitleListener() {
        if (getActivityIfAlive() == null || !(getActivityIfAlive() instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) getActivityIfAlive();
        if (getActivityIfAlive() != null) {
            baseActivity.removeOnTitleStatusVisibilityChangeListener(this);
        }
    }

    public OnTitleStatusVisibilityChangeListener listener;

    /**
     * 注册监听
     */
    public void setTitleStatusListener(OnTitleStatusVisibilityChangeListener listener) {
        // A null listener is ignored, and any earlier listener is kept.
        if (listener == null) return;
        this.listener = listener;
        if (!(getActivityIfAlive() instanceof BaseActivity)) {
            return;
        }
        final BaseActivity baseActivity = (BaseActivity) getActivityIfAlive();
        if (getActivityIfAlive() != null) {
            // The fragment itself is registered, not the given listener; the activity's events
            // arrive in onTitleStatusVisibilityChanged, which forwards them.
            baseActivity.addOnTitleStatusVisibilityChangeListener(this);
        }
    }

    @Override
    public void onTitleStatusVisibilityChanged(int status) {
        // Events are dropped until a listener has been set.
        if (listener == null) return;
        listener.onTitleStatusVisibilityChanged(status);
    }
}
