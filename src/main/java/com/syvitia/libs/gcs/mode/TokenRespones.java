/*
 * Holds an integer response code and a TokenResponesData payload, each reachable as a public field
 * or through its getter and setter.
 */
package com.syvitia.libs.gcs.mode;

public class TokenRespones {

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TokenResponesData getData() {
        return data;
    }

    public void setData(TokenResponesData data) {
        this.data = data;
    }

    public TokenResponesData data;
}
