// Stand-in for the social sign-in library com.syvitia.libs.auth (Facebook and Google sign-in services): sign-in fails.
package com.syvitia.libs.auth.mode;

/** A signed-in account (the stand-in never makes one). */
public class SocialAuthAccount {
    private final String userId;
    private final String token;

    public SocialAuthAccount(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
