package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Configs {
    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA};

    /** Logged in with an account: a token is saved and its platform is not the anonymous device's (5). */
    public static boolean isLogin(Context context) {
        int platform = Utils.obtainIntData(context, "platform", 0);
        return platform != 0 && platform != 5 && JsonUtils.checkStringIsNull(Utils.obtainData(context, "token", null));
    }

    /** isLogin(context); when logged out, also opens the login screen for result requestCode. */
    public static boolean isLogin(Context context, int requestCode) {
        if (isLogin(context)) {
            return true;
        }
        ((Activity) context).startActivityForResult(new Intent().setClassName(context,
                "com.android.jsbcmasterapp.user.activity.LoginActivity"), requestCode);
        return false;
    }
}
