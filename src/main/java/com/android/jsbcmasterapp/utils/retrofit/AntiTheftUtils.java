/*
 * Two static strings, null until something assigns them.
 */
package com.android.jsbcmasterapp.utils.retrofit;

/**
 * The app's credentials from config.json, sent with every request.
 */
public class AntiTheftUtils {
    public static String appID;
    public static String appSecret;
}
