package com.mitalia.classx;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.mitalia.classx";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2022.6.2";

  public static final int VERSION_CODE = 19;

  public static final long TIMESTAMP = 1668416887872L;

}
