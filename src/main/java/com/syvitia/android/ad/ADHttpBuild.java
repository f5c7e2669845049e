/*
 * Builds the signed parameters for an ad server request. The constructor collects device, app,
 * locale, network and screen fields into a JSON string kept in base, takes the current time in
 * milliseconds as timestamp and a 10-character random nonce, then signs the three together with
 * ad_sign_key into sign. If any step throws, the exception is printed and the fields not yet
 * reached keep their defaults (null or 0). The getters and setters only read and replace these
 * four values.
 */
package com.syvitia.android.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.android.adlib2.BuildConfig;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.Utils;
import com.syvitia.libs.base.utils.IGGLibUtils;
import com.syvitia.libs.statistics.IGGAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ADHttpBuild {
    public static final String TAG = ADHttpBuild.class.getSimpleName();

    public String base;
    public String nonce;
    public long timestamp;
    public String sign;

    public ADHttpBuild(Context context, String ad_sign_key, String app_lang, String iggAppId, String appId) {
        try {
            JSONObject basejson = new JSONObject();
            basejson.put("os", 1);
            basejson.put("device_id", DeviceUtil.getDeviceId(context));
            basejson.put("guid", IGGAgent.getDuid(context));
            basejson.put("device_model", DeviceUtil.getDeviceModelName());
            basejson.put("app_lang", app_lang);
            basejson.put("sys_lang", DeviceUtil.getLocaleLanguage());
            basejson.put("app_version", BuildConfig.VERSION_CODE);
            basejson.put("sys_version", android.os.Build.VERSION.RELEASE);
            basejson.put("channel", "");
            basejson.put("version_name", AppUtil.getVersionName(context));
            basejson.put("i_sys_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
            basejson.put("app_id", iggAppId);
            basejson.put("ad_app_id", appId);
            basejson.put("network_type", DeviceUtil.getNetworkType(context));
            basejson.put("screen_width", DisplayUtil.getScreenWidth());
            basejson.put("screen_height", DisplayUtil.getScreenHeight());
            base = basejson.toString();
            timestamp = System.currentTimeMillis();
            nonce = IGGLibUtils.randomString(10);
            // TreeMap iterates keys in sorted order, so the signed string is always base, nonce,
            // timestamp and then the key pair, whatever order the puts use.
            Map<String, Object> params = new TreeMap<>();
            params.put("base", base);
            params.put("nonce", nonce);
            params.put("timestamp", timestamp);
            StringBuilder str = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                if (!TextUtils.isEmpty(key) && key.equals("content")) {
                    continue;
                }
                // Every pair ends with "&", so the key pair appended below needs no separator,
                // e.g. "base={...}&nonce=abc&timestamp=123&key=K".
                str.append(key).append("=").append(val).append("&");
            }
            // 拼接签名秘钥
            str.append("key").append("=").append(ad_sign_key);
            // sign is Utils.digest of the joined string, upper-cased. If anything earlier throws,
            // this line is never reached and sign stays null.
            sign = Utils.digest(str.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBase() {
        return base;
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

    public void setNonce(String none) {
        this.nonce = none;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
