package com.syvitia.libs.statistics;

import com.syvitia.libs.statistics.db.StatisticConfig;

import java.util.Arrays;

/**
 * The statistics settings: the config id sent with queued events, and the batch settings
 * (upload every 60 s, at most 50 events a batch).
 */
public class Config {
    public static final Config instance = new Config();
    public static StatisticConfig statisticConfig = new StatisticConfig();

    static {
        statisticConfig.reportFlushIntervals = Arrays.asList(60, 50);
    }

    public volatile int configId = IGGAgent.INVALID_ID;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }
}
