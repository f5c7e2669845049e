/*
 * Plain data holder for a cache-trash config response: a latest flag, loacl_version and version
 * numbers, and a two-level map of string lists.
 */
package com.syvitia.im.core.api.model.response;

import android.util.ArrayMap;

import java.util.List;

public class AppCacheTrashConfigModel {

    public boolean is_latest;

    public long loacl_version;

    public long version;

    public ArrayMap<String, ArrayMap<String, List<String>>> library;
}
