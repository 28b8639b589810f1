package com.privoza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.privoza";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yzjs";
  public static final int VERSION_CODE = 10030;
  public static final String VERSION_NAME = "1.0.30";
  public static final String API_BASE_URL = "${api.base.url}";
  public static final String ENV = "www.liveapp.example";
  public static final String PUSH_SERVICE_URL = "${push.service.url}";
  public static final String TEMPLATE_DATE_TAG = "2022-02-08_06-58-06_225";
  public static final String DATA_CENTER_BASE_URL = "${data.center.base.url}";
}
