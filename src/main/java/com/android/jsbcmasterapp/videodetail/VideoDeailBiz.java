/*
 * Loads one video article's detail from the server and maps the JSON data object into a
 * VideoDetailBean for the caller's OnHttpRequestListener. The single instance is reached through
 * getInstance, and one static Gson converts the optional recommended-article list. On success the
 * listener gets code 0 with the bean. On any failure, including parsing errors, it gets -1 with
 * null.
 */
package com.android.jsbcmasterapp.videodetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDeailBiz {

	public static final String LOCAL_NAVS_FILE = "navs";

	/**
	 * The holder class gives a lazily created single instance on the first getInstance call.
	 */
	public static final class HomBizIntence {
		public static final VideoDeailBiz homBiz = new VideoDeailBiz();
	}

	public static VideoDeailBiz getInstance() {
		return HomBizIntence.homBiz;
	}
	
	/**
	 * Shared by all calls; here it turns recommendArticles into a List<NewsListBean>.
	 */
	public static Gson gson = new Gson();
	
	/**
	 * 获取视频新闻详情
	 */
	public void obtainVideoDetail(Context context, String id, final OnHttpRequestListener<VideoDetailBean> listener) {
		// The id is appended directly to the URL, so a null id becomes the literal text "null" in
		// the path.
		ApiRequest.getInstace().getCall(context, Urls.VIDEO_DETAIL+id, new ApiRequest.OnResponeListener() {
			
			@Override
			public void onSuccess(int code, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getJSONObject throws when data is absent, which lands in the catch and
					// reports failure.
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					VideoDetailBean detail = new VideoDetailBean();
					detail.url = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "url");
					detail.imageUrl = JsonUtils.validStringIsNull(dataJsonObject, "imageUrl");
					detail.articleCover = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "articleCover");
					detail.globalId = JsonUtils.validLongIsNull(dataJsonObject, "globalId");
					detail.title = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "title");
					detail.articleFrom = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "articleFrom");
					detail.summary = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "summary");
					detail.href = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "href");
					detail.shareThumbnail = JsonUtils.validStringIsNullNoDecode(dataJsonObject, "shareThumbnail");
					detail.publishTime = JsonUtils.validLongIsNull(dataJsonObject, "publishTime");
					detail.articleType = JsonUtils.validIntIsNull(dataJsonObject, "articleType");
					detail.allowLike = JsonUtils.validIntIsNull(dataJsonObject, "allowLike");
					detail.allowComment = JsonUtils.validIntIsNull(dataJsonObject, "allowComment");
					detail.viewCount = JsonUtils.validIntIsNull(dataJsonObject, "viewCount");
					detail.likeCount = JsonUtils.validIntIsNull(dataJsonObject, "likeCount");
					detail.commentCount = JsonUtils.validIntIsNull(dataJsonObject, "commentCount");
					detail.isLiked = JsonUtils.validIntIsNull(dataJsonObject, "isLiked");
					detail.isFavourite = JsonUtils.validIntIsNull(dataJsonObject, "isFavourite");
					// TypeToken keeps the generic element type that Gson needs; a plain List.class
					// would lose NewsListBean.
					Type listType = new TypeToken<List<NewsListBean>>(){}.getType();
					JSONArray recommendArticles = dataJsonObject.optJSONArray("recommendArticles");
					// recommendArticles is optional: when the key is missing or not an array, the
					// field keeps the bean's default.
					if (null != recommendArticles) {
						detail.recommendArticles = gson.fromJson(recommendArticles.toString(), listType);
					}
					if (null != listener) {
						listener.onResult(0, null, detail);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// onFailure ignores its code argument, so the caller sees -1 here as for
					// network failures.
					onFailure(0, null);
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				if (null != listener) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}
	

	/**
	 * Callback carrying a result code, a message, a list of items and a separate list of titles.
	 */
	public interface OnNavsListener<T> {

		/**
		 * @param code
		 * @param msg
		 * @param objs      集合
		 * @param titleList
		 */
		public void onResult(int code, String msg, ArrayList<T> objs, List<String> titleList);
	}

}
