package com.syvitia.app.common.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * On Android 7.1 a toast shown after its window token expired throws BadTokenException from the
 * window manager. Toasts made through this context add their view through a window manager that
 * drops that failure instead.
 */
public class SafeToastContext extends ContextWrapper {

    private Toast toast;

    public SafeToastContext(Context base) {
        super(base);
    }

    public void setToast(Toast toast) {
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new SafeToastContext(getBaseContext().getApplicationContext());
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (!Context.WINDOW_SERVICE.equals(name)) {
            return service;
        }
        final WindowManager base = (WindowManager) service;
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                            // The toast's token has gone: the toast is not shown.
                            return null;
                        }
                        throw e.getCause();
                    }
                });
    }
}
