/*
 * Login checks and the camera permission list shared by screens. Login means a saved token plus a
 * saved platform other than 5.
 */
package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jsbcmasterapp.user.activity.LoginActivity;

public class Configs {
    /**
     * The permission list passed to the camera permission check before taking a photo.
     */
    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA};

    /** Whether a user account is logged in (the device's anonymous token is no login). */
    public static boolean isLogin(Context context) {
        // A missing platform defaults to 5, so a token with no saved platform still counts as not
        // logged in.
        return !TextUtils.isEmpty(Utils.obtainData(context, "token", null)) && Utils.obtainIntData(context, "platform", 5) != 5;
    }

    /** Whether a user is logged in; if not, opens the login screen, whose result comes back under requestCode. */
    public static boolean isLogin(Context context, int requestCode) {
        // When not logged in, context must be an Activity, or the cast throws ClassCastException.
        if (isLogin(context)) {
            return true;
        }
        ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
        // False means the login screen was started; the caller gets its result in onActivityResult
        // under requestCode.
        return false;
    }
}
