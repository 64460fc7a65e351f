package com.nordazo.android.radiometro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordazo.android.radiometro";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.9.106";
  public static final int VERSION_CODE = 6090106;
}
