/*
 * Contract for the core object: it holds an application context, a ModuleManager, and lazily built
 * services looked up by their class.
 */
package com.syvitia.im.core;

import android.content.Context;

import com.syvitia.im.core.module.BaseModuleService;

/**
 * 核心接口
 */
public interface ICore {
    void start();

    void setAppContext(Context context);

    Context getContext();

    void init(Context context);

    void reset();

    ModuleManager getModuleManager();

    <T extends BaseModuleService> T getService(Class<T> tClass);
}
