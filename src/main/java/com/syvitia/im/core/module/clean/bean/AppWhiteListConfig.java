package com.syvitia.im.core.module.clean.bean;

import java.util.List;

/**
 * The white list of packages whose files the cleaner leaves, with its version; loacl_version is -1
 * when it was read from the assets.
 */
public class AppWhiteListConfig {
    public boolean is_latest;
    public long version;
    public long loacl_version;
    public List<String> library;
}
