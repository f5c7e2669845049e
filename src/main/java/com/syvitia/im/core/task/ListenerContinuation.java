/*
 * A Bolts continuation that runs when a task finishes: it optionally reports the task's error to
 * ACRA, passes the task result to each matching non-null listener, and then calls onFinished.
 * Subclasses supply notifyListener, and can override shouldNotify to suppress delivery or
 * onFinished for follow-up work. If no listeners are set, only onFinished runs.
 */
package com.syvitia.im.core.task;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.common.BuildCfg;
import com.syvitia.im.core.listener.BussJNIListener;

import java.util.Collection;

import org.acra.ACRA;

/**
 * Task 线程回调
 */
public abstract class ListenerContinuation<TTaskResult, T extends BussJNIListener> implements Continuation<TTaskResult, Void> {

    public Collection<T> listeners;
    public boolean reportErrors;


    public void setListeners(Collection<T> listeners) {
        this.listeners = listeners;
    }


    public ListenerContinuation<TTaskResult, T> withErrorReporting() {
        // Returns this so that the call can be chained onto construction.
        reportErrors = true;
        return this;
    }

    @Override
    public Void then(Task<TTaskResult> task) throws Exception {
        // The error is reported before listeners run, and listeners are still notified for a
        // faulted task unless shouldNotify returns false.
        if (reportErrors && task.getError() != null) {
            ACRA.getErrorReporter().handleException(task.getError(), BuildCfg.debugEnabled);
        }

        try {
            if (listeners != null && shouldNotify(task)) {
                // Index 1 because the listener type is the second type argument, after
                // TTaskResult.
                Class listenerClazz = CoreTask.getSuperTypeArgument(this, 1);
                for (T listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    if (listenerClazz == null || listenerClazz.isInstance(listener)) {
                        notifyListener(task.getResult(), listener);
                    }
                }
            }

            onFinished(task);
        } catch (Exception e) {
            // An exception from a listener skips the remaining listeners and onFinished; it is
            // reported, not rethrown, so this continuation's task completes with a null result.
            ACRA.getErrorReporter().handleException(e, BuildCfg.debugEnabled);
        }
        return null;
    }

    public boolean shouldNotify(Task<TTaskResult> task) {
        return true;
    }

    public void onFinished(Task<TTaskResult> task) {
    }

    public abstract void notifyListener(TTaskResult param, T listener) throws Exception;
}
