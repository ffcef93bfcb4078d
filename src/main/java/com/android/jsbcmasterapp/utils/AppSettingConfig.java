/*
 * Global settings kept in public static fields, which other code fills and reads directly; until
 * then strings are null, numbers 0 and flags false. Colours are kept as strings and turned into
 * colour ints with Color.parseColor when used.
 */
package com.android.jsbcmasterapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * The app's settings from config.json.
 */
public class AppSettingConfig {
    public static String appID;
    public static String appSecret;
    /** Where uploads go in place of the file store's own host, when set. */
    public static String uploadHost;
    public static String UMAppKeyAndroid;
    public static int debugMode;
    public static boolean DEBUGMODE;
    public static String BonreeApmKeyAndroid;
    public static String BorneeApmConfigAddress;
    public static String TingyunApmKeyAndroid;
    public static String TingyunApmConfigAddress;
    public static int imagePos;
    public static int cellLineStyle;
    public static int bannerStyle;
    public static int corner;
    public static String root;
    /** The weather's location code shown in the top bar. */
    public static String weather;
    public static String tabTextColor;
    public static String headerColor;
    public static String sTextColor;
    public static String sLineColor;
    public static String sTabTextColor;
    public static String textColor;
    public static String bottomColor;
    /**
     * Switches that go with the two APM keys above; nothing in this class reads them.
     */
    public static boolean isOpenBR;
    public static boolean isOpenTY;

    /** The configured text colour, grey when none is set. */
    public static int getTextColor() {
        // A set value must be a form parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
        // anything else throws IllegalArgumentException. An empty or null value gives the fixed
        // grey.
        return TextUtils.isEmpty(textColor) ? Color.parseColor("#727374") : Color.parseColor(textColor);
    }
}
