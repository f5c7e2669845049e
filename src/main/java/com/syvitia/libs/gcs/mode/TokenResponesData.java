/*
 * Serializable bean carrying a bucket, path, integer exist value, token, long expire value and
 * domain. Every field is public and also has a getter and setter, so callers may read or write
 * either way with the same effect.
 */
package com.syvitia.libs.gcs.mode;

import java.io.Serializable;

public class TokenResponesData implements Serializable {

    public String bucket;

    public String path;

    /**
     * Kept as an int, and this class places no limit on which values it may hold.
     */
    public int exist;

    public String token;

    /**
     * Stored and returned unchanged; this class fixes no unit for it.
     */
    public long expire;

    public String domain;


    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getDomain() {
        return domain;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getExpire() {
        return expire;
    }

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getExist() {
        return exist;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }


}
