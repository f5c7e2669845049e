/*
 * A Callable that hands one notification to each non-null listener in its collection through the
 * subclass's notifyListener. Exceptions are logged, printed and sent to ACRA instead of
 * propagating, and call then returns null.
 */
package com.syvitia.im.core.task;

import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.im.core.listener.BussJNIListener;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.acra.ACRA;

public abstract class ListenerCallable<T extends BussJNIListener> implements Callable<Void> {
    public final String tag = "ListenerCallable";
    public Collection<T> listeners;

    public void setListeners(Collection<T> listeners) {
        this.listeners = listeners;
    }

    @Override
    public Void call() {
        try {
            if (listeners != null) {
                // Reads the type argument of the concrete subclass; when it resolves, listeners
                // not of that type are skipped, and when it is null no filtering is done.
                Class listenerClazz = CoreTask.getSuperTypeArgument(this, 0);
                for (T listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    if (listenerClazz == null || listenerClazz.isInstance(listener)) {
                        notifyListener(listener);
                    }
                }
            }

        } catch (Exception e) {
            // A throwing listener ends the loop, so the listeners after it in the collection are
            // not notified.
            MLog.logErrorWithTag(tag, "call_Exception:" + e.getMessage());
            e.printStackTrace();
            ACRA.getErrorReporter().handleException(e, BuildCfg.debugEnabled);
        }
        return null;
    }

    public abstract void notifyListener(T listener) throws Exception;
}
