package com.syvitia.im.core.module.clean.bean;

import java.util.List;

/**
 * A white list of paths with its version; loacl_version is -1 when it was read from the assets.
 */
public class WhiteListConfig {
    public boolean is_latest;
    public long version;
    public long loacl_version;
    public List<String> library;
}
