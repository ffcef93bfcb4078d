// Stand-in for the GeeTest captcha SDK (a sign-in service that can't be had here): the check the
// user would pass in the captcha's dialog always passes, and its answer carries the challenge that
// the captcha's first answer gave.
package com.geetest.captcha;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestCaptcha {
    public interface OnResultListener {
        /** validate: the passed check, as JSON (geetest_challenge, geetest_validate, geetest_seccode). */
        void onResult(String validate);
    }

    /** api1: the first answer of the captcha's server (success, gt, challenge). */
    public static void verify(Context context, JSONObject api1, OnResultListener listener) {
        // Answers at once on the calling thread with no dialog, whereas the SDK calls back after
        // the user solves it.
        try {
            String challenge = api1.getString("challenge");
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", challenge);
            result.put("geetest_seccode", challenge);
            listener.onResult(result.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
