package com.raldetro.partner;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.raldetro.partner";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String OPPO_APP_KEY = "";
    public static final String OPPO_APP_SECRET = "";
    public static final int VERSION_CODE = 39;
    public static final String VERSION_NAME = "1.5.31";
    public static final String VIVO_APP_ID = "PLACEHOLDER_VIVO_APP_ID";
    public static final String VIVO_APP_KEY = "PLACEHOLDER_VIVO_APP_KEY";
    public static final String XIAOMI_APP_ID = "PLACEHOLDER_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "PLACEHOLDER_XIAOMI_APP_KEY";
}
