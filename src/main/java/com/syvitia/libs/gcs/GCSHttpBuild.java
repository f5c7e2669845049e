package com.syvitia.libs.gcs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.Utils;
import com.syvitia.libs.base.constant.Constant;
import com.syvitia.libs.base.utils.IGGLibUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Signs one request. It puts base, nonce and timestamp into the caller's params map and hashes the
 * sorted key=value string plus the key.
 */
public class GCSHttpBuild {
    public final static String TAG = "GCSHttpBuild";

    public String base;
    public String nonce;
    public long timestamp;
    public String sign;
    /**
     * Stays null unless setHeaders is called.
     */
    public Map<String, String> headers;

    /**
     * params is changed in place: base, nonce, timestamp and the listener's extra headers are
     * added to it. On any exception the error is printed, and fields not yet set stay null or 0.
     */
    public GCSHttpBuild(Context cxt, TreeMap<String, Object> params, String key, GCSTokenGet.OnExtendHeadersListener listener){
        try {
            JSONObject json = new JSONObject();
            json.put("os", 1);
            json.put("device_id", DeviceUtil.getDeviceId(cxt));
            json.put("user_id", 0);
            json.put("device_model", DeviceUtil.getDeviceModelName());
            json.put("app_lang", "en");
            json.put("sys_lang", "en");
            json.put("app_version", AppUtil.getVersionName(cxt));
            json.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
            json.put("channel", "");
            base = json.toString();
            timestamp = System.currentTimeMillis();
            nonce = IGGLibUtils.getRandomString(10);

            params.put("base", base);
            params.put("nonce", nonce);
            params.put("timestamp", timestamp);

            if (listener != null) {
                Map<String, String> extendHeaders = listener.getExtendHeaders();
                if (extendHeaders != null)
                    params.putAll(extendHeaders);
            }

            StringBuilder param = new StringBuilder();

            // TreeMap iterates in ascending key order, so the signed text does not depend on
            // insertion order. For example:
            // "apply_token=0&base={...}&file_key=...&name=...&nonce=...&timestamp=...&key=...".
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();

                String ky = entry.getKey();
                Object vl = entry.getValue();

                // Only "content" and keys the listener excludes are left out of the signature.
                if (!TextUtils.isEmpty(ky) && (ky.equals("content") || (listener != null && listener.isExcludedParam(ky)))) continue;

                param.append(ky);
                param.append("=");
                param.append(vl);
                param.append("&");
            }
            // The key always comes last, after the trailing "&" of the final entry. It is not a
            // map entry, so sorting does not move it.
            param.append("key");
            param.append("=");
            param.append(key);

            // The signing key itself is masked in the log
            if (Constant.debug) Log.d(TAG, "before sign = " + param.substring(0, param.length() - String.valueOf(key).length()) + "***");

            // The sign is sent upper-cased.
            sign = Utils.hash(param.toString()).toUpperCase();

            if (Constant.debug) Log.d(TAG, "after sign = " + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBase() {
        return base;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
