/*
 * Requests an upload token from a file service and reports a finished upload to it, using blocking
 * HTTP calls on the shared OkHttp client. Each call fills a TreeMap with the fields to sign,
 * passes it to buildSignedRequest, then attaches the JSON body. buildSignedRequest runs
 * GCSHttpBuild and sets the base, timestamp, nonce and sign headers plus any listener headers. An
 * OnExtendHeadersListener, when given, supplies extra headers and signed params and marks keys to
 * leave out of the signature. computeSha256 stands apart and hashes a stream to hex.
 */
package com.syvitia.common.gcs;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syvitia.common.MLog;
import com.syvitia.common.gcs.model.TokenResponse;
import com.syvitia.common.gcs.utils.IGGLibUtils;
import com.syvitia.libs.base.http.OkHttpUtility;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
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

    /**
     * Optional signing hook. getExtendParams is read once in the GCSHttpBuild constructor,
     * isExcludedFromSign is asked for each non-empty key while the sign string is built, and
     * getExtendHeaders is read after the signed headers are set. A null map from either getter
     * adds nothing.
     */
    public interface OnExtendHeadersListener {
        Map<String, String> getExtendHeaders();

        boolean isExcludedFromSign(String key);

        Map<String, String> getExtendParams();
    }

    public static TokenResponse fetchUploadToken(Context context, String baseUrl, String bucketId, String fileName, long fileSize, String licenseKey, OnExtendHeadersListener extParamListener) {
        // Passes "0" as apply_token; fetchUploadTokenAlt makes the same call with "1".
        return fetchUploadTokenWithApply(context, baseUrl, bucketId, fileName, fileSize, licenseKey, "0", extParamListener);
    }

    public static TokenResponse fetchUploadTokenAlt(Context context, String baseUrl, String bucketId, String fileName, long fileSize, String licenseKey, OnExtendHeadersListener extParamListener) {
        return fetchUploadTokenWithApply(context, baseUrl, bucketId, fileName, fileSize, licenseKey, "1", extParamListener);
    }

    /**
     * execute blocks until the reply arrives, so this must not run on the main thread.
     */
    public static TokenResponse fetchUploadTokenWithApply(Context context, String baseUrl, String bucketId, String fileName, long fileSize, String licenseKey, String applyToken, OnExtendHeadersListener extParamListener) {
        OkHttpClient client = OkHttpUtility.getClient();
        try {
            String reqUrl = baseUrl + "/file/token";
            JSONObject contentJson = new JSONObject();
            contentJson.put("apply_token", applyToken);
            contentJson.put("file_key", bucketId);
            contentJson.put("name", fileName);
            contentJson.put("size", fileSize);
            // size is sent in the body but not put in params, so the signature covers only
            // apply_token, file_key and name from the request itself.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("apply_token", applyToken);
            params.put("file_key", bucketId);
            params.put("name", fileName);
            // The signed builder is created before the body is attached; the call also adds base,
            // nonce and timestamp to params.
            Request.Builder builder = buildSignedRequest(context, reqUrl, licenseKey, params, extParamListener);
            RequestBody listBody = RequestBody.create(MediaType.b("application/json; charset=utf-8"), contentJson.toString());
            builder.c(listBody);
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            if (response != null) {
                // The body is parsed whatever the HTTP status. Malformed JSON or any other
                // exception leads to the null return below, as does a null response.
                String jsonStr = response.body().string();
                if (IGGLibUtils.debugEnabled) {
                    Log.d(TAG, jsonStr);
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonStr, TokenResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the integer code field of the server's JSON reply. This is 0 when the field is
     * missing, and -1 when the call throws or no response comes back.
     */
    public static int reportUploadSuccess(Context context, String baseUrl, String bucketId, String fileKey, long fileSize, String licenseKey, OnExtendHeadersListener extParamListener) {
        OkHttpClient client = OkHttpUtility.getClient();
        try {
            String reqUrl = baseUrl + "/file/success";
            JSONArray contentArray = new JSONArray();
            JSONObject contentJson = new JSONObject();
            // bucketId goes under file_key, as in the token request, and the uploaded object's
            // fileKey goes under path.
            contentJson.put("file_key", bucketId);
            contentJson.put("size", fileSize);
            contentJson.put("path", fileKey);
            contentArray.put(contentJson);
            JSONObject successJson = new JSONObject();
            successJson.put("content", contentArray);
            TreeMap<String, Object> params = new TreeMap<>();
            // content is put in params, but GCSHttpBuild always skips that key. The signature
            // therefore covers only base, nonce, timestamp and extension params.
            params.put("content", contentArray);
            Request.Builder builder = buildSignedRequest(context, reqUrl, licenseKey, params, extParamListener);
            RequestBody listBody = RequestBody.create(MediaType.b("application/json; charset=utf-8"), successJson.toString());
            builder.c(listBody);
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            if (response != null) {
                String jsonStr = response.body().string();
                JSONObject object = new JSONObject(jsonStr);
                MLog.logDebug("server iRet = " + object.optInt("code"));
                return object.optInt("code");
            }
            MLog.logDebug("server error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Adds each entry through builder.a; a null map adds nothing. With debug on, header values are
     * logged in full.
     */
    public static void addHeaders(Request.Builder builder, Map<String, String> headerMap) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
                if (IGGLibUtils.debugEnabled) {
                    Log.d(TAG, "header: " + entry.getKey() + ": " + entry.getValue());
                }
            }
        }
    }

    /**
     * Creating GCSHttpBuild here fills params and computes the sign. The four signed values are
     * set as headers first, and listener headers are added after them.
     */
    public static Request.Builder buildSignedRequest(Context context, String url, String licenseKey, TreeMap<String, Object> params, OnExtendHeadersListener extParamListener) {
        Request.Builder builder = new Request.Builder().c(url).c();
        GCSHttpBuild httpBuild = new GCSHttpBuild(context, params, licenseKey, extParamListener);
        builder.a("base", httpBuild.getBase());
        builder.a("timestamp", String.valueOf(httpBuild.getTimestamp()));
        builder.a("nonce", httpBuild.getNonce());
        builder.a("sign", httpBuild.getSign());
        if (IGGLibUtils.debugEnabled) {
            Log.d(TAG, "base: " + httpBuild.getBase());
            Log.d(TAG, "timestamp: " + httpBuild.getTimestamp());
            Log.d(TAG, "nonce: " + httpBuild.getNonce());
            Log.d(TAG, "sign: " + httpBuild.getSign());
        }
        if (extParamListener != null) {
            Map<String, String> extHeaders = extParamListener.getExtendHeaders();
            if (extHeaders != null) {
                addHeaders(builder, extHeaders);
            }
        }
        return builder;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, and closes it in finally whether
     * or not hashing succeeds. On any failure it returns an empty string rather than null.
     */
    public static String computeSha256(InputStream is) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            while (true) {
                int read = is.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            byte[] digest = messageDigest.digest();
            // Signum 1 keeps the value non-negative, and %064x pads with leading zeros, so a
            // digest whose first byte is zero still yields 64 hex characters.
            BigInteger bigInteger = new BigInteger(1, digest);
            return String.format("%064x", bigInteger);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
