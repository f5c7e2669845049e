/*
 * Ties modules to the application core. init copies the core, its module manager and its context,
 * and every module lookup afterwards goes through them, so init must come first.
 */
package com.syvitia.im.core.module;

import android.content.Context;

import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.im.core.AppCore;
import com.syvitia.im.core.ICore;
import com.syvitia.im.core.ModuleManager;

import org.acra.ACRA;

/**
 * 响应管理模块，用于管理所有的模块和模块间的通信
 */
public class BaseModuleService {

    public ICore core;
    public ModuleManager moduleManager;

    public Context context;

    /**
     * Looks the service up through the AppCore singleton rather than creating it.
     */
    public static <T extends BaseModuleService> T fetchService(Class<T> clazz) {
        return AppCore.getInstance().getService(clazz);
    }


    public void init(ICore core) {
        this.core = core;
        this.moduleManager = core.getModuleManager();
        this.context = core.getContext();
    }

    public void onClear() {

    }

    public final ICore getCore() {
        return core;
    }

    public final Context getContext() {
        return context;
    }

    public <T extends BaseModule> T getModule(Class<T> clazz) {
        // Delegates to the module manager and passes this service as the owner.
        return moduleManager.obtainModule(core.getContext(), clazz, this);
    }

    public <T extends BaseModule> T createModule(Class<T> clazz) {
        try {
            // Reflection needs a public no-argument constructor. The new module is initialized
            // with this service and the context stored by init.
            T module = clazz.newInstance();
            module.init(this, context);
            return module;
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported through ACRA and null is returned. If reporting itself
            // throws, only its message is logged.
            try {
                ACRA.getErrorReporter().handleException(e, BuildCfg.debugEnabled);
            } catch (Throwable t) {
                MLog.logError(t.getMessage());
            }
        }
        return null;
    }

    public void registerLifecycle(ModuleManager.IModuleLife life) {
        moduleManager.registerLife(life);
    }

    public void unregisterModule(Class<? extends BaseModule> clazz) {
        moduleManager.removeModule(clazz);
    }
}
