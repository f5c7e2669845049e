/*
 * Talks to the upload server's token and success endpoints through okhttp. getToken and
 * getTokenApply post the file's key and name to /file/token, and reportUploadSuccess posts the
 * stored path to /file/success. Each call sends a JSON body and gets its signing headers from
 * buildRequest. buildRequest feeds a TreeMap of the signed fields to GCSHttpBuild and adds the
 * listener's extra headers. The static extendHeadersListener is shared by every request, and
 * sha256 gives the hex digest that UploadToGCS uses as the file key.
 */
package com.syvitia.libs.gcs;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.constant.Constant;
import com.syvitia.libs.base.http.OkHttpUtility;
import com.syvitia.libs.gcs.mode.TokenRespones;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCSTokenGet {

    public static final String TAG = "GCSTokenGet";

    public interface OnExtendHeadersListener {

        /** 添加额外的头信息 */
        Map<String, String> getExtendHeaders();

        /** 是否不参与加密 */
        boolean isExcludedParam(String key);
    }

    /**
     * One listener for the whole process, set through UploadToGCS; each request both signs and
     * sends its extra headers.
     */
    public static OnExtendHeadersListener extendHeadersListener = null;

    public static TokenRespones getToken(Context cxt, String url, String fileKey, String fileName, String key) {
        // Sends apply_token "0"; getTokenApply sends "1" through the same method.
        return getToken(cxt, url, fileKey, fileName, "0", key);
    }

    /**
     * Returns the server's code, 0 when the reply has no code field, or -1 when the call or the
     * JSON parse throws.
     */
    public static int reportUploadSuccess(Context cxt, String url, String fileKey, String path, String key) {
        OkHttpClient okHttpClient = OkHttpUtility.getClient();
        try {
            JSONArray mContent = new JSONArray();
            JSONObject mFileJson = new JSONObject();
            mFileJson.put("file_key", fileKey);
            mFileJson.put("path", path);
            mContent.put(mFileJson);

            JSONObject json = new JSONObject();
            json.put("content", mContent);

            TreeMap<String, Object> signMap = new TreeMap<>();
            // Only content goes into the sign map, and GCSHttpBuild skips content, so the body
            // itself is not part of the signature.
            signMap.put("content", mContent);

            Request.Builder builder = buildRequest(cxt, url + "/file/success", key, signMap);
            // post replaces the GET that buildRequest set.
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));

            Response mResponse = okHttpClient.newCall(builder.build()).execute();
            if (mResponse != null) {
                String response = mResponse.body().string();
                JSONObject result = new JSONObject(response);
                MLog.logInfo("server iRet = " + result.optInt("code"));
                return result.optInt("code");
            } else {
                MLog.logInfo("server error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static TokenRespones getTokenApply(Context cxt, String url, String fileKey, String fileName, String key) {
        return getToken(cxt, url, fileKey, fileName, "1", key);
    }


    /**
     * Returns the parsed reply, or null if the request, the body read or the JSON parse throws.
     * signMap repeats the body fields so the sign covers the same values the body carries.
     */
    public static TokenRespones getToken(Context cxt, String url, String fileKey, String fileName, String token, String key) {
        OkHttpClient okHttpClient = OkHttpUtility.getClient();

        try {
            JSONObject json = new JSONObject();
            json.put("apply_token", token);
            json.put("file_key", fileKey);
            json.put("name", fileName);

            TreeMap<String, Object> signMap = new TreeMap<>();
            signMap.put("apply_token", token);
            signMap.put("file_key", fileKey);
            signMap.put("name", fileName);

            Request.Builder builder = buildRequest(cxt, url + "/file/token", key, signMap);
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));

            Response mResponse = okHttpClient.newCall(builder.build()).execute();
            if (mResponse != null) {
                String response = mResponse.body().string();

                if (Constant.debug) Log.d(TAG, response);

                return new Gson().fromJson(response, TokenRespones.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加请求头
     */
    public static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // addHeader appends, so a header name used twice is sent twice rather than
                // replaced.
                builder.addHeader(key, headers.get(key));

                if (Constant.debug)
                    Log.d(TAG, "header: " + key + ": " + headers.get(key));
            }
        }
    }

    /**
     * The builder starts as GET, so callers set the method and body afterwards. GCSHttpBuild
     * changes signMap in place.
     */
    public static Request.Builder buildRequest(Context cxt, String url, String key, TreeMap<String, Object> signMap) {
        Request.Builder builder = new Request.Builder().url(url).get();

        GCSHttpBuild gcsHttpBuild = new GCSHttpBuild(cxt, signMap, key, extendHeadersListener);
        builder.addHeader("base", gcsHttpBuild.getBase());
        builder.addHeader("timestamp", String.valueOf(gcsHttpBuild.getTimestamp()));
        builder.addHeader("nonce", gcsHttpBuild.getNonce());
        builder.addHeader("sign", gcsHttpBuild.getSign());

        if (Constant.debug) {
            Log.d(TAG, "base: " + gcsHttpBuild.getBase());
            Log.d(TAG, "timestamp: " + gcsHttpBuild.getTimestamp());
            Log.d(TAG, "nonce: " + gcsHttpBuild.getNonce());
            Log.d(TAG, "sign: " + gcsHttpBuild.getSign());
        }

        // Nothing in this code calls setHeaders on gcsHttpBuild, so the listener's extra headers,
        // which the signature covers, are taken from the listener instead.
        Map<String, String> headers = gcsHttpBuild.getHeaders();
        if (headers == null && extendHeadersListener != null) {
            headers = extendHeadersListener.getExtendHeaders();
        }
        if (headers != null) {
            addHeaders(builder, headers);
        }

        return builder;
    }

    public static String sha256(InputStream is) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            int numRead;
            while ((numRead = is.read(buffer, 0, 1024)) != -1) {
                mDigest.update(buffer, 0, numRead);
            }
            // The stream is closed here, so each call needs a fresh stream.
            is.close();
            byte[] mDigestBytes = mDigest.digest();
            // BigInteger drops leading zero bytes and %064x pads them back. Example: a digest
            // starting with bytes 0x00 0x0f still prints as 64 hex digits beginning "000f".
            return String.format("%064x", new BigInteger(1, mDigestBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
