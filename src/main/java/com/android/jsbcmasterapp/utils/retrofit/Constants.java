/*
 * Names where the update APK is saved: APK_DIR joined with APK_NAME.
 */
package com.android.jsbcmasterapp.utils.retrofit;

public class Constants {
    public static class Const {
        /** Where the update is downloaded: the app's cache folder, set at start. */
        public static String APK_DIR;
        public static final String APK_NAME = "update.apk";
    }
}
