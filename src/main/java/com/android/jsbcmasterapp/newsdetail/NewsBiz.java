/*
 * Fetches one article's detail from the server and turns JSON article arrays into typed list
 * beans. obtainNewsDetail requests the detail by numeric id and copies the response fields into a
 * NewsDetailBean. It passes the nested recommended-article and ad arrays through getNews. getNews
 * picks each item's bean class from its articleType and derives a display type when the server
 * leaves it unset. One shared instance and one shared Gson serve all calls.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Context;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NewsBiz {

    public static final String LOCAL_NAVS_FILE = "navs";
    public static Gson gson = new Gson();

    public interface OnNavsListener<T> {
        void onResult(int code, String msg, ArrayList<T> result, List<String> lastid);
    }

    /**
     * Holder class: the instance is created when getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    public static final class HomBizIntence {
        public static final NewsBiz homBiz = new NewsBiz();
    }

    public static NewsBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    public void obtainNewsDetail(Context context, String globalId, OnHttpRequestListener<NewsDetailBean> listener) {
        // globalId must be a decimal number. Long.parseLong runs before the request is sent and
        // throws NumberFormatException for null or other text, outside the try below. Parsing also
        // drops leading zeros, so "0042" becomes 42 in the URL.
        ApiRequest.getInstace().getCall(context, Urls.NEWS_DETAIL + Long.parseLong(globalId), new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int state, String msg) {
                // On network failure the listener gets code -1, with no message and no bean.
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int state, String content) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
                    // A response without a "data" object throws here, lands in the catch, and is
                    // reported through onFailure as code -1.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // code and message are read from the top level, beside data, and passed to the
                    // listener unchanged; their values are not checked before the bean is built.
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "message");

                    NewsDetailBean newsDetailBean = new NewsDetailBean();
                    // Text fields use the NoDecode reader, except articleCover below, which uses
                    // the plain one.
                    newsDetailBean.htmlContent = JsonUtils.validStringIsNullNoDecode(data, "htmlContent");
                    newsDetailBean.globalId = JsonUtils.validLongIsNull(data, "globalId");
                    newsDetailBean.title = JsonUtils.validStringIsNullNoDecode(data, "title");
                    newsDetailBean.articleFrom = JsonUtils.validStringIsNullNoDecode(data, "articleFrom");
                    newsDetailBean.summary = JsonUtils.validStringIsNullNoDecode(data, "summary");
                    newsDetailBean.href = JsonUtils.validStringIsNullNoDecode(data, "href");
                    newsDetailBean.shareThumbnail = JsonUtils.validStringIsNullNoDecode(data, "shareThumbnail");
                    newsDetailBean.publishTime = JsonUtils.validLongIsNull(data, "publishTime");
                    newsDetailBean.articleType = JsonUtils.validIntIsNull(data, "articleType");
                    newsDetailBean.allowLike = JsonUtils.validIntIsNull(data, "allowLike");
                    newsDetailBean.allowComment = JsonUtils.validIntIsNull(data, "allowComment");
                    newsDetailBean.viewCount = JsonUtils.validIntIsNull(data, "viewCount");
                    newsDetailBean.commentCount = JsonUtils.validIntIsNull(data, "commentCount");
                    newsDetailBean.isLiked = JsonUtils.validIntIsNull(data, "isLiked");
                    newsDetailBean.isFavourite = JsonUtils.validIntIsNull(data, "isFavourite");
                    newsDetailBean.likeCount = JsonUtils.validIntIsNull(data, "likeCount");
                    newsDetailBean.articleCover = JsonUtils.validStringIsNull(data, "articleCover");

                    new TypeToken<List<NewsListBean>>() {
                    }.getType();
                    JSONArray recommendArticles = data.optJSONArray("recommendArticles");

                    // publisher is mapped by Gson as a whole object, while the two arrays go
                    // through getNews so that each item gets its own bean class.
                    JSONObject publisher = data.optJSONObject("publisher");
                    if (publisher != null) {
                        newsDetailBean.publisher = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(publisher), PubLishBean.class);
                    }
                    if (recommendArticles != null) {
                        // The array is read again as a string because getNews parses text. Passing
                        // false means no five-item cap and no trailing marker.
                        newsDetailBean.recommendArticles = getNews(JsonUtils.validStringIsNull(data, "recommendArticles"), false);
                    }
                    JSONArray adsdata = data.optJSONArray("ads");
                    if (adsdata != null) {
                        newsDetailBean.ads = getNews(JsonUtils.validStringIsNull(data, "ads"), false);
                    }


                    if (listener != null) {
                        listener.onResult(code, msg, newsDetailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }


    /**
     * Returns null when newsData fails checkStringIsNull. Otherwise it returns a list that can be
     * shorter than the array, since elements failing the same check are skipped.
     */
    public ArrayList<NewsListBean> getNews(String newsData, boolean isZhongqing) throws Exception {
        if (JsonUtils.checkStringIsNull(newsData)) {
            JSONArray array = NBSJSONArrayInstrumentation.init(newsData);
            int size = array.length();
            boolean isLastListCount = false;
            // With isZhongqing set, arrays longer than five are cut to the first five and a marker
            // bean of type 90001 is appended. Example: 8 items give 5 beans plus the marker, 6
            // entries; exactly 5 items give 5 beans and no marker.
            if (isZhongqing && size > 5) {
                isLastListCount = true;
            }
            if (isLastListCount) {
                size = 5;
            }
            ArrayList<NewsListBean> obtainList = new ArrayList<>();
            NewsListBean bean;
            for (int i = 0; i < size; i++) {
                String aString = array.getString(i);
                // Each element is read as a string and checked, then read again as an object. An
                // element that is not a JSON object throws from getJSONObject and aborts the whole
                // call.
                if (JsonUtils.checkStringIsNull(aString)) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(jsonObject, "articleType");
                    // The item's own articleType selects the concrete bean class, so one list can
                    // hold different NewsListBean subclasses.
                    Class beanClass = TypeUtils.getBean(articleType);
                    bean = (NewsListBean) gson.getAdapter(beanClass).fromJson(NBSJSONObjectInstrumentation.toString(jsonObject));
                    // extraJson arrives as a string inside the item and is parsed separately into
                    // ExtraJsonBean.
                    String extraJson = JsonUtils.validStringIsNull(jsonObject, "extraJson");
                    if (JsonUtils.checkStringIsNull(extraJson)) {
                        bean.extraJsonBean = NBSGsonInstrumentation.fromJson(gson, extraJson, ExtraJsonBean.class);
                    }
                    // showType -1 means the server set no display type, so it is derived from the
                    // thumbnail count. Example: a null or empty list gives 0, one thumbnail gives
                    // 11 when AppSettingConfig.imagePos is 1 and 12 otherwise, and two or more
                    // give 80.
                    if (bean != null && bean.showType == -1) {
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
                        } else {
                            bean.showType = 0;
                        }
                    }
                    obtainList.add(bean);
                }
            }
            // isLastListCount is set only when isZhongqing is, so the marker appears only after a
            // cut.
            if (isZhongqing && isLastListCount) {
                obtainList.add(new NewsListBean(90001));
            }
            return obtainList;
        }
        return null;
    }
}
