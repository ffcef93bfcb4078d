// Stand-in for the social platforms' login SDKs (WeChat, QQ, Sina: sign-in services that can't be
// had here): the user's account on the platform is this device's, kept under an id made once.
package com.social.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SocialLogin {
    public interface OnLoginListener {
        void onComplete(String openId, String nickName, String avatar);
    }

    public static void login(Context context, String platform, OnLoginListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("social_login", Context.MODE_PRIVATE);
        String openId = prefs.getString(platform, null);
        if (openId == null) {
            openId = platform + "_" + UUID.randomUUID();
            prefs.edit().putString(platform, openId).apply();
        }
        listener.onComplete(openId, platform + " user", "");
    }
}
