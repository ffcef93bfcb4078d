package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

public class RedirectUtil {
    /** Opens the item that a push carries (a NewsListBean as JSON); none does nothing. */
    public static void pushData(Activity activity, String pushdata) {
        if (TextUtils.isEmpty(pushdata)) {
            return;
        }
        NewsListBean bean = HomBiz.gson.fromJson(pushdata, NewsListBean.class);
        bean.Route(activity, bean);
    }
}
