package com.syvitia.android.adlib2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.syvitia.android.adlib2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12000029;
  public static final String VERSION_NAME = "1.5.18.9";
}
