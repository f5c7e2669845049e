package com.syvitia.im.core.module.clean.bean;

import android.util.ArrayMap;

import java.util.List;

/**
 * The ad-garbage rules: for each source, its cache types and their paths (ads_garbage_library.json
 * or the server), with the config's version (updateTime).
 */
public class AdsGarbageConfigModel {
    public boolean is_latest;
    public boolean enabled;
    public long updateTime;
    public long expireTime;
    public ArrayMap<String, ArrayMap<String, List<String>>> garbageRules;
}
