/*
 * Wraps the question-related network calls (question detail, department list and ranking list)
 * behind one shared instance. Each call sends a GET through ApiRequest. It parses the JSON body
 * and reports to the caller's listener. Transport failures and parse exceptions both reach the
 * listener as code -1 with the "no_net" string. The detail bean is filled field by field with
 * JsonUtils. The two lists are converted with the shared Gson instance.
 */
package com.android.jsbcmasterapp.policy;

import android.content.Context;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.policy.bean.PhotoBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问政接口
 **/

public class PolicyBiz {

    /**
     * A single Gson instance shared by both list parsers.
     */
    public static Gson gson = new Gson();

    /**
     * Holder idiom: the JVM creates policyBiz only when this nested class is first used, which is
     * the first getInstance call. Class initialization runs just once.
     */
    public static final class PolicyBizInstance {
        public static final PolicyBiz policyBiz = new PolicyBiz();
    }

    public static PolicyBiz getInstance() {
        return PolicyBizInstance.policyBiz;
    }


    /**
     * 问政详情
     *
     * @param context
     * @param id
     * @param listener
     */
    public void politicsDetail(final Context context, final String id, final OnHttpRequestListener<PoliticsDetailBean> listener) {
        // The id is appended as a path segment, for example POLITICS_DETAIL + "/" + "42".
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_DETAIL + "/" + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errCode, String strMsg) {
                if (listener != null) {
                    // Callers cannot tell a network error from a bad body. Both give -1, the
                    // "no_net" text and a null bean.
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int errCode, String strMsg) {
                // If parsing throws, the exception is printed and the listener gets -1.
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(strMsg);
                    // optJSONObject gives null when "data" is missing or not an object. The field
                    // reads below then depend on how JsonUtils treats a null source.
                    JSONObject data = jsonObject.optJSONObject("data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    JsonUtils.validIntIsNull(jsonObject, "code");
                    PoliticsDetailBean politicsDetail = new PoliticsDetailBean();
                    politicsDetail.title = JsonUtils.validStringIsNull(data, "title");
                    politicsDetail.content = JsonUtils.validStringIsNull(data, "content");
                    politicsDetail.nickName = JsonUtils.validStringIsNull(data, "nickName");
                    politicsDetail.createTime = JsonUtils.validStringIsNull(data, "createTime");
                    politicsDetail.status = JsonUtils.validIntIsNull(data, "status");
                    politicsDetail.score = JsonUtils.validIntIsNull(data, "score");
                    politicsDetail.isShow = JsonUtils.validIntIsNull(data, "isShow");
                    politicsDetail.isOwn = JsonUtils.validIntIsNull(data, "isOwn");
                    politicsDetail.categoryName = JsonUtils.validStringIsNull(data, "categoryName");
                    politicsDetail.category = JsonUtils.validIntIsNull(data, "category");
                    politicsDetail.typeName = JsonUtils.validStringIsNull(data, "typeName");
                    politicsDetail.type = JsonUtils.validIntIsNull(data, "type");

                    politicsDetail.allowLike = JsonUtils.validIntIsNull(data, "allowLike");
                    politicsDetail.allowComment = JsonUtils.validIntIsNull(data, "allowComment");
                    politicsDetail.isLiked = JsonUtils.validIntIsNull(data, "isLiked");
                    politicsDetail.likeCount = JsonUtils.validIntIsNull(data, "likeCount");
                    politicsDetail.commentCount = JsonUtils.validIntIsNull(data, "commentCount");
                    politicsDetail.globalId = JsonUtils.validStringIsNull(data, "globalId");
                    //photos
                    String photoString = JsonUtils.validStringIsNull(data, "photos");
                    // The photos field is itself a JSON array string, so it is parsed a second
                    // time here. A photos list is only built when JsonUtils.checkStringIsNull
                    // accepts the string.
                    if (JsonUtils.checkStringIsNull(photoString)) {
                        ArrayList<PhotoBean> photos = new ArrayList<>();
                        JSONArray photoArray = NBSJSONArrayInstrumentation.init(photoString);
                        if (photoArray != null && photoArray.length() > 0) {
                            for (int i = 0; i < photoArray.length(); i++) {
                                JSONObject jo = photoArray.getJSONObject(i);
                                PhotoBean photo = new PhotoBean();
                                photo.height = JsonUtils.validIntIsNull(jo, "height");
                                photo.width = JsonUtils.validIntIsNull(jo, "width");
                                photo.url = JsonUtils.validStringIsNull(jo, "url");
                                photos.add(photo);
                            }
                            // Assigned only when the array has at least one entry. Otherwise
                            // politicsDetail.photos keeps the bean's default.
                            politicsDetail.photos = photos;
                        }
                    }
                    //处理进度
                    String progressString = JsonUtils.validStringIsNull(data, "progressList");
                    ArrayList<ProgressBean> progressList = new ArrayList<>();
                    // A rejected progressList string is swapped for "[]", so the parse runs on an
                    // empty array instead of that string.
                    JSONArray progressArray = NBSJSONArrayInstrumentation.init(JsonUtils.checkStringIsNull(progressString) ? progressString : "[]");
                    if (progressArray != null && progressArray.length() > 0) {
                        for (int i = 0; i < progressArray.length(); i++) {
                            JSONObject jo = progressArray.getJSONObject(i);
                            ProgressBean progress = new ProgressBean();
                            progress.content = JsonUtils.validStringIsNull(jo, "content");
                            progress.createTime = JsonUtils.validStringIsNull(jo, "createTime");
                            progressList.add(progress);
                        }
                        // As with photos, an empty progress array leaves the bean's own default in
                        // place.
                        politicsDetail.progressList = progressList;
                    }
                    if (listener != null) {
                        // The code passed on is always 200 on this path. The server's "code" field
                        // is read above but not forwarded.
                        listener.onResult(200, message, politicsDetail);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The listener is reached through the same onFailure path as a transport
                    // error, so it gets -1 and the "no_net" text.
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * 部门列表
     *
     * @param context
     * @param listener
     */
    public void getDepartmentList(final Context context, final OnHttpRequestListListener<DepartmentBean> listener) {
        // Takes no parameters beyond the context. The whole department list is fetched in one
        // response.
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_DEPARTMENT_LIST, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errCode, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int errCode, String strMsg) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(strMsg);
                    // optJSONArray gives null when "data" is missing or not an array. That case
                    // and an empty array both skip conversion.
                    JSONArray data = jsonObject.optJSONArray("data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    // Stays null for a missing or empty "data" array, so the listener can get a
                    // null list alongside the server's code.
                    ArrayList<DepartmentBean> departments = null;
                    Type type = new TypeToken<List<DepartmentBean>>() {
                    }.getType();
                    if (data != null && data.length() != 0) {
                        // The array is re-serialised to text and read back by Gson as
                        // List<DepartmentBean>. Gson builds an ArrayList for a List target, which
                        // makes the cast hold.
                        departments = (ArrayList<DepartmentBean>) NBSGsonInstrumentation.fromJson(gson, data instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(data) : data.toString(), type);
                    }
                    if (listener != null) {
                        // The server's own code and message are forwarded, unlike politicsDetail,
                        // which always reports 200.
                        listener.onResult(code, message, departments);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * 排行榜列表
     *
     * @param context
     * @param listener
     */
    public void getRankingList(final Context context, final OnHttpRequestListListener<RankingBean> listener) {
        // Works the same way as getDepartmentList, but on the ranking URL and with RankingBean
        // items.
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_RANKING_LIST, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errCode, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int errCode, String strMsg) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(strMsg);
                    JSONArray data = jsonObject.optJSONArray("data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    // Null unless "data" is a non-empty array.
                    ArrayList<RankingBean> list = null;
                    Type type = new TypeToken<List<RankingBean>>() {
                    }.getType();
                    if (data != null && data.length() != 0) {
                        list = (ArrayList<RankingBean>) NBSGsonInstrumentation.fromJson(gson, data instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(data) : data.toString(), type);
                    }
                    if (listener != null) {
                        // The listener receives the server's code and message with the converted
                        // list, or null when there was no data.
                        listener.onResult(code, message, list);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Gson or JSON errors end here, so the listener gets -1 and the "no_net"
                    // string, the same as a network failure.
                    onFailure(-1, null);
                }
            }
        });
    }

}
