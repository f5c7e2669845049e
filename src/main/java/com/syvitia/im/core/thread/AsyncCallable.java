/*
 * Base class for work whose runBackground runs on whichever thread calls call(), after which
 * onResultUI is posted to the Android UI thread through Bolts. Subclasses can also push
 * intermediate values with next(), and each of those runs onNext on the UI thread. Both kinds of
 * post share the optional cancellation token given at construction, and an exception thrown by
 * either UI callback is sent to ACRA instead of propagating. The type parameters are the input,
 * the intermediate value and the final result.
 */
package com.syvitia.im.core.thread;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.syvitia.common.BuildCfg;

import java.util.concurrent.Callable;

import org.acra.ACRA;

/**
 * 线程封装
 * 支持异步任务处理
 */
public abstract class AsyncCallable<PARAM, Next, Result> implements Callable<Boolean> {

    public PARAM param;
    public CancellationToken mCancellationToken;

    public AsyncCallable() {
    }

    public AsyncCallable(PARAM param) {
        this.param = param;
    }

    public AsyncCallable(PARAM param, CancellationToken cancellationToken) {
        this.param = param;
        mCancellationToken = cancellationToken;
    }

    @Override
    public Boolean call() {
        // An exception from runBackground propagates out of call, and no UI callback is posted.
        Result result = runBackground(param);
        postTask(result);
        return true;
    }

    /**
     * 提交任务
     */
    private void postTask(final Result result) {
        postCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                onResultUI(result);
                return null;
            }
        }, mCancellationToken);
    }

    /**
     * Can be called from runBackground on the worker thread; each call becomes its own UI-thread
     * post.
     */
    public void next(final Next next) {
        postCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                onNext(next);
                return null;
            }
        }, mCancellationToken);
    }

    public static void postCallable(Callable<Void> callable, CancellationToken cancellationToken) {
        // If the token is already cancelled, Bolts skips the callable and the task ends cancelled
        // with no error, so nothing is reported.
        Task<Void> task = Task.call(callable, Task.UI_THREAD_EXECUTOR, cancellationToken);
        task.continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> t) throws Exception {
                Exception error = t.getError();
                if (error != null) {
                    ACRA.getErrorReporter().handleException(error, BuildCfg.debugEnabled);
                }
                return null;
            }
        });
    }

    /**
     * 后台线程
     */
    public abstract Result runBackground(PARAM param);

    /**
     * UI线程
     */
    public void onResultUI(Result result) {
    }

    /**
     * 中间过渡
     */
    public void onNext(Next next) {

    }
}
