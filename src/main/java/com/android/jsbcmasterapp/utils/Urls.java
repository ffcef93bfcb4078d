package com.android.jsbcmasterapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend's addresses, rebuilt by initUrls from SERVER and APIHOST (both end with "/").
 */
public class Urls {
    public static String SERVER;
    public static String APIHOST;

    /** Bases of the web pages: "javascript" for the app's H5 pages. */
    public static Map<String, String> serverMap = new HashMap<>();

    public static String AUTH_TOKEN;
    public static String REFRESH_TOKEN;
    public static String INDEX_ADS;
    public static String APP_VERSION;
    public static String NAVS;

    public static void initUrls() {
        serverMap.put("javascript", SERVER + "h5/");
        INDEX_ADS = APIHOST + "api/ads/index";
        APP_VERSION = APIHOST + "api/app/version";
        NAVS = APIHOST + "api/navs";
        AUTH_TOKEN = APIHOST + "api/auth/token";
        REFRESH_TOKEN = APIHOST + "api/auth/refresh";
    }
}
