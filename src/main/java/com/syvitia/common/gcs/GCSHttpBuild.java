/*
 * Builds the signing data for one request in its constructor. A JSON description of the device and
 * app becomes base, a millisecond timestamp and a 10-character random nonce are generated, all
 * three are added to the caller's params, and the sorted params plus the license key are digested
 * into an upper-case sign. GCSTokenGet.buildSignedRequest reads these four values through the
 * getters and sends them as headers. The setters only replace stored fields and never recompute
 * sign.
 */
package com.syvitia.common.gcs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.Utils;
import com.syvitia.common.gcs.utils.IGGLibUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class GCSHttpBuild {
    public static final String TAG = "GCSHttpBuild";
    public String base;
    public Map<String, String> extraHeaders;
    public String nonce;
    public String sign;
    public long timestamp;

    /**
     * Mutates the caller's params by adding base, nonce, timestamp and any extension params. Any
     * exception is caught and printed, so fields set after the failing step, such as sign, stay
     * null.
     */
    public GCSHttpBuild(Context context, TreeMap<String, Object> params, String licenseKey, GCSTokenGet.OnExtendHeadersListener extParamListener) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("os", 1);
            jo.put("device_id", DeviceUtil.getDeviceId(context));
            jo.put("user_id", 0);
            jo.put("device_model", DeviceUtil.getDeviceModelName());
            jo.put("app_lang", "en");
            jo.put("sys_lang", "en");
            jo.put("app_version", String.valueOf(AppUtil.getVersionName(context)));
            jo.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
            jo.put("channel", "");
            this.base = jo.toString();
            this.timestamp = System.currentTimeMillis();
            this.nonce = IGGLibUtils.randomString(10);
            // An extension param with the same key as one of these three replaces the signed
            // value, while the fields (and so the headers) keep the generated ones.
            params.put("base", this.base);
            params.put("nonce", this.nonce);
            params.put("timestamp", this.timestamp);
            if (extParamListener != null) {
                Map<String, String> extParams = extParamListener.getExtendParams();
                if (extParams != null) {
                    params.putAll(extParams);
                }
            }
            // params is a TreeMap, so entries come out in key order. For example:
            // apply_token=0&base=...&file_key=b&name=f&nonce=...&timestamp=...& and then
            // key=<licenseKey> is appended.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    // Entries with an empty key are still appended, but the content key and keys
                    // the listener excludes are skipped. For a success report this leaves only
                    // base, nonce, timestamp and extension params signed.
                    if (key.equals("content") || (extParamListener != null && extParamListener.isExcludedFromSign(key))) {
                        continue;
                    }
                }
                sb.append(key).append("=").append(value).append("&");
            }
            // The length before the key is appended lets the debug log stop short of it.
            int unsignedLength = sb.length();
            sb.append("key").append("=").append(licenseKey);
            if (IGGLibUtils.debugEnabled) {
                // the signing key itself is masked in the log
                Log.d(TAG, "before sign = " + sb.substring(0, unsignedLength) + "key=***");
            }
            // The digest covers the whole string, key included, and is upper-cased before it is
            // stored.
            this.sign = Utils.digest(sb.toString()).toUpperCase();
            if (IGGLibUtils.debugEnabled) {
                Log.d(TAG, "after sign = " + this.sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBase() {
        return this.base;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getSign() {
        return this.sign;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public Map<String, String> getExtraHeaders() {
        return this.extraHeaders;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }
}
