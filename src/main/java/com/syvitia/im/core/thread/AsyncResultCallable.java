/*
 * Fixes AsyncCallable's intermediate type to Void, so subclasses supply only input and result
 * types; the constructors just forward to the superclass.
 */
package com.syvitia.im.core.thread;

import bolts.CancellationToken;

/**
 * 线程封装
 * 支持异步任务处理
 */
public abstract class AsyncResultCallable<PARAM, Result> extends AsyncCallable<PARAM, Void, Result> {

    public AsyncResultCallable() {
        super();
    }

    public AsyncResultCallable(PARAM param) {
        super(param);
    }

    public AsyncResultCallable(PARAM param, CancellationToken cancellationToken) {
        super(param, cancellationToken);
    }
}
