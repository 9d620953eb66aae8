package ru.mirilia.findwords;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.mirilia.findwords";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "linePlay";
  public static final String FLAVOR_game = "line";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "2.0.0";
  // Fields from product flavor: play
  public static final String FLAVOR_store = "play";
}
