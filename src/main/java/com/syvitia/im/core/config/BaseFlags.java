/*
 * Static configuration switches shared across the app, which callers read directly. Some are final
 * compile-time constants and some are mutable at runtime.
 */
package com.syvitia.im.core.config;

/**
 * Base class holding the app's configuration flags.
 */
public class BaseFlags {
    /**
     * A final boolean with a constant initializer is a compile-time constant, so javac inlines its
     * value into each class that reads it. Changing one therefore needs every reader recompiled.
     */
    public static final boolean isReleaseBuild = false;
    /**
     * These non-final flags, like isSyncEnabled below, can be reassigned at runtime by any code.
     * They are neither volatile nor guarded by a lock.
     */
    public static boolean isLogEnabled = true;
    public static boolean isCrashReportEnabled = false;
    public static boolean isNetworkDebugEnabled = false;
    public static boolean isTestServer = false;

    public static final boolean isPushEnabled = true;
    public static final boolean isMockData = false;
    public static final boolean isStrictMode = false;
    public static final boolean isCacheEnabled = true;
    public static final boolean isAnalyticsEnabled = true;

    public static final boolean isDevToolsEnabled = false;
    public static final boolean isProxyEnabled = false;
    public static final boolean isRetryEnabled = true;
    public static boolean isSyncEnabled = true;

    public static final boolean isBetaFeatureOn = false;
    public static final boolean isOfflineModeAllowed = false;
    public static final boolean isCompressionEnabled = true;
    public static final boolean isEncryptionEnabled = true;
    
    public static final boolean isSimulatedNetwork = false;
    public static final boolean isHttpsEnabled = true;
    public static final boolean isVerboseTrace = false;
}
