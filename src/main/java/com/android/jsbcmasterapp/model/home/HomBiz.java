package com.android.jsbcmasterapp.model.home;

import android.content.Context;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's backend calls.
 */
public class HomBiz {
    public static Gson gson = new Gson();
    /** Pop-up ads of the home page, loaded at start. */
    public static List<NewsListBean> popads;
    /** Corner ads of the home page, loaded at start. */
    public static List<NewsListBean> cornerAds;

    public interface OnNavsListener<T> {
        void onResult(int code, String msg, ArrayList<T> result, List<String> lastid);
    }

    private static final class HomBizInstance {
        private static final HomBiz instance = new HomBiz();
    }

    public static HomBiz getInstance() {
        return HomBizInstance.instance;
    }

    /** Loads popads and cornerAds; the listener gets 0, or the failure's code. */
    public void obtainIndexAds(Context context, final OnHttpRequestListener<String> listener) {
        ApiRequest.getInstace().getCall(context, Urls.INDEX_ADS, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    popads = gson.fromJson(JsonUtils.validStringIsNull(data, "popads"), new TypeToken<List<NewsListBean>>() {
                    }.getType());
                    cornerAds = gson.fromJson(JsonUtils.validStringIsNull(data, "cornerAds"), new TypeToken<List<NewsListBean>>() {
                    }.getType());
                    listener.onResult(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    /** The channels of a node; failures give a null list. */
    public void obtainNavs(Context context, String id, final OnNavsListener<ChannelItem> listener) {
        ApiRequest.getInstace().getCall(context, Urls.NAVS + "?id=" + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    ArrayList<ChannelItem> channels = gson.fromJson(new JSONObject(response).getJSONArray("data").toString(),
                            new TypeToken<ArrayList<ChannelItem>>() {
                            }.getType());
                    listener.onResult(0, null, channels, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg, null, null);
            }
        });
    }

    /** Loads MyApplication.appVersionBean, the newest version of the app. */
    public void obtainAppVersion(Context context, final OnHttpRequestListener<String> listener) {
        ApiRequest.getInstace().getCall(context, Urls.APP_VERSION, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    MyApplication.appVersionBean = gson.fromJson(new JSONObject(response).getJSONObject("data").toString(), AppVersionBean.class);
                    listener.onResult(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    /** The web page of the article with this id, and what sharing it sends; failures give null. */
    public void obtainLink(Context context, String id, final OnHttpRequestListener<WebBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.OBTAIN_LINK + "?id=" + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    listener.onResult(0, JsonUtils.validStringIsNull(json, "message"),
                            gson.fromJson(json.getJSONObject("data").toString(), WebBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(-1, msg, null);
            }
        });
    }
}
