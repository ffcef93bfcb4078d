/*
 * Wraps the two search requests made through ApiRequest and parses the response's "data" with Gson
 * into lists for an OnHttpRequestListListener. Successes report code 200. Any parse exception is
 * routed to the same onFailure as a network failure, with code -1, so each call answers its
 * listener exactly once.
 */
package com.android.jsbcmasterapp.activity.search;

import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/** The search screen's backend calls. */
public class SearchBiz {
    /**
     * SearchActivity compares a page's size with this value to decide whether another page may
     * exist.
     */
    public static final int PAGE_SIZE = 10;

    private static final class SearchBizInstance {
        private static final SearchBiz instance = new SearchBiz();
    }

    public static SearchBiz getInstance() {
        return SearchBizInstance.instance;
    }

    /** The hot search terms, also kept comma-separated in the "hotsearch" pref; failures give an empty list. */
    public void hotSearch(final Context context, final OnHttpRequestListListener<String> listener) {
        ApiRequest.getInstace().getCall(context, Urls.HOT_SEARCH, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    ArrayList<String> terms = HomBiz.gson.fromJson(JsonUtils.validStringIsNull(new JSONObject(response), "data"),
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    // Saved before the listener runs, so the next SearchActivity opens with these
                    // terms; any exception while parsing or saving goes to onFailure instead.
                    Utils.saveData(context, "hotsearch", android.text.TextUtils.join(",", terms));
                    listener.onResult(200, null, terms);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures still pass a non-null empty list; callers tell them apart by the code.
                listener.onResult(code, msg, new ArrayList<String>());
            }
        });
    }

    /** Page pageIndex (from 1) of the items matching keyword; failures give a null list. */
    public void search(Context context, String keyword, int pageIndex, final OnHttpRequestListListener<NewsListBean> listener) {
        // The keyword is URI-encoded, so spaces, "&" or "=" in it cannot break the query string.
        ApiRequest.getInstace().getCall(context, Urls.SEARCH + "?keyword=" + Uri.encode(keyword) + "&pageIndex=" + pageIndex
                + "&pageSize=" + PAGE_SIZE, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    ArrayList<NewsListBean> list = HomBiz.gson.fromJson(JsonUtils.validStringIsNull(new JSONObject(response), "data"),
                            new TypeToken<ArrayList<NewsListBean>>() {
                            }.getType());
                    // A missing list becomes empty, so on success the list is never null and null
                    // is left to mean failure.
                    listener.onResult(200, null, list == null ? new ArrayList<NewsListBean>() : list);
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
}
