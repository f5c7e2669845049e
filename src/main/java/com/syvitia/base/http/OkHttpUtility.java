/*
 * Keeps one lazily built OkHttpClient for the whole process, plus a cached JSON media type. An
 * executor passed to setExecutor before the first getClient call backs the client's Dispatcher.
 * Setting the executor after the client exists does not change that client.
 */
package com.syvitia.base.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkHttpUtility {
    public static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    public static OkHttpClient client;
    public static MediaType jsonMediaType;

    public static ExecutorService executor;

    public static void setExecutor(
            ExecutorService executor) {
        OkHttpUtility.executor = executor;
    }

    /**
     * The media type is parsed on first use and reused after that. There is no lock, so concurrent
     * first calls may each parse it.
     */
    public static MediaType getJsonMediaType() {
        if (jsonMediaType == null) {
            jsonMediaType = MediaType.parse(JSON_CONTENT_TYPE);
        }
        return jsonMediaType;
    }

    /**
     * Double-checked locking builds the client only once, with a 10 s connect timeout and 30 s
     * write and read timeouts.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpUtility.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(30, TimeUnit.SECONDS);
                    if (executor != null) {
                        Dispatcher dispatcher = new Dispatcher(executor);
                        builder.dispatcher(dispatcher);
                    }

                    client = builder.build();
                }
            }
        }
        return client;
    }
}
