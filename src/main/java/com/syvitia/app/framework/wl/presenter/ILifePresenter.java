/*
 * Lifecycle contract for a tree of presenters. A parent passes attach, pause, resume, save,
 * restore and destroy calls on to its child presenters. It also registers business-module
 * listeners that it can remove and re-add around pause and resume.
 */
package com.syvitia.app.framework.wl.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.BaseModuleService;

/**
 * 生命周期回调
 */
public interface ILifePresenter {

    void addPresenter(ILifePresenter presenter);

    void removePresenter(ILifePresenter presenter);
    
    /**
     * 注册业务模块的回调接口
     * @param buss 对应的业务模块
     * @param cb 回调接口
     * @param always 为true时每次暂停移除、恢复时重新注册接口，否则保持注册直到解除回调
     */
    <T extends BussJNIListener, CS extends BaseModuleService> void addCallback(BaseBuss<T, CS> buss, T cb, boolean always);
    
    /**
     * 注册业务模块的回调接口
     * @param buss 对应的业务模块
     * @param cb 回调接口
     */
    <T extends BussJNIListener, CS extends BaseModuleService> void addCallback(BaseBuss<T, CS> buss, T cb);
    
    /**
     * Tells the presenter whether its screen is in the foreground, which decides which listeners a
     * pause removes.
     */
    void setForeground(boolean foreground);

    void detachCallbacks();

    void attachActivity(Activity activity, Bundle savedState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

}
