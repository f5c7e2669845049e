/*
 * Sends JSON POST requests asynchronously over one lazily built, shared OkHttpClient.
 * Configuration is static state that getClient reads only on its first build. addDnsEntry fills a
 * backup DNS, and initExecutor or setExecutor supplies the dispatcher's executor, so both must run
 * before the first request to take effect. postEvents turns an event array into a body through
 * EventHttpBuild, and postJson sends a ready JSONObject. Both enqueue the call and report through
 * the caller's Callback, and failures detected before sending are passed with a null Call.
 */
package com.syvitia.libs.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.google.gson.JsonArray;
import com.syvitia.base.http.BackupDns;
import com.syvitia.libs.base.constant.Constant;
import com.syvitia.libs.statistics.EventHttpBuild;
import com.syvitia.libs.statistics.ServerTime;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * http数据操作类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OkHttpUtility {
    public static final int POOL_SIZE = 2;
    public static final String NETWORK_ERROR = "NetWorkError";
    public static final String DATA_NULL_ERROR = "DataNull";
    public static final String RESPONSE_ERROR = "ResponeError";
    public static final String TAG = "OkHttpUtility";
    public static OkHttpClient client = null;
    public static ExecutorService executor = null;
    public static BackupDns backupDns = null;

    /**
     * Every thread it creates gets the same fixed name, "Agent-OkHttp" when used by initExecutor,
     * so request threads can be recognised in thread dumps.
     */
    public static class ThreadFactoryWithName implements ThreadFactory {
        public final String threadName;

        public ThreadFactoryWithName(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, threadName);
        }
    }

    /**
     * Creates the backup DNS on first use under the class lock, then records the ip for the
     * domain. A domain that is not a valid URL is printed and ignored.
     */
    public static void addDnsEntry(String domain, final String ip) {
        if (backupDns == null) {
            synchronized (OkHttpUtility.class) {
                if (backupDns == null) {
                    backupDns = new BackupDns();
                }
            }
        }
        try {
            backupDns.putBackupHostForUrl(domain, ip);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static MediaType getMediaType() {
        return com.syvitia.base.http.OkHttpUtility.getJsonMediaType();
    }

    public static void initExecutor() {
        // Uses a fixed pool of POOL_SIZE (2) threads with an unbounded queue, so extra calls wait
        // in the queue instead of being rejected. The zero keep-alive has no effect because the
        // core size equals the maximum.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryWithName("Agent-OkHttp"));
    }

    public static void setExecutor(final ExecutorService service) {
        executor = service;
    }

    public static void postEvents(Context context, final JsonArray postEvents, final String url, int market, final Callback callback) {
        // Null events are reported as a DataNull IOException and nothing is sent.
        if (null == postEvents) {
            if (null != callback)
                callback.onFailure(null, new IOException(DATA_NULL_ERROR));
            return;
        }
        EventHttpBuild eventHttpBuild;
        String str = null;
        try {
            eventHttpBuild = new EventHttpBuild(context);
            str = eventHttpBuild.buildPostBody(postEvents, market);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the body goes to the callback with the exception message,
            // and no request is made.
            callback.onFailure(null, new IOException(e.getMessage()));
            return;
        }

        if (Constant.debug) {
            Log.e(TAG, "send body: " + str);
        }
        // The request declares gzip Content-Encoding, and its body is the string returned by
        // buildPostBody.
        Request request = new Request.Builder().url(url).post(RequestBody.create(getMediaType(), str)).header("Content-Encoding", "gzip").build();
        getClient().newCall(request).enqueue(callback);
    }


    /**
     * 只支持上传json
     */
    public static void postJson(final Context context, final JSONObject jsonObject, final String url, final Callback callback) {
        // A null context skips the connectivity check and sends anyway. Only a device known to be
        // offline fails early with NetWorkError.
        if (context != null && !isNetworkAvailable(context)) {
            callback.onFailure(null, new IOException(NETWORK_ERROR));
            return;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(getMediaType(), jsonObject.toString())).header("Content-Encoding", "gzip").build();
        getClient().newCall(request).enqueue(callback);
    }

    public static OkHttpClient getClient() {
        if (null == client) {
            synchronized (OkHttpUtility.class) {
                if (null == client) {
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Every request passes through the ServerTime interceptor. Timeouts are 10 s
                    // to connect and 30 s to write and read. The backup DNS and executor are
                    // attached only if they were set before this first build, and later changes do
                    // not reach the cached client.
                    builder.addInterceptor(ServerTime.getInstance().asInterceptor());
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(30, TimeUnit.SECONDS);
                    if (null != backupDns) {
                        builder.dns(backupDns);
                    }
                    if (null != executor) {
                        builder.dispatcher(new Dispatcher(executor));
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }

    /**
     * 检测网络连接性
     */
    public static boolean isNetworkAvailable(final Context context) {
        // Any failure, including a null context, is caught and returns false.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return (info != null
                    && info.isAvailable());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
