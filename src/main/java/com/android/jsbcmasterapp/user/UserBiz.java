/*
 * Wraps the user-center server calls (message list, mark-as-read, collection and history lists,
 * feedback, verification-code init and request, profile edit, phone binding, registration and
 * password reset) as asynchronous requests through the ApiRequest singleton. Each public method
 * builds a query string or JSON body and passes it to ApiRequest with an anonymous
 * OnResponeListener. On success that listener parses the reply into a code, a message and an
 * optional payload for the caller's OnHttpRequestListener. Parse exceptions are sent back into the
 * same listener's onFailure, so a bad body and a network failure look alike to callers. The only
 * shared state is the static Gson and the singleton held by the nested holder class.
 */
package com.android.jsbcmasterapp.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dec: 个人中心业务层－单例模式
 */
@NBSInstrumented
public class UserBiz {
    /**
     * One Gson instance is reused by getNews and editUserInfo for every response, rather than a
     * new one per call.
     */
    public static Gson gson = new Gson();

    /**
     * Returns the instance built when UserBizInstance is first initialized; the JVM's
     * class-initialization rules make that creation happen once, even under concurrent first
     * calls.
     */
    public static UserBiz getInstance() {
        return UserBizInstance.userBiz;
    }

    public static final class UserBizInstance {
        public static final UserBiz userBiz = new UserBiz();
    }

