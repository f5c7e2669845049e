/*
 * Default ICore that keeps one lazily built service per class, a ModuleManager and the application
 * context. init stores the context and then calls start, which does nothing here. reset clears
 * every service and then destroys all modules.
 */
package com.syvitia.im.core;

import android.content.Context;

import com.syvitia.common.AppUtil;
import com.syvitia.common.BuildCfg;
import com.syvitia.im.core.module.BaseModuleService;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.acra.ACRA;

/**
 * 核心服务
 */
public class ServiceManager implements ICore {

    public ModuleManager moduleManager;

    /**
     * Static, so the context is shared by every ServiceManager; setAppContext ignores null and
     * keeps the previous value.
     */
    public static Context appContext;

    public final ConcurrentHashMap<Class<? extends BaseModuleService>, BaseModuleService> services;

    public ServiceManager() {
        services = new ConcurrentHashMap<>();
        moduleManager = new ModuleManager();
    }

    public void setAppContext(Context context) {
        if (context != null) {
            appContext = AppUtil.getAppContext(context);
        }
    }

    @Override
    public void start() {
    }

    public void init(Context context) {
        setAppContext(context);
        start();
    }

    public void reset() {
        synchronized (services) {
            // Services get onClear but stay in the map, so later getService calls return these
            // same instances.
            Iterator<BaseModuleService> it = services.values().iterator();
            while (it.hasNext()) {
                BaseModuleService s = it.next();
                s.onClear();
            }
        }
        moduleManager.destroyAll();
        System.gc();
    }

    @Override
    public <T extends BaseModuleService> T getService(Class<T> tClass) {
        // Same double-checked pattern as obtainModule; a service needs a no-argument constructor,
        // and if construction fails the error is reported and null is returned.
        BaseModuleService service = services.get(tClass);
        if (service == null) {
            synchronized (services) {
                service = services.get(tClass);
                if (service == null) {
                    try {
                        service = tClass.newInstance();
                        service.init(this);
                        services.put(tClass, service);
                    } catch (Exception e) {
                        ACRA.getErrorReporter().handleException(e, BuildCfg.debugEnabled);
                    }
                }
            }
        }
        return (T) service;
    }

    public Context getContext() {
        return appContext;
    }

    @Override
    public ModuleManager getModuleManager() {
        return moduleManager;
    }
}
