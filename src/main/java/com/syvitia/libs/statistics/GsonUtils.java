/*
 * Shares one Gson instance, created once, across the statistics code.
 */
package com.syvitia.libs.statistics;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
