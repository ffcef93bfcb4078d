/*
 * Sends one viewing record to the behaviour endpoint as a JSON body and does not wait for or act
 * on the reply. The backend builds the user's history from these records.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports what the user viewed, watched or listened to; the backend keeps it as the history. */
public class BehaviourUtil {
    /**
     * @param actionType  10 viewed, 40 watched, 51/81 listened
     * @param duration    seconds spent
     * @param contentType 2 article or web page, 3 video, 4 radio album, 6 radio live
     * @param maxTime     the furthest point reached, in seconds
     */
    public static void collectBehaviour(Context context, String globalId, int actionType, long duration, String extra,
                                        int contentType, int a, int b, long maxTime) {
        // The body carries six fields; the a and b arguments are not in it.
        JSONObject body = new JSONObject();
        try {
            body.put("globalId", globalId);
            body.put("actionType", actionType);
            body.put("duration", duration);
            body.put("extra", extra);
            body.put("contentType", contentType);
            body.put("maxTime", maxTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks are empty: a failed report is dropped and not retried.
        ApiRequest.getInstace().postJsonCall(context, Urls.BEHAVIOUR, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
