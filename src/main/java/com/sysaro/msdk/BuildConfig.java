package com.sysaro.msdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.sysaro.msdk";
    public static final String BUILD_TYPE = "debug";
    public static final boolean IS_DEV_CLOSE_PRINT_LOG = true; // close logs
    public static final boolean isFullScreen = false;
    public static final boolean IS_ENCRYPT = true; // encrypt
    public static final String FLAVOR = "rel";
    public static final int FT_LOGO_ICON_INDEX = 1;
    // 登陆地址服务器
    public static final String HOST = System.getProperty("ft.host", "https://passport-api.studio.example/");
    public static final String HOST_NAME = System.getProperty("ft.host.name", "passport-api.studio.example");
    //数据采集地址
    public static final String DOT_HOST = System.getProperty("ft.dot.host", "http://data-event.studio.example/");
    //数据采集域名
    public static final String DOT_HOST_NAME = System.getProperty("ft.dot.host.name", "data-event.studio.example");
}
