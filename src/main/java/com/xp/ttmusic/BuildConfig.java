package com.xp.ttmusic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xp.ttmusic";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "30363339314633";
  public static final int VERSION_CODE = 308;
  public static final String VERSION_NAME = "3.0.8";
}
