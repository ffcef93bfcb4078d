/*
 * Fetches one image set over HTTP and turns the JSON reply into an ImageSetBean for a listener.
 * obtainImages formats the request URL from the id and issues a GET through ApiRequest. It then
 * reads code and message from the top level and the set's fields from the data object. The image
 * list arrives as a JSON string that is parsed again into ImageSetContentBean items. Parse success
 * passes the server code, message and bean to onResult, while a transport failure or any parsing
 * exception reports code -1 with a null message and bean.
 */
package com.android.jsbcmasterapp.atlasdetail.model;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBiz {

    public static final String LOCAL_NAVS_FILE = "navs";
    public static Gson gson = new Gson();

    /**
     * Holder-class idiom: HomBizIntence is initialised, and the instance created, on the first
     * call. JVM class initialisation makes that creation one-time and thread-safe.
     */
    public static ImageBiz getInstance() {
        return ImageBiz.HomBizIntence.homBiz;
    }

    public static final class HomBizIntence {
        public static final ImageBiz homBiz = new ImageBiz();
    }

    public void obtainImages(final Context context, String id, final OnHttpRequestListener<ImageSetBean> listener) {
        // id is substituted into the Urls.IMAGES pattern as given.
        String img_url = String.format(Urls.IMAGES, id);
        ApiRequest.getInstace().getCall(context, img_url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String json) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    // The server's code and message are passed through as read, even when they
                    // signal an error. Only exceptions lead to the -1 failure path.
                    int resultCode = JsonUtils.validIntIsNull(object, "code");
                    String message = JsonUtils.validStringIsNull(object, "message");

                    JSONObject data = object.optJSONObject("data");

                    ImageSetBean imageSetBean = new ImageSetBean();
                    imageSetBean.globalId = JsonUtils.validLongIsNull(data, "globalId");
                    imageSetBean.title = JsonUtils.validStringIsNull(data, "title");
                    imageSetBean.articleFrom = JsonUtils.validStringIsNull(data, "articleFrom");
                    imageSetBean.summary = JsonUtils.validStringIsNull(data, "summary");
                    imageSetBean.href = JsonUtils.validStringIsNull(data, "href");
                    imageSetBean.shareThumbnail = JsonUtils.validStringIsNull(data, "shareThumbnail");
                    imageSetBean.viewCount = JsonUtils.validIntIsNull(data, "viewCount");
                    imageSetBean.commentCount = JsonUtils.validIntIsNull(data, "commentCount");
                    imageSetBean.href = JsonUtils.validStringIsNull(data, "href");
                    imageSetBean.isFavourite = JsonUtils.validIntIsNull(data, "isFavourite");
                    imageSetBean.likeCount = JsonUtils.validIntIsNull(data, "likeCount");
                    imageSetBean.isLiked = JsonUtils.validIntIsNull(data, "isLiked");
                    imageSetBean.allowLike = JsonUtils.validIntIsNull(data, "allowLike");
                    imageSetBean.allowComment = JsonUtils.validIntIsNull(data, "allowComment");
                    // imageList is a string that holds a JSON array, so it is parsed separately.
                    // If checkStringIsNull rejects it, imageList on the bean is left unset.
                    String imageListStr = JsonUtils.validStringIsNull(data, "imageList");
                    if (JsonUtils.checkStringIsNull(imageListStr)) {
                        JSONArray imageList = NBSJSONArrayInstrumentation.init(imageListStr);
                        int length = imageList.length();
                        List<ImageSetContentBean> mImageContentBeanList = new ArrayList<>();
                        // Items are added before their fields are filled, which works because the
                        // list holds references. For example, a two-element array yields two beans
                        // in array order, each carrying its own orderIndex.
                        for (int i = 0; i < length; i++) {
                            JSONObject imageContent = imageList.getJSONObject(i);
                            ImageSetContentBean item = new ImageSetContentBean();
                            mImageContentBeanList.add(item);
                            item.title = JsonUtils.validStringIsNull(imageContent, "title");
                            item.summary = JsonUtils.validStringIsNull(imageContent, "summary");
                            item.imageUrl = JsonUtils.validStringIsNull(imageContent, "imageUrl");
                            item.orderIndex = JsonUtils.validIntIsNull(imageContent, "orderIndex");
                        }
                        imageSetBean.imageList = mImageContentBeanList;
                    }
                    if (listener != null) {
                        listener.onResult(resultCode, message, imageSetBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Routes any parse error to onFailure, so the listener sees -1 rather than the
                    // 0 passed here.
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int code, String mes) {
                // With no listener, the failure is not reported anywhere.
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

        });
    }

    public interface OnNavsListener<T> {
        void onResult(int code, String msg, ArrayList<T> list, List<String> order);
    }

}
