package org.cybemex.MyDarling;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.cybemex.MyDarling";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.9.5";
  public static final int VERSION_CODE = 173;
}
