package com.quavivik.account;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavivik.account";
  public static final String BUILD_TYPE = "release";
  public static final String XIAODI = "com.quavivik.dict";
  public static final String CICHANG = "com.hjwordgames";
  public static final String DAHUJIANG = "com.quavivik.normandy";
  public static final String CCTALK = "com.quavivik.cctalk";
  public static final String HUJIANGCLASS = "com.quavivik.hjclass";
}
