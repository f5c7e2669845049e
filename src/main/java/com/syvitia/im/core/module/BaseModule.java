/*
 * Base for modules owned by a service. init stores the service and context, which getService,
 * getContext and unregister then read, so init must run first. runTask starts work on the Bolts
 * background executor, and onClear is an empty hook for subclasses.
 */
package com.syvitia.im.core.module;

import android.content.Context;

import bolts.Task;

import java.util.concurrent.Callable;

public abstract class BaseModule<MS extends BaseModuleService> {
    public MS service;
    public Context context;

    public void init(MS service, Context context) {
        this.service = service;
        this.context = context;
    }

    public MS getService() {
        return service;
    }

    public void unregister() {
        // Asks the owning service to drop this module by its runtime class.
        service.unregisterModule(getClass());
    }

    public final Context getContext() {
        return context;
    }

    public static final <TResult> Task<TResult> runTask(Callable<TResult> task) {
        return Task.callInBackground(task);
    }

    public void onClear() {

    }
}
