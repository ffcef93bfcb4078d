package com.android.jsbcmasterapp.utils;

/**
 * The backend's addresses, rebuilt by initUrls from SERVER and APIHOST (both end with "/").
 */
public class Urls {
    public static String SERVER;
    public static String APIHOST;

    public static String AUTH_TOKEN;
    public static String REFRESH_TOKEN;

    public static void initUrls() {
        AUTH_TOKEN = APIHOST + "api/auth/token";
        REFRESH_TOKEN = APIHOST + "api/auth/refresh";
    }
}
