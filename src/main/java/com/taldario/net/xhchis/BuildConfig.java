package com.taldario.net.xhchis;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.taldario.net.xhchis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offical";
  public static final int VERSION_CODE = 20200226;
  public static final String VERSION_NAME = "3.4.6";
  public static final boolean TESTMODE = true;
  public static final String HOST = "https://ihealth.hospital.example/chis/";
  public static final String HOST1 = "https://ihealth.hospital.example:1449/GZ/";
  public static final String HOST2 = "https://ihealth.hospital.example";
}
