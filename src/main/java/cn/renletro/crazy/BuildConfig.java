package cn.renletro.crazy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "cn.renletro.crazy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 1084;
  public static final String VERSION_NAME = "6.0.3";
  // Field from default config.
  public static final String APP_KEY = "YOUR_APP_KEY";
  // Field from default config.
  public static final String APP_SECRET = "YOUR_APP_SECRET";
  // Field from default config.
  public static final String GET_TOKEN_SERVER = "https://apisdk.253.com/plat_app/";
  // Field from default config.
  public static final String SERVER_URL = "https://sdk.253.com/";
}
