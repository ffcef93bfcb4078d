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
    public static String OBTAIN_LINK;
    public static String BEHAVIOUR;
    public static String WEB_TOKEN;
    public static String UPLOAD_TOKEN;
    public static String USERINFO;
    /** MeBiz's account calls, which the account screens use. */
    public static String UPlOAD_IMAGE, DELETE_HISTORY, CANCALCOLLECTION, ADDRESS, LOGIN;

    public static void initUrls() {
        serverMap.put("javascript", SERVER + "h5/");
        INDEX_ADS = APIHOST + "api/ads/index";
        APP_VERSION = APIHOST + "api/app/version";
        NAVS = APIHOST + "api/navs";
        AUTH_TOKEN = APIHOST + "api/auth/token";
        REFRESH_TOKEN = APIHOST + "api/auth/refresh";
        OBTAIN_LINK = APIHOST + "api/article/link";
        BEHAVIOUR = APIHOST + "api/behaviour";
        WEB_TOKEN = APIHOST + "api/web/token";
        UPLOAD_TOKEN = APIHOST + "api/upload/token";
        USERINFO = APIHOST + "api/user/info";
    }
}
