package com.syvitia.app.framework.wl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvitia.app.framework.wl";
  /**
   * @deprecated use APPLICATION_ID
   */
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.syvitia.app.framework.wl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final int TARGET_SDK = 30;
}
