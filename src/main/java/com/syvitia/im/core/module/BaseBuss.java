/*
 * Keeps a lock-guarded list of listeners and hands them to work that runs on the UI thread. Both
 * dispatch and runAsync take a snapshot from getListeners(), give it to the callable or
 * continuation, and schedule it on the Bolts UI executor. Listeners added or removed afterwards
 * therefore do not affect a delivery that is already scheduled. When no listener is registered,
 * nothing is scheduled for delivery. onClear drops every listener after running the parent's hook.
 */
package com.syvitia.im.core.module;

import bolts.Task;

import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.task.ListenerCallable;
import com.syvitia.im.core.task.ListenerContinuation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * 全部业务基类。主要用于回调事件的管理
 *
 * @param <T>  业务回调监听的接口类型，为{@link BussJNIListener}类的子类
 * @param <CS> Service类型，为{@link BaseModuleService}类的子类
 */
public abstract class BaseBuss<T extends BussJNIListener, CS extends BaseModuleService> extends BaseModule<CS> {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_NONE = -1;


    /**
     * Every access synchronizes on this list itself. The initial capacity of 5 only sizes the
     * backing array.
     */
    public final ArrayList<T> listeners = new ArrayList<T>(5);

    public BaseBuss() {

    }

    public void addListener(T l) {
        // Null is ignored, and a listener already present by equals is not added a second time.
        if (l != null)
            synchronized (listeners) {
                if (listeners.lastIndexOf(l) == -1)
                    listeners.add(l);
            }
    }

    public void removeListener(BussJNIListener l) {
        if (l != null)
            synchronized (listeners) {
                // Removes only the first match, and it accepts any BussJNIListener, not just T.
                listeners.remove(l);
            }
    }

    @Override
    public void onClear() {
        super.onClear();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public Collection<T> getListeners() {
        Collection<T> copy = null;
        synchronized (listeners) {
            // The copy lets callers iterate without holding the lock and without seeing concurrent
            // changes.
            copy = new ArrayList<T>(listeners);
        }
        return copy;
    }

    public boolean hasListeners() {
        synchronized (listeners) {
            return !listeners.isEmpty();
        }
    }

    public void dispatch(ListenerCallable<T> callable) {
        if (callable != null) {
            Collection<T> copy = getListeners();
            // With no listeners the callable is dropped without running.
            if (copy != null && copy.size() > 0) {
                callable.setListeners(copy);
                Task.call(callable, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    public <TResult> void runAsync(Callable<TResult> task, ListenerContinuation<TResult, T> continuation) {
        // The background task starts even when no continuation is given or no listener is
        // registered; only the UI-thread continuation is skipped.
        Task<TResult> result = runTask(task);
        if (continuation != null) {
            Collection<T> copy = getListeners();
            if (copy != null && copy.size() > 0) {
                continuation.setListeners(copy);
                result.continueWith(continuation, Task.UI_THREAD_EXECUTOR);
            }
        }
    }
}
