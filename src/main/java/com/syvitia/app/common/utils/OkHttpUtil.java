package com.syvitia.app.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One thread pool shared by the app's OkHttp clients, so their calls don't each start threads.
 */
public class OkHttpUtil {

    private static volatile ExecutorService httpExecutor;

    public static ExecutorService getHttpExecutor() {
        if (httpExecutor == null) {
            synchronized (OkHttpUtil.class) {
                if (httpExecutor == null) {
                    // The same shape as OkHttp's own dispatcher pool, with named threads.
                    httpExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                            new SynchronousQueue<>(), r -> {
                                Thread thread = new Thread(r, "app-http");
                                thread.setDaemon(true);
                                return thread;
                            });
                }
            }
        }
        return httpExecutor;
    }
}
