/*
 * Turns a channel node into its page by instantiating the module's fragment class by name. Also
 * opens a pushed item by deserialising it and routing it.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

public class RedirectUtil {
    /**
     * The page of a node's channel: the fragment of its module, with the channel id as argument
     * "id"; NotFoundFragment when that class can't be made.
     */
    public static Fragment redirectFromNode(ChannelItem item) {
        Fragment fragment;
        try {
            // The class name comes from the node's moduleName in ModuleConfig.modulesMap, and the
            // class needs a public no-argument constructor. An unknown module makes the lookup
            // throw, which the catch below turns into NotFoundFragment.
            fragment = (Fragment) Class.forName(ModuleConfig.modulesMap.get(item.moduleName).vcClassName).newInstance();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).is_need_height = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
        }
        // The same arguments go to the real fragment and to the NotFoundFragment fallback.
        Bundle bundle = new Bundle();
        bundle.putString("id", item.globalId);
        bundle.putString("title", item.name);
        bundle.putBoolean("isShowTopLine", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Opens the item that a push carries (a NewsListBean as JSON); none does nothing. */
    public static void pushData(Activity activity, String pushdata) {
        if (TextUtils.isEmpty(pushdata)) {
            return;
        }
        // Malformed JSON throws from Gson and is not caught here.
        NewsListBean bean = HomBiz.gson.fromJson(pushdata, NewsListBean.class);
        bean.Route(activity, bean);
    }
}
