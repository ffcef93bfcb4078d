/*
 * Wraps the network calls behind the user's "me" screens: image upload, deleting favourites or
 * history, Qiniu file upload, the province/city/area tree, login and fetching the user profile.
 * Each method hands a request to the ApiRequest singleton and turns the JSON reply into a single
 * listener.onResult(code, message, payload) call. Both transport failures and parse exceptions go
 * through the callback's onFailure, which reports the localized "no_net" string. Qiniu uploads run
 * upLoadImageQiNiu, then getUploadToken when no token is supplied, then upLoad. Login parses the
 * token first and then calls getUserInfo, which fills MyApplication.userInfoBean, saves the name
 * and photo, and sends a local broadcast.
 */
package com.android.jsbcmasterapp.model.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.model.AreaBean;
import com.android.jsbcmasterapp.model.me.model.CityBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeBiz {

    /**
     * One Gson instance is shared by every call. It maps area entries and the user profile
     * straight onto their bean classes.
     */
    public static Gson gson = new Gson();
    public static final int UPLOAD_FILE_TYPE_IMAGE = 1;
    public static final int UPLOAD_FILE_TYPE_VIDEO = 2;
    public static final int UPLOAD_FILE_TYPE_AUDIO = 3;

    /**
     * Returns the single instance held by the nested holder class. The JVM creates it the first
     * time the holder class is loaded, so the first caller triggers creation without any explicit
     * locking.
     */
    public static MeBiz getInstance (){
        return MeBizInstance.meBiz;
    }

    public static final class MeBizInstance {
        public static final MeBiz meBiz = new MeBiz();
    }

    /**上传图片*/
    public void upLoadImage(final Context context, String headImg, final OnHttpRequestListener<String> listener){
        // The server's code and message are passed through unchanged, and "data" is delivered as
        // the payload. Any exception, including a reply that is not JSON, is routed to onFailure,
        // so the listener sees -1 and the no_net text instead of a partial result.
        ApiRequest.getInstace().upload(Urls.UPlOAD_IMAGE, headImg, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if(listener != null){
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")),null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject json = null;
                    json = new JSONObject(result);
                    String data = JsonUtils.validStringIsNull(json,"data");
                    int code = JsonUtils.validIntIsNull(json,"code");
                    String msg = JsonUtils.validStringIsNull(json,"message");
                    if (listener != null) {
                        listener.onResult(code, msg, data);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    //解析出错
                    onFailure(0, null);
                }
            }
        });
    }

    /**删除收藏或者浏览历史*/
    public void deleteRecord(final Context context, int type, ArrayList<String> globalIds, final OnHttpRequestListener<BaseBean> listener){
        String url = "";
        // Only type 2 selects the history endpoint. Every other value, such as 1 or 0, cancels
        // favourites instead.
        if(type == 2){
            url = Urls.DELETE_HISTORY;
        }else {
            url = Urls.CANCALCOLLECTION;
        }
        JSONArray jsonArray = new JSONArray();
        // A null or empty id list is not rejected, and the request is still sent with "globalIds"
        // set to an empty array.
        if(globalIds != null && globalIds.size() > 0){
            for (int i = 0; i < globalIds.size(); i++) {
                jsonArray.put(globalIds.get(i));
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("globalIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only code and message are reported on success, and the payload is always null because
        // the reply's data field is not read.
        ApiRequest.getInstace().postJsonCall(context,url, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1,context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject json = null;
                    json = new JSONObject(result);
                    int code = JsonUtils.validIntIsNull(json,"code");
                    String msg = JsonUtils.validStringIsNull(json,"message");
                    if (listener != null) {
                        listener.onResult(code, msg, null);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    //解析出错
                    onFailure(0, null);
                }

            }

        });
    }

    /**七牛上传图片*/
    public void getUploadToken(Context context, int type, final String path, final String key,final OnHttpUpLoadQiNiuListener<String> listener){
        // The file type and key are appended as plain query parameters. For example, type 1 and
        // key "k.jpg" produce UPLOAD_TOKEN + "?fileType=1&fileName=k.jpg".
        ApiRequest.getInstace().getCall(context, Urls.UPLOAD_TOKEN + "?fileType=" + type + "&fileName=" + key,true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if(listener != null){
                    listener.onResult(-1,context.getString(Res.getStringID("no_net")),null,null,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    // The token, the upload base url and imageUrl are read from the "data" object
                    // of the reply.
                    JSONObject jsonObject = new JSONObject(result).optJSONObject("data");
                    String token = JsonUtils.validStringIsNull(jsonObject,"token");
                    String url = JsonUtils.validStringIsNull(jsonObject,"url");
                    String imageUrl = JsonUtils.validStringIsNull(jsonObject,"imageUrl");
                    // The upload starts only when JsonUtils.checkStringIsNull accepts the token.
                    // Otherwise, and also when parsing throws, onFailure sends the listener -1
                    // with null for all four payload fields.
                    if (JsonUtils.checkStringIsNull(token)) {
                        upLoad(path,key,token, url,imageUrl, listener);
                    } else {
                        onFailure(-1, null);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    //解析出错
                    onFailure(-1, null);
                }
            }
        });
    }
    /**七牛上传入口*/
    public void upLoadImageQiNiu(Context context, int fileType, final String path, String token, final String url, String imageUrl, final OnHttpUpLoadQiNiuListener<String> listener) {
        // The storage key comes from the local path and file type, so it is computed once here and
        // then reused either by the upload or by the token request.
        final String key = NewsHolderUtil.getQiNiuKey(path, fileType);
        // A caller that already holds a token skips the token request. When it is passed an
        // unusable token, the key is sent to the server and a fresh token is fetched before
        // uploading.
        if(JsonUtils.checkStringIsNull(token)){
            upLoad(path, key, token, url, imageUrl, listener);
        }else {
            getUploadToken(context, fileType, path, key,listener);
        }
    }
    /**七牛上传图片*/
    public void upLoad(String filePath, String key, String token, final String path, final String imageUrl, final OnHttpUpLoadQiNiuListener<String> listener){
        // Only the progress handler is set, and the other upload options are null or false. Each
        // progress tick is logged and forwarded to listener.onProgress as a fraction.
        UploadOptions upLoadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("QINIU", "a 七牛上传progress:" + percent + "\n" + key);
                listener.onProgress(percent);

            }
        }, null);
        // The file is sent through the application-wide upload manager under the given key and
        // token. The completion handler reports the outcome exactly once.
        MyApplication.uploadManager.put(new File(filePath),key,token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    if (listener != null) {
                        // On success the listener receives code 200, the token, the base url,
                        // imageUrl and the final file address built as base url plus key. For
                        // example, base "B/" and key "k.jpg" give "B/k.jpg".
                        listener.onResult(200, "上传成功", token,path,imageUrl,path + key);
                    }
                } else {
                    Log.i("qiniu", "Upload Fail");
                    if (listener != null) {
                        // On failure every payload field is an empty string rather than null. A
                        // caller can therefore tell a failed Qiniu upload (-1 with empty strings)
                        // from a failed token request (-1 with nulls).
                        listener.onResult(-1, "上传失败", "","","","");
                    }
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, upLoadOptions);
    }
    /**获取省市区地址*/
    public void getAddress(Context context, final OnHttpRequestListener<List<ProvinceBean>> listener){
        // Downloads the whole address tree in one request and converts it to province beans before
        // notifying the listener. The listener receives null when the tree is missing or empty.
        ApiRequest.getInstace().getCall(context, Urls.ADDRESS, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if(listener != null){
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")),null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject json = null;
                    json = new JSONObject(result);
                    int code = JsonUtils.validIntIsNull(json,"code");
                    String msg = JsonUtils.validStringIsNull(json,"message");
                    String data = JsonUtils.validStringIsNull(json,"data");
                    List<ProvinceBean> provinceBeanList = analysisAddressData(data);//解析数据
                    if (listener != null) {
                        listener.onResult(code, msg, provinceBeanList);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    //解析出错
                    onFailure(0, null);
                }
            }
        });
    }
    /**解析所有省市区数据*/
    private List<ProvinceBean> analysisAddressData(String data) throws JSONException {
        // The "data" string must be a JSON array. Each element carries an "address" object and a
        // nested "subAddressList", and a malformed array throws JSONException up to getAddress,
        // where it becomes a failure callback.
        List<ProvinceBean> list;
        if(JsonUtils.checkStringIsNull(data)){
            JSONArray jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            list = new ArrayList<ProvinceBean>();
            // An empty array such as "[]" falls through to return null rather than an empty list.
            // Callers must therefore check the province, city and area lists for null at every
            // level.
            if(length > 0){
                for (int i = 0; i < length; i++) {
                    ProvinceBean provinceBean = new ProvinceBean();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // The id, level, name and parent id are read from the nested "address" object,
                    // while the children are read from the element itself.
                    JSONObject address = jsonObject.optJSONObject("address");
                    provinceBean.id = JsonUtils.validIntIsNull(address,"id");
                    provinceBean.geo_Level = JsonUtils.validIntIsNull(address,"geo_Level");
                    provinceBean.name = JsonUtils.validStringIsNull(address,"name");
                    provinceBean.parentID = JsonUtils.validIntIsNull(address,"parentID");

                    String subAddressList = JsonUtils.validStringIsNull(jsonArray.optJSONObject(i),"subAddressList");
                    List<CityBean> cityList = analysisSubListAddress(subAddressList);
                    provinceBean.cityList = cityList;
                    list.add(provinceBean);
                }
                return list;
            }
        }

        return null;
    }
    /**解析每个省下边的市集合*/
    private List<CityBean> analysisSubListAddress(String subAddressList) throws JSONException {
        List<CityBean> cityList;
        if(JsonUtils.checkStringIsNull(subAddressList)){
            JSONArray jsonArray = new JSONArray(subAddressList);
            int length = jsonArray.length();
            cityList = new ArrayList<CityBean>();
            if(length > 0){
                for (int i = 0; i < length; i++) {
                    CityBean cityBean = new CityBean();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JSONObject address = jsonObject.optJSONObject("address");
                    cityBean.id = JsonUtils.validIntIsNull(address,"id");
                    cityBean.geo_Level = JsonUtils.validIntIsNull(address,"geo_Level");
                    cityBean.name = JsonUtils.validStringIsNull(address,"name");
                    cityBean.parentID = JsonUtils.validIntIsNull(address,"parentID");
                    String subAddressListData = JsonUtils.validStringIsNull(jsonArray.optJSONObject(i),"subAddressList");
                    List<AreaBean> areaList = analysisSubAddress(subAddressListData);
                    cityBean.areaList = areaList;
                    cityList.add(cityBean);
                }
                return cityList;
            }
        }

        return null;

    }
    /**解析每个市下边的区的集合*/
    private List<AreaBean> analysisSubAddress(String subAddressListData) throws JSONException {
        List<AreaBean> list;
        if(JsonUtils.checkStringIsNull(subAddressListData)){
            JSONArray jsonArray = new JSONArray(subAddressListData);
            int length = jsonArray.length();
            list = new ArrayList<AreaBean>();
            if(length > 0){
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    AreaBean areaBean = gson.fromJson(jsonObject.toString(),AreaBean.class);
                    list.add(areaBean);
                }
                return list;
            }
        }

        return null;
    }
    /**登录获取token信息*/
    public void login(final Context context, final int platform, String credentials, String psw, String uuid
            , String device, String userName, String userPhoto,String userThumbnail, final OnHttpRequestListener<String> listener){
        // The password is never sent as given. It is hashed with MD5 and upper-cased before
        // sending, so the server must compare upper-case hex digests.
        JSONObject jsonObject = new JSONObject();
        JSONObject json  = new JSONObject();
        try {
            jsonObject.put("platform",platform);
            jsonObject.put("credentials",credentials);
            jsonObject.put("password", MD5.Md5(psw).toUpperCase());
            jsonObject.put("uuid",uuid);
            jsonObject.put("userName",userName);
            jsonObject.put("userPhoto",userPhoto);
            jsonObject.put("userThumbnail",userThumbnail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.LOGIN, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if(listener != null){
                    // Unlike the other calls, login passes the transport's own code through on
                    // failure. A parse error inside onSuccess calls onFailure(-1, null), so the
                    // listener sees -1.
                    listener.onResult(code, context.getString(Res.getStringID("no_net")),null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject json = null;
                    // parseToken stores the credentials and returns a status. Only a return of 0
                    // registers the saved "uid" as the push alias, and that same status, not the
                    // server's code, is what the listener receives.
                    int parseToken = TokenUtils.getInstance().parseToken( context, result,platform);
                    if (parseToken == 0) {
                        String uid = Utils.obtainData(context, "uid", null);
                        MyApplication.setUserAlias(uid);
                    }
                    json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    String userId = JsonUtils.validStringIsNull(data,"userId");
                    String msg = JsonUtils.validStringIsNull(json,"message");
                    // The profile is requested even when parseToken did not return 0. getUserInfo
                    // itself then returns without making a request if Configs.isLogin reports the
                    // user as logged out.
                    getUserInfo(context,null);
                    if (listener != null) {
                        listener.onResult(parseToken, msg, userId);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    //解析出错
                    onFailure(-1, null);
                }
            }
        });
    }
    /**获取用户信息接口*/
    public void getUserInfo(final Context context, final OnHttpRequestListener<UserInfoBean> listener){
        // When the user is logged out the method returns without calling the listener at all.
        // Callers must not wait for a callback in that state.
        boolean login = Configs.isLogin(context);
        if(!login){
            return;
        }
        ApiRequest.getInstace().getCall(context, Urls.USERINFO, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")),null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject json = null;
                    json = new JSONObject(result);
                    int code = JsonUtils.validIntIsNull(json,"code");
                    String msg = JsonUtils.validStringIsNull(json,"message");
                    // The "data" value is read with the no-decode variant so that the raw profile
                    // JSON can be mapped directly onto UserInfoBean.
                    String data = JsonUtils.validStringIsNullNoDecode(json,"data");
                    UserInfoBean infoBean = gson.fromJson(data, UserInfoBean.class);
                    // The parsed profile becomes the application-wide current user, and the name
                    // and portrait are saved to local storage before the listener runs. Readers of
                    // that stored data therefore see the new values inside the callback.
                    MyApplication.userInfoBean = infoBean;
                    Utils.saveData(context, "username", infoBean.userName);
                    Utils.saveData(context, "user_photo", infoBean.userPortrait);
                    if (listener != null) {
                        listener.onResult(code, msg, infoBean);
                    }
                    // The broadcast is sent after the listener, only when the profile parsed, and
                    // through LocalBroadcastManager. Only receivers registered locally inside this
                    // app for that action string are notified.
                    Intent intent = new Intent("com.android.jsbcmasterapp.userlogin.action");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                    //解析出错
                    onFailure(0, null);
                }
            }
        });
    }
}
