package com.syvitia.im.core.config;

/**
 * Feature flag configuration class that provides toggles for enabling/disabling app features.
 */
public final class FeatureFlags extends BaseFlags {
    /**
     * Static fields inherited from BaseFlags are also reachable through FeatureFlags, and both
     * names refer to the same field.
     */
    public static final boolean isExperimentalUiOn = false;

    public static boolean isAdsEnabled = true;

    public static final boolean isNewTrashScanOn = true;

    /** The junk cleaner: its desktop entry, scans and result screen. */
    public static final boolean isCleanFeatureOn = true;
}