    /**
     * 获取消息列表的接口
     * @param context
     * @param orderIndex
     * @param listener
     */
    public void getMessageList(final Context context, long orderIndex, final int itemShowType, final OnHttpRequestListener<ArrayList<MessageBean>> listener) {
        // Reads the stored "firstCome" value, or 0 when nothing was ever stored, and sends it as
        // the timestamp parameter.
        long firstCome = Utils.obtainLongData(context, "firstCome", 0);
        // Values are concatenated unencoded with a fixed page size of 10; e.g. orderIndex 0, type
        // 1 and firstCome 0 give "?orderindex=0&pagesize=10&type=1&timestamp=0".
        ApiRequest.getInstace().getCall(context, Urls.MESSAGE_GET + "?orderindex=" + orderIndex + "&pagesize=" + 10 + "&type=" + itemShowType + "&timestamp=" + firstCome, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String msg) {
                // errorNo and msg are ignored: every failure, including the parse failures routed
                // here from onSuccess, reaches the caller as code -1, the localized "no_net" text
                // and null data.
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    JSONArray jsonArray = obj.optJSONArray("data");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    ArrayList<MessageBean> list = new ArrayList<>();
                    // A missing or empty "data" array still yields an empty, non-null list, so the
                    // caller gets 200 with no items rather than a failure.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject opt = jsonArray.optJSONObject(i);
                            MessageBean bean = new MessageBean();
                            bean.messageId = JsonUtils.validLongIsNull(opt, "messageId");
                            bean.createTime = JsonUtils.validLongIsNull(opt, "createTime");
                            bean.messageType = JsonUtils.validIntIsNull(opt, "messageType");
                            bean.title = JsonUtils.validStringIsNull(opt, "title");
                            bean.summary = JsonUtils.validStringIsNull(opt, "summary");
                            bean.globalId = JsonUtils.validLongIsNull(opt, "globalId");
                            bean.articleType = JsonUtils.validIntIsNull(opt, "articleType");
                            // Messages of type 0 are always treated as read; only other types take
                            // "isRead" from the server.
                            if (bean.messageType == 0) {
                                bean.isRead = 1;
                            } else {
                                bean.isRead = JsonUtils.validIntIsNull(opt, "isRead");
                            }
                            bean.extraId = JsonUtils.validStringIsNull(opt, "extraId");
                            bean.orderIndex = JsonUtils.validLongIsNull(opt, "orderIndex");
                            list.add(bean);
                        }
                    }
                    if (listener != null) {
                        // Reports 200 whatever "code" the server returned; the server's message
                        // text is passed through.
                        listener.onResult(200, message, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or building beans turns into the -1 "no_net"
                    // result through onFailure above.
                    onFailure(-1, null);
                }
            }

        });
    }


    /**
     * 消息已读的接口
     * @param context
     * @param messageId
     * @param listener
     */
    public void messageRead(final Context context, long messageId, final OnHttpRequestListener<String> listener) {
        // The body is an empty JSON object; the message id travels only in the URL path.
        JSONObject jsonObject = new JSONObject();
        ApiRequest.getInstace().postJsonCall(context, Urls.MESSAGE_READ + "/" + messageId, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    if (listener != null) {
                        // Success is reported as 0 with an empty-string payload, unlike
                        // getMessageList, which uses 200.
                        listener.onResult(0, message, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

        });
    }


    /**
     * desc: 查询收藏和历史记录的接口
     *
     * @param orderIndex
     * @param listener
     */
    public void obtainCollectList(final Context context, final int type, long orderIndex, final OnHttpRequestListener<ArrayList<NewsListBean>> listener) {
        String url = "";
        // Only type 2 selects the history list; every other value, such as 1, selects the
        // collection list, both with page size 10.
        if (type == 2) {
            url = Urls.HISTORY_LIST + "?orderIndex=" + orderIndex + "&pageSize=" + 10;
        } else {
            url = Urls.COLLECTION_LIST + "?orderIndex=" + orderIndex + "&pageSize=" + 10;
        }
        ApiRequest.getInstace().getCall(context, url, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    // "data" is taken as a string and parsed a second time as an array inside
                    // getNews.
                    String data = JsonUtils.validStringIsNull(obj, "data");
                    ArrayList<NewsListBean> list = getNews(data);
                    // getNews returns null for empty data, so the loop is skipped; each item whose
                    // showType is 210 is rewritten to 999 and all other values are kept.
                    if (list != null && list.size() != 0) {
                        for (NewsListBean bean : list) {
                            if (bean.showType == 210) {
                                bean.showType = 999;
                            }
                        }
                    }
                    if (listener != null) {
                        // Server code and message are passed through unchanged, and the list may
                        // be null when "data" was empty.
                        listener.onResult(JsonUtils.validIntIsNull(obj, "code"), JsonUtils.validStringIsNull(obj, "message"), list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A ClassCastException or JSON error from getNews ends up here, so the caller
                    // gets -1 and "no_net".
                    onFailure(0, null);
                }
            }

        });
    }

    /**
     * Returns null when data fails checkStringIsNull, otherwise a list with one bean per element
     * that passes the same check. Each element's articleType picks a class through
     * TypeUtils.getBean, and Gson deserializes that element's JSON text into it. The cast to
     * NewsListBean therefore needs every class getBean returns to be a NewsListBean subtype.
     * getJSONObject throws for an element that is not an object, and the exception propagates to
     * the caller.
     */
    private ArrayList<NewsListBean> getNews(String data) throws Exception {
        if (JsonUtils.checkStringIsNull(data)) {
            org.json.JSONArray array = NBSJSONArrayInstrumentation.init(data);
            int length = array.length();
            ArrayList<NewsListBean> list = new ArrayList<NewsListBean>();
            for (int i = 0; i < length; i++) {
                if (JsonUtils.checkStringIsNull(array.getString(i))) {

                    org.json.JSONObject object = array.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(object, "articleType");
                    Class beanClass = TypeUtils.getBean(articleType);
                    Object fromJson = gson.getAdapter(beanClass).fromJson(NBSJSONObjectInstrumentation.toString(object));
                    list.add((NewsListBean) fromJson);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 意见反馈的接口
     * @param context
     * @param content
     * @param photos
     * @param listener
     */
    public void submitSuggestion(final Context context, String content, String photos, final OnHttpRequestListener<BaseBean> listener) {
        // If a put throws, the error is only logged and the request still goes out with whatever
        // fields were already added.
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("phoneType", Utils.getPhoneModel());
            jsonBody.put("carrierService", Utils.getOperators(context));
            jsonBody.put("phoneOs", Utils.getSystemVersion());
            jsonBody.put("content", content);
            jsonBody.put("photo", photos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The boolean passed to postJsonCall is true here, as in every other POST in this class.
        ApiRequest.getInstace().postJsonCall(context, Urls.FEED_BACK, jsonBody, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    int code = JsonUtils.validIntIsNull(obj, "code");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    if (listener != null) {
                        // The caller receives the server's code and message; the payload is always
                        // null.
                        listener.onResult(code, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    /**
     * 获取验证码的方法
     * @param context
     * @param userId
     * @param listener
     */
    public void getGeetGet(final Context context, String userId, final OnHttpRequestListener<GeetBean> listener) {
        // userId is appended raw to the query string.
        ApiRequest.getInstace().getCall(context, Urls.GT_INIT + "?userId=" + userId, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    // The body is parsed only as a check, and the result is discarded. A parse
                    // failure is logged and ignored, so the listener below is called either way.
                    if (!TextUtils.isEmpty(result)) {
                        NBSJSONObjectInstrumentation.init(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    // Always reports 200 and passes the raw response body as the message argument,
                    // with null data, so callers must read the payload from msg.
                    listener.onResult(200, result, null);
                }
            }
        });
    }

    /**
     * 获取验证码的方法
     *
     * @param context
     * @param userId
     * @param url
     * @param phone
     * @param listener
     */
    public void obtainGeetestCode(final Context context, String userId, String url, int success, int onlyValidate, String phone, JSONObject result,
                                  String validate, final OnHttpRequestListener<String> listener) {
        // These four values stay null unless both result and validate are present. Android's
        // org.json drops a key whose put value is null, so they are then left out of the body.
        String challengeString = null;
        String id = null;
        String seccode = null;
        String validateString = null;
        if (result != null && !TextUtils.isEmpty(validate)) {
            try {
                id = JsonUtils.validStringIsNull(result, "id");
                JsonUtils.validStringIsNull(result, "state");
                // validate must be a JSON object string with the geetest_challenge,
                // geetest_seccode and geetest_validate keys read below.
                JSONObject valiObject = NBSJSONObjectInstrumentation.init(validate);
                challengeString = JsonUtils.validStringIsNull(valiObject, "geetest_challenge");
                seccode = JsonUtils.validStringIsNull(valiObject, "geetest_seccode");
                validateString = JsonUtils.validStringIsNull(valiObject, "geetest_validate");
            } catch (JSONException e) {
                // A failure partway through leaves the values not yet read as null, and the
                // request is still sent.
                e.printStackTrace();
            }
        }
        JSONObject mainJsonBody = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("appId", Utils.obtainData(context, "appId", ""));
            // The nested "userId" is the phone number, while the outer "userId" below is the
            // userId parameter.
            jsonBody.put("userId", phone);
            jsonBody.put("challenge", challengeString);
            jsonBody.put("validate", validateString);
            jsonBody.put("seccode", seccode);
            jsonBody.put("id", id);
            // offline is true for any success value other than 1; e.g. success 0 sends offline
            // true.
            jsonBody.put("offline", success != 1);
            mainJsonBody.put("geetestValidate", jsonBody);
            mainJsonBody.put("phone", phone);
            mainJsonBody.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is supplied by the caller, so one body format serves several code-request
        // URLs.
        ApiRequest.getInstace().postJsonCall(context, url, mainJsonBody, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    int errorCode = JsonUtils.validIntIsNull(obj, "code");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    if (listener != null) {
                        // Passes the server code unmapped, with the raw response string as the
                        // payload.
                        listener.onResult(errorCode, message, result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    /**
     * 完善用户信息的接口
     *
     * @param context
     * @param jsonBody
     * @param listener
     */
    public void editUserInfo(final Context context, JSONObject jsonBody, final OnHttpRequestListener<UserInfoBean> listener) {
        // The caller owns the body; it is sent exactly as given.
        ApiRequest.getInstace().postJsonCall(context, Urls.EDITUSERINFO, jsonBody, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    int code = JsonUtils.validIntIsNull(obj, "code");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    // "data" is read with the NoDecode variant, and its JSON text is handed to
                    // Gson to build a UserInfoBean.
                    String data = JsonUtils.validStringIsNullNoDecode(obj, "data");
                    UserInfoBean bean = NBSGsonInstrumentation.fromJson(gson, data, UserInfoBean.class);

                    if (listener != null) {
                        listener.onResult(code, message, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    /**
     * 绑定手机号的接口
     *
     * @param context
     * @param userName
     * @param password
     * @param smsCode
     * @param userId
     * @param listener
     */
    public void bindPhone(final Context context, final int platform, String userName, String password, String smsCode, String userId, final OnHttpRequestListener<BaseBean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", platform);
            jsonObject.put("credentials", userName);
            // The password goes into the body only as the upper-cased result of MD5.Md5, the same
            // treatment register and forgetPwd use.
            jsonObject.put("password", MD5.Md5(password).toUpperCase());
            jsonObject.put("smsValidateMessage", smsCode);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.BINDPHONE, jsonObject, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    int code = JsonUtils.validIntIsNull(obj, "code");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    if (listener != null) {
                        // Server code 200 is mapped to 0 and any other code passes through; e.g.
                        // 200 becomes 0 and 401 stays 401.
                        listener.onResult(code == 200 ? 0 : code, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * 用户注册的接口
     *
     * @param context
     * @param userName
     * @param password
     * @param smsCode
     * @param invitationCode
     * @param listener
     */
    public void register(final Context context, int platform, String phone, String password, String userName, String smsCode, String userImg, String invitationCode, final OnHttpRequestListener<String> listener) {
        org.json.JSONObject jsonObject = new JSONObject();
        try {
            // appId comes from stored data and defaults to an empty string when nothing was
            // stored.
            jsonObject.put("appId", Utils.obtainData(context, "appId", ""));
            jsonObject.put("platform", platform);
            jsonObject.put("credentials", phone);
            jsonObject.put("password", MD5.Md5(password).toUpperCase());
            jsonObject.put("userName", userName);
            jsonObject.put("smsValidateMessage", smsCode);
            jsonObject.put("userThumbnail", userImg);
            jsonObject.put("invitationCode", invitationCode);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.REGISTER, jsonObject, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    obj.optJSONObject("data");
                    int code = JsonUtils.validIntIsNull(obj, "code");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    if (listener != null) {
                        // Unlike bindPhone and forgetPwd, the code is not remapped, so 200 stays
                        // 200; the raw response string is the payload, for the caller to parse.
                        listener.onResult(code, message, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    /**
     * 忘记密码的接口
     *
     * @param context
     * @param userName
     * @param smsCode
     * @param password
     * @param listener
     */
    public void forgetPwd(final Context context, String userName, String smsCode, String password, final OnHttpRequestListener<String> listener) {
        org.json.JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", userName);
            jsonObject.put("code", smsCode);
            // The new password is hashed and upper-cased exactly as in register and bindPhone.
            jsonObject.put("newPassword", MD5.Md5(password).toUpperCase());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.FORGETPWD, jsonObject, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    org.json.JSONObject obj = NBSJSONObjectInstrumentation.init(result);
                    int code = JsonUtils.validIntIsNull(obj, "code");
                    String message = JsonUtils.validStringIsNull(obj, "message");
                    if (listener != null) {
                        // Uses the same 200-to-0 mapping as bindPhone, with an empty-string
                        // payload.
                        listener.onResult(code == 200 ? 0 : code, message, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

        });
    }


}
