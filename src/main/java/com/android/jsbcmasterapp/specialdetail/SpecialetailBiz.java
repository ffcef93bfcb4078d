/*
 * Loads one topic's detail from the server and builds a TopicDetailBean whose topicList holds one
 * title entry per child channel, each carrying its parsed articles. topicDetail requests the URL
 * built from the id, walks data → channelArticleData → childrenChannels, and hands each channel's
 * article string to getNews. getNews parses articles into typed beans through the shared Gson,
 * fills in showType from the thumbnail count where needed, and caps the list at five plus a 90001
 * marker. Results reach the listener with status 0, while request failures and parse exceptions
 * both arrive as -1.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class SpecialetailBiz {
    public static final String LOCAL_NAVS_FILE = "navs";
    /**
     * Shared by all calls to getNews to look up per-class adapters and to parse extraJson.
     */
    public static Gson gson = new Gson();

    public static SpecialetailBiz getInstance() {
        // The holder class builds the single instance the first time getInstance touches it.
        return HomBizIntence.homBiz;
    }

    public static final class HomBizIntence {
        public static final SpecialetailBiz homBiz = new SpecialetailBiz();
    }

    public interface OnNavsListener<T> {
        void onResult(int resultStatus, String message, ArrayList<T> result, List<String> nextIds);
    }

    public void topicDetail(Context context, String id, final OnHttpRequestListener<TopicDetailBean> listener) {
        String url = String.format(Urls.TOPIC_DETAIL, id);
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The listener is optional; a failure passes status -1 with a null message and a
                // null bean.
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String json) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                    // A missing or non-object "data" throws here and is reported through the catch
                    // below as a failure.
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    TopicDetailBean topicDetailBean = new TopicDetailBean();
                    topicDetailBean.globalId = JsonUtils.validLongIsNull(dataJson, "globalId");
                    topicDetailBean.title = JsonUtils.validStringIsNull(dataJson, "title");
                    topicDetailBean.summary = JsonUtils.validStringIsNull(dataJson, "summary");
                    topicDetailBean.shareThumbnail = JsonUtils.validStringIsNull(dataJson, "shareThumbnail");
                    topicDetailBean.href = JsonUtils.validStringIsNull(dataJson, "href");
                    topicDetailBean.articleFrom = JsonUtils.validStringIsNull(dataJson, "articleFrom");
                    topicDetailBean.articleCover = JsonUtils.validStringIsNull(dataJson, "articleCover");
                    // channelArticleData arrives as a JSON string whose childrenChannels field is
                    // itself another JSON string holding the channel array.
                    String channelArticleData = JsonUtils.validStringIsNull(dataJson, "channelArticleData");
                    if (JsonUtils.checkStringIsNull(channelArticleData)) {
                        channelArticleData = JsonUtils.validStringIsNull(NBSJSONObjectInstrumentation.init(channelArticleData), "childrenChannels");
                        if (JsonUtils.checkStringIsNull(channelArticleData)) {
                            JSONArray array = NBSJSONArrayInstrumentation.init(channelArticleData);
                            List<NewsListBean> topicList = new ArrayList<NewsListBean>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject channelJson = array.getJSONObject(i);
                                // Each channel entry goes into both topicList and the header's
                                // titleList before it is filled, so dropping it later must remove
                                // it from both.
                                TopicDetailBean topicDetail = new TopicDetailBean();
                                topicList.add(topicDetail);
                                topicDetailBean.addTitle(topicDetail);
                                topicDetail._id = id;
                                topicDetail.globalId = JsonUtils.validLongIsNull(channelJson, "channelId");
                                topicDetail.title = JsonUtils.validStringIsNull(channelJson, "channelName");
                                topicDetail.isTitle = true;
                                topicDetail.setExpanded(true);
                                String articleDatas = JsonUtils.validStringIsNull(channelJson, "featureChannelArticleData");

                                // With for_all set, a channel with eight articles yields entries
                                // 0–4 plus a 90001 marker, six entries in all.
                                topicDetail.topicList = getNews(articleDatas, true);
                                if (topicDetail.topicList != null && !topicDetail.topicList.isEmpty()) {
                                    NewsListBean lastTopic = topicDetail.topicList.get(topicDetail.topicList.size() - 1);
                                    // The marker takes the channel's id, globalId and title so it
                                    // can identify which channel to open.
                                    if (lastTopic.showType == 90001) {
                                        lastTopic._id = id;
                                        lastTopic.globalId = topicDetail.globalId;
                                        lastTopic.title = topicDetail.title;
                                        // In the eight-article example the list has six entries,
                                        // so index 4, the last real article, gets hasMoreTopic.
                                        if (topicDetail.topicList.size() > 2) {
                                            //显示查看更多
                                            topicDetail.topicList.get(topicDetail.topicList.size() - 2).hasMoreTopic = true;
                                        }
                                    }
                                } else {
                                    // Channels whose article string fails the check (getNews
                                    // returns null) or produces no beans are dropped from both
                                    // lists.
                                    topicDetailBean.titleList.remove(topicDetail);
                                    topicList.remove(topicDetail);
                                }

                            }

                            // topicList is only assigned when childrenChannels passes the check;
                            // otherwise it keeps whatever the new bean started with.
                            topicDetailBean.topicList = topicList;
                        }
                    }

                    if (listener != null)
                        listener.onResult(0, null, topicDetailBean);

                } catch (Exception e) {
                    e.printStackTrace();
                    // This calls the anonymous class's own onFailure, so the listener sees -1
                    // rather than the exception.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Returns null when the article string fails checkStringIsNull; malformed JSON throws to the
     * caller, which reports it as a failure.
     */
    public ArrayList<NewsListBean> getNews(String articles, boolean for_all) throws Exception {
        if (!JsonUtils.checkStringIsNull(articles))
            return null;

        JSONArray articleJsonArray = NBSJSONArrayInstrumentation.init(articles);
        int limit = articleJsonArray.length();
        // Only for_all caps the list: with twelve articles limit becomes 5, and without for_all
        // all twelve are parsed.
        boolean hasMore = for_all && limit > 5;
        if (hasMore) {
            limit = 5;
        }
        ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();
        for (int i = 0; i < limit; i++) {
            String item = articleJsonArray.getString(i);
            // Entries that fail the check are skipped, so the list can hold fewer than limit
            // beans.
            if (JsonUtils.checkStringIsNull(item)) {
                JSONObject jsonObject = articleJsonArray.getJSONObject(i);
                int articleType = JsonUtils.validIntIsNull(jsonObject, "articleType");
                // articleType picks the bean class, and Gson's adapter for that class deserializes
                // the whole object, which is then used as a NewsListBean.
                Class<?> clazz = TypeUtils.getBean(articleType);
                TypeAdapter<?> typeAdapter = gson.getAdapter(clazz);
                NewsListBean bean = (NewsListBean) typeAdapter.fromJson(NBSJSONObjectInstrumentation.toString(jsonObject));
                String extraJsonStr = JsonUtils.validStringIsNull(jsonObject, "extraJson");
                if (JsonUtils.checkStringIsNull(extraJsonStr)) {
                    // extraJson is a nested JSON string, so it is parsed separately into
                    // ExtraJsonBean.
                    bean.extraJsonBean = NBSGsonInstrumentation.fromJson(gson, extraJsonStr, ExtraJsonBean.class);
                }

                //重新设定showType
                if (bean != null && bean.showType == -1) {
                    // Only a showType of -1 is replaced: a null or empty thumbnail list gives 0,
                    // one thumbnail gives 11 when imagePos is 1 and 12 otherwise, and more than
                    // one gives 80.
                    if (bean.thumbnailsJson != null) {
                        if (bean.thumbnailsJson.size() == 0) {

                            bean.showType = 0;

                        } else if (bean.thumbnailsJson.size() == 1) {

                            if (AppSettingConfig.imagePos == 1) {
                                bean.showType = 11;
                            } else {
                                bean.showType = 12;
                            }

                        } else if (bean.thumbnailsJson.size() > 1) {

                            bean.showType = 80;

                        }
                    } else
                        bean.showType = 0;

                }

                newsList.add(bean);
            }
        }
        if (hasMore)
            newsList.add(new NewsListBean(90001));

        return newsList;
    }
}
