/*
 * Fetches a live room's details over HTTP and hands them back as a VideoLiveBean. getRoomInfo
 * builds a GET URL and ApiRequest runs it. The response callback takes the "data" field out of the
 * JSON, maps it with Gson and reports to the caller's OnHttpRequestListener: code 0 with the bean
 * on success, code -1 with nulls on failure.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.livehddetail.model.VideoLiveBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理数据
 */

public class LiveHddetailBiz {
    public static final String LOCAL_NAVS_FILE = "navs";// 本地存储的名称
    public static Gson gson = new Gson();

    /**
     * Holder class: the JVM creates homBiz once, when getInstance first touches this class, so all
     * callers share one instance.
     */
    public static final class HomBizIntence {
        public static final LiveHddetailBiz homBiz = new LiveHddetailBiz();
    }

    public static LiveHddetailBiz getInstance() {
        return HomBizIntence.homBiz;
    }


    /**
     * 用户获取直播间信息（连续剧，有哪几个视频等）
     *  @param context
     * @param globalId
     * @param roomId
     * @param listener
     */
    public void getRoomInfo(Context context, String globalId, String roomId, final OnHttpRequestListener<VideoLiveBean> listener) {
        // The ids are joined into the query string as they are; a null id is appended as the text
        // null.
        String fullPath = Urls.ROOM_INFO+"?id="+globalId+"&globalId="+roomId;
        ApiRequest.getInstace().getCall(context, fullPath, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(final int responseCode, String response) {
                try {
                    // Only the "data" member is mapped; a body that is not valid JSON throws here
                    // and lands in the catch below.
                    String rsStr = JsonUtils.validStringIsNull(NBSJSONObjectInstrumentation.init(response), "data");
                    Gson gson = new Gson();
                    Class<VideoLiveBean> bean = VideoLiveBean.class;
                    // gson is a non-null Gson, so the condition is false and the
                    // NBSGsonInstrumentation.fromJson branch is the one that runs.
                    VideoLiveBean rsObj = !(gson instanceof Gson) ? gson.fromJson(rsStr, bean) : NBSGsonInstrumentation.fromJson(gson, rsStr, bean);
                    if (listener!=null)
                        listener.onResult(0, null, rsObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sending parse errors through onFailure gives the listener the same -1 result
                    // it gets for a failed request.
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(final int responseCode, String reason) {
                if (listener!=null)
                    listener.onResult(-1,null, null);
            }
        });
    }

    public interface OnNavsListener<T>{
        public void onResult(int responseCode, String desc, ArrayList<T> appNavigatTas, List<String> defultTypes);
    }
}
