package com.syvitia.im.core;

import android.content.Context;

import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import org.robolectric.RuntimeEnvironment;

/** Starts the core services on the test's application, as the app's start does. */
public final class CoreTestSupport {
    private CoreTestSupport() {
    }

    public static Context startCore() {
        Context context = RuntimeEnvironment.getApplication();
        AppCore.instance = null;
        CoreService.instance = null;
        AppCore.getInstance().init(context);
        KeyValMng.Companion.init(context);
        return context;
    }
}
