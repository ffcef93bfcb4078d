/*
 * Fetches radio and audio data from the server and hands the parsed beans to caller-supplied
 * listeners. The request methods build a URL from a Urls constant and their arguments, send a GET
 * through ApiRequest, read the "data" field of the JSON reply and convert it with the shared
 * HomBiz.gson. Success is reported as onResult(0, null, bean). A network failure or any exception
 * while parsing is reported as onResult(-1, null, null), so callers can tell the two apart only by
 * the code. Station info is not fetched here but forwarded to HomBiz.
 */
package com.android.jsbcmasterapp.audio.model;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelInfoBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state. Results reach callers only through the listener, which may be null
 * in the methods that parse here; the reply is then still parsed and dropped.
 */
public class RadioBiz {


    /**
     * Holder class: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization runs once even with concurrent callers.
     */
    private static final class RadioBizInstance {
        private static final RadioBiz instance = new RadioBiz();
    }

    public static RadioBiz getInstance() {
        return RadioBizInstance.instance;
    }


    /**
     * 获取主播列表
     *
     * @param context
     * @param channeID
     * @param page
     * @param listener
     */
    public void obtainChannelInfo(Context context, String channeID, int page, final OnHttpRequestListener<ChannelInfoBean> listener) {
        // The channel id and page number fill the template's placeholders in that order; if the
        // template has more placeholders than arguments, String.format throws here before any
        // request is sent.
        String ulr = String.format(Urls.CHANNELINFO, channeID, page);
        ApiRequest.getInstace().getCall(context, ulr, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                // Any exception below, from malformed JSON to Gson failing on the data text, lands
                // in the catch and is reported as a failure.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String valuesTring = JsonUtils.validStringIsNull(jsonObject, "data");
                    ChannelInfoBean channelInfoBean = HomBiz.gson.fromJson(valuesTring, ChannelInfoBean.class);
                    if (listener != null)
                        listener.onResult(0, null, channelInfoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Calls this listener's own onFailure, so a bad body reaches the caller
                    // exactly like a network error: code -1 and a null bean.
                    onFailure(-1, null);
                }
            }
        });
    }


    /**
     * 音频直播类别详情
     *
     * @param context
     * @param classID
     * @param listener
     */
    public void obtainAduoCategoryDetail(Context context, String classID, final OnHttpRequestListener<AudioAlbumBean> listener) {
        String ulr = String.format(Urls.AUDIO_CATEGORY_DETAIL, classID);
        ApiRequest.getInstace().getCall(context, ulr, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String valuesTring = JsonUtils.validStringIsNull(jsonObject, "data");
                    AudioAlbumBean audioAlbumBean = HomBiz.gson.fromJson(valuesTring, AudioAlbumBean.class);
                    if (listener != null)
                        listener.onResult(0, null, audioAlbumBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }


    /**
     * 音频类别列表
     *
     * @param context
     * @param classID
     * @param listener
     */
    public void obtainAudioCategory(Context context, String channelName, String classID, String img, String url, String page, final OnHttpRequestListListener<AudioBean> listener) {
        // The page is a String here and is formatted after the class id; channelName, img and url
        // are not sent but are stamped onto the parsed items below.
        String ulr = String.format(Urls.AUDIO_CATEGORY, classID, page);
        ApiRequest.getInstace().getCall(context, ulr, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JsonUtils.validStringIsNull(jsonObject, "data");
                    // Reads "data" as an array; if it is missing or not an array, getJSONArray
                    // throws and the whole call reports -1.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<AudioBean> audioBeanList = new ArrayList<AudioBean>();
                    // An empty array yields an empty list delivered with code 0. Each element is
                    // parsed on its own, so one element Gson cannot map fails the whole list
                    // instead of being skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        AudioBean audioBean = HomBiz.gson.fromJson(value, AudioBean.class);
                        audioBean.channelName = channelName;
                        // The caller's img replaces the parsed imageUrl whenever
                        // JsonUtils.checkStringIsNull returns false for it; href is handled the
                        // same way with url.
                        if (!JsonUtils.checkStringIsNull(audioBean.imageUrl)) {
                            audioBean.imageUrl = img;
                        }
                        if (!JsonUtils.checkStringIsNull(audioBean.href)) {
                            audioBean.href = url;
                        }
                        audioBeanList.add(audioBean);
                    }
                    if (listener != null)
                        listener.onResult(0, null, audioBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }


    /**
     * 电台信息
     *
     * @param context
     * @param liveId
     * @param channelId
     * @param programId
     * @param listener
     */
    public void obtainAudioInfo(Context context, String liveId, String channelId, String programId, final OnHttpRequestListener<ChannelDetailBean> listener) {
        // No request of its own: the arguments and listener pass straight to
        // HomBiz.getAudioLiveDetail, so the callback codes follow that method.
        HomBiz.getInstance().getAudioLiveDetail(context, liveId, channelId, programId, listener);
    }


    /**
     * 音频回看详情
     *
     * @param context
     * @param audioId
     * @param listener
     */
    public void obtainAudioDetail(Context context, String audioId, final OnHttpRequestListener<AudioBean> listener) {
        // The id is appended to the base URL as is, with no template or encoding.
        String ulr = Urls.AUDIO_DETAIL + audioId;
        ApiRequest.getInstace().getCall(context, ulr, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String valuesTring = JsonUtils.validStringIsNull(jsonObject, "data");
                    AudioBean audioBean = HomBiz.gson.fromJson(valuesTring, AudioBean.class);
                    if (listener != null)
                        listener.onResult(0, null, audioBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }
}
