/*
 * Wraps the publisher request. The reply's code and message fields are read and its data field is
 * parsed into a PubLishBean. A network failure or an unparsable reply also ends in a listener
 * call, with no publisher. The single instance comes from a lazily loaded holder class.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.Context;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/** The publisher page's backend call. */
public class SubscriptionBiz {
    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, with no
     * explicit locking.
     */
    private static final class SubscriptionBizInstance {
        private static final SubscriptionBiz instance = new SubscriptionBiz();
    }

    public static SubscriptionBiz getInstance() {
        return SubscriptionBizInstance.instance;
    }

    /** The publisher of id with its articles; failures give null with the server's code and message. */
    public void publisherDetail(Context context, String id, final OnHttpRequestListener<PubLishBean> listener) {
        // The id is appended without encoding; a null id becomes the text null in the query.
        ApiRequest.getInstace().getCall(context, Urls.PUBLISHER_DETAIL + "?id=" + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"),
                            HomBiz.gson.fromJson(JsonUtils.validStringIsNull(json, "data"), PubLishBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a failed parse goes to the failure path, so the listener
                    // gets code -1, a null message and no publisher.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }
}
