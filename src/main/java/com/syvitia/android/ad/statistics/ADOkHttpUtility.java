/*
 * Posts analytics JSON over HTTP with one lazily built, process-wide OkHttpClient. Both post paths
 * first check the network. When DeviceUtil reports an unknown network type, they fail at once
 * through the callback. Otherwise they enqueue an asynchronous POST with a JSON content type, so
 * the callback runs on the client's dispatcher threads. The JsonArray path turns events into a
 * body with ADEventHttpBuild, using the channel's app id and key when a channel is given; the
 * JSONObject path posts the object's text as is. An executor passed to setHttpExecutorService
 * takes effect only if it is set before the first getHttpClient call.
 */
package com.syvitia.android.ad.statistics;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.syvitia.android.ad.model.EventChannel;
import com.syvitia.common.DeviceUtil;
import com.syvitia.libs.base.constant.Constant;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ADOkHttpUtility {
    public static final String TAG = "ADOkHttpUtility";
    public static final String NET_WORK_ERROR = "NetWorkError";
    public static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient _OkHttpClient = null;

    public static ExecutorService _HttpExecutorService = null;

    /**
     * Builds the client once under the class lock and returns the same instance afterwards;
     * timeouts are 10 s to connect and 25 s each for read and write.
     */
    public static OkHttpClient getHttpClient() {
        if (_OkHttpClient == null) {
            synchronized (ADOkHttpUtility.class) {
                if (_OkHttpClient == null) {
                    OkHttpClient.Builder ocb = new OkHttpClient.Builder();
                    ocb.dispatcher(new Dispatcher());
                    //设置超时时间
                    ocb.connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(25, TimeUnit.SECONDS)
                            .writeTimeout(25, TimeUnit.SECONDS);
                    // This dispatcher replaces the default one set above, so requests run on the
                    // supplied executor; an executor set after the client exists is not used.
                    if (_HttpExecutorService != null) {
                        ocb.dispatcher(new Dispatcher(_HttpExecutorService));
                    }
                    _OkHttpClient = ocb.build();
                }
            }
        }

        return _OkHttpClient;
    }

    public static void setHttpExecutorService(ExecutorService httpExecutorService){
        _HttpExecutorService = httpExecutorService;
    }

    public static void sendPostRequest(Context context, JsonArray array, String url, Callback callback) {
        sendPostRequest(context,array,url,null,callback);
    }

    public static void sendPostRequest(Context context, JsonArray array, String url, EventChannel eventChannel, Callback callback) {
        if (null != context){
            if (DeviceUtil.getNetworkType(context) == DeviceUtil.NETWORK_UNKNOWN){
                // The Call argument passed to onFailure is null here, so callbacks must not rely
                // on it; no request is sent.
                callback.onFailure(null,new IOException(NET_WORK_ERROR));
                return;
            }
        }
        String body = null;
        try {
            ADEventHttpBuild eventHttpBuild = eventChannel != null
                    ? new ADEventHttpBuild(context, eventChannel.app_id, eventChannel.app_key)
                    : new ADEventHttpBuild(context);
            body = eventHttpBuild.getBody(array);
        } catch (Exception e) {
            Log.e(TAG, "sendPostRequest Exception e : " + e.getMessage());
            return;
        }
        if (Constant.debug) {
            Log.e(TAG, "send body: " + body);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, body))
                .build();
        OkHttpClient client = getHttpClient();
        client.newCall(request).enqueue(callback);
    }

    public static void sendPostRequest(Context context,JSONObject jsonObject, String url,  Callback callback) {
        // Same offline check as the JsonArray overload; a null context skips the check and sends
        // anyway.
        if (null != context){
            if (DeviceUtil.getNetworkType(context) == DeviceUtil.NETWORK_UNKNOWN){
                callback.onFailure(null,new IOException(NET_WORK_ERROR));
                return;
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString()))
                .build();
        OkHttpClient client = getHttpClient();
        client.newCall(request).enqueue(callback);
    }
}
