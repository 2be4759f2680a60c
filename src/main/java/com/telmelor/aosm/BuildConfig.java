package com.telmelor.aosm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telmelor.aosm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.4";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
