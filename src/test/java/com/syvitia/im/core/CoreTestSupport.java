package com.syvitia.im.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until done holds (20 s at most), for work that ends on other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
