package ru.renrotia.bible;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.renrotia.bible";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.0.5";
  public static final String API_RENROTIA_URL = "https://app.reader.example/";
  public static final long UPDATING_DELAY = 86400000L;
  public static final String SHARE_LINK_ANDROID = "https://app.reader.example/android/";
  public static final String SHARE_LINK_IOS = "https://app.reader.example/ios/";
  public static final String FEEDBACK_EMAIL = "developer@reader.example";
}
