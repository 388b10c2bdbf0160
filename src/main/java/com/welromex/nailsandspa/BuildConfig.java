package com.welromex.nailsandspa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welromex.samplestore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "samplestore";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "0.6.0";
  // Fields from build type: release
  // Fields from product flavor: samplestore
  public static final String APPLICATION_ID_DEFAULT = "SampleStore";

  public static final String HOST_NAME_DEFAULT = "samplestore.example";
}
