package com.syvitia.app.framework.wl.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syvitia.app.common.toast.ToastUtil;
import com.syvitia.app.framework.wl.R;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.im.core.AppCore;
import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.BaseModuleService;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期回调, 定义一些生命周期相关操作，子类根据实际情况复写相关方法
 */
public class LifePresenter extends LeftPresenterExt implements ILifePresenter {

    public Activity activity;
    public Context appContext; // 由activity取得的Context，取不到时使用AppCore的Context
    
    public boolean foreground = false; // 界面是否处于前台，由外部设置
    public boolean paused = false;

    public boolean firstLaunch = false; // 是否是第一次启动
    public Bundle savedState; 
    
    /**
     * Children receive every lifecycle call this presenter gets, after its own handling.
     */
    public List<ILifePresenter> presenters;

    public List<CallbackInfo> callbacks;

    public boolean destroyed = false;

    /** 是否已经attach */
    public boolean attached;
    
    public void onAttached() {
    }

    /**
     * Resolved on first call and then cached; when the activity yields no context, the AppCore
     * context is used instead.
     */
    public Context getContext3() {
        if (appContext == null) {
            appContext = AppUtil.getAppContext(activity);
            if (appContext == null) {
                appContext = AppCore.getInstance().getContext();
            }
        }
        return appContext;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Returns false when offline; the toast shows only if hint is set and this is a first launch.
     */
    public boolean checkNetwork(boolean hint) {
        if (!DeviceUtil.isNetworkAvailable(getContext3())) {
            if (hint && firstLaunch)
                ToastUtil.showDefaultResource();
            return false;
        }
        return true;
    }

    /**
     * The stored account-blocked flag is checked first and shows its own toast; then network, then
     * login, each short-circuiting the rest.
     */
    public boolean checkCanProceed(boolean hint) {
        boolean isBlocked = KeyValMng.Companion.getBoolean("key_is_account_blocked", false);
        if (isBlocked) {
            if (hint)
                ToastUtil.showResource(R.string.c7);
            return false;
        }
        return checkNetwork(hint) && CoreService.getInstance().getAccountModule().isLoggedIn();
    }

    @Override
    public void attachActivity(Activity activity, Bundle savedState) {
        // The activity is replaced on every call, but saved state, firstLaunch and attaching
        // children happen only on the first call.
        this.activity = activity;
        this.appContext = getContext3();
        if (this.attached) { // 已经attach,不重复attach
            return; 
        }
        this.attached = true;
        // A null bundle means a fresh start rather than a restore.
        this.firstLaunch = (savedState == null);
        this.savedState = savedState;
        if (this.presenters != null) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.attachActivity(activity, savedState);
            }
        }
        this.onAttached();
    }

    @Override
    public void detachCallbacks() {
        // Must run before the list is cleared: with isPause false every listener is removed from
        // its module regardless of mode or foreground.
        dispatchPause(false);
        if (callbacks != null && !callbacks.isEmpty()) {
            synchronized (this.callbacks) {
                this.callbacks.clear();
            }
        }
        if (this.presenters != null && !this.presenters.isEmpty()) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.detachCallbacks();
            }
        }
    }

    @Override
    public void addPresenter(ILifePresenter presenter) {
        if (this.presenters == null) {
            this.presenters = new ArrayList<>(2);
        }
        this.presenters.add(presenter);
        // A child added after attach is attached at once with the stored saved state, so it still
        // sees the same firstLaunch.
        if (this.activity != null) {
            presenter.attachActivity(this.activity, this.savedState);
        }
    }

    @Override
    public void removePresenter(ILifePresenter presenter) {
        if (this.presenters != null) {
            this.presenters.remove(presenter);
        }
    }

    @Override
    public <T extends BussJNIListener, CS extends BaseModuleService> void addCallback(BaseBuss<T, CS> buss, T cb, boolean always) {
        registerCallback(buss, cb, always ? CallbackInfo.MODE_ALWAYS : CallbackInfo.MODE_ONCE);
    }

    @Override
    public <T extends BussJNIListener, CS extends BaseModuleService> void addCallback(BaseBuss<T, CS> buss, T cb) {
        registerCallback(buss, cb, CallbackInfo.MODE_NORMAL);
    }

    private <T extends BussJNIListener, CS extends BaseModuleService> void registerCallback(BaseBuss<T, CS> buss, T cb, int mode) {
        // The listener is live from this call on, not from the next resume.
        buss.addListener(cb);
        if (this.callbacks == null) {
            this.callbacks = new ArrayList<>(1);
        }
        synchronized (this.callbacks) {
            this.callbacks.add(new CallbackInfo(buss, cb, mode));
        }
    }

    @Override
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public void onPause() {
        dispatchPause(true);

        if (this.presenters != null) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing is re-added while paused is false, e.g. when no pause has removed a listener
        // yet.
        if (paused) {
            dispatchResume();
        }
        if (this.presenters != null) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.presenters != null) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (this.presenters != null) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Order: mark destroyed, drop all callbacks, dispose, destroy and forget children, then
        // release the activity.
        this.destroyed = true;
        detachCallbacks();
        clearDisposables();
        if (this.presenters != null && !this.presenters.isEmpty()) {
            for (ILifePresenter presenter : this.presenters) {
                presenter.onDestroy();
            }
            this.presenters.clear();
        }
        this.activity = null;
    }
    
    /**
     * On pause MODE_ALWAYS is always removed, MODE_NORMAL only when foreground, MODE_ONCE never.
     * Example: pausing while foreground is false removes only MODE_ALWAYS entries.
     */
    private void dispatchPause(boolean isPause) {
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }
        synchronized (callbacks) {
            for (CallbackInfo info : callbacks) {
                // 暂停时，非前台或MODE_ONCE的监听保持注册，MODE_ALWAYS总是移除
                if (isPause && (!foreground || info.mode == CallbackInfo.MODE_ONCE)
                        && info.mode != CallbackInfo.MODE_ALWAYS) {
                    continue;
                }
                info.buss.removeListener(info.listener);
                // paused changes only when a listener is actually removed; otherwise it keeps its
                // previous value.
                paused = isPause;
            }
        }
    }
    
    private void dispatchResume() {
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }
        synchronized (callbacks) {
            for (CallbackInfo info : callbacks) {
                // 前台时除MODE_ONCE外的监听，以及任何时候的MODE_ALWAYS监听，重新注册
                if (foreground && info.mode != CallbackInfo.MODE_ONCE || info.mode == CallbackInfo.MODE_ALWAYS) {
                    info.buss.addListener(info.listener);
                }
            }
        }
    }

    /**
     * Pairs a listener with its module so it can be removed and re-added on pause, resume and
     * detach.
     */
    public static class CallbackInfo {
        public static final int MODE_NORMAL = 0; // 只在前台时随暂停/恢复移除和重新注册
        public static final int MODE_ALWAYS = 1; // 每次暂停移除, 恢复时重新注册
        public static final int MODE_ONCE = 2; // 保持注册直到解除回调
        
        public BaseBuss buss;
        public BussJNIListener listener;
        public int mode = MODE_NORMAL;

        public CallbackInfo(BaseBuss buss, BussJNIListener listener, int mode) {
            this.buss = buss;
            this.listener = listener;
            this.mode = mode;
        }
    }

}
