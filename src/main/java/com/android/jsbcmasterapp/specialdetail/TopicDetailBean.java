/*
 * Models a topic's detail and is used both as the header bean, holding the channels in topicList
 * and titleList, and as each channel entry. As an ExpandableListItem it exposes topicList as its
 * children and keeps its own expanded flag. It opens articles by creating a fragment through
 * reflection from a class name keyed by articleType.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.view.expandablerecycler.model.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题内容列表
 */

public class TopicDetailBean extends NewsListBean implements ExpandableListItem {

    public List<NewsListBean> topicList;
    public List<NewsListBean> titleList;

    public String shareThumbnail;

    private boolean mExpand = false;

    public void addTitle(NewsListBean titleBean){
        if (titleList == null){
            // Created lazily, so titleList stays null until the first title is added.
            titleList = new ArrayList<NewsListBean>();
        }

        titleList.add(titleBean);
    }

    @Override
    public List<?> getChildItemList() {
        // This can be null when topicList was never assigned.
        return topicList;
    }

    @Override
    public boolean isExpanded() {
        return mExpand;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpand = expanded;
    }

    @Override
    public Fragment redirectDetailByArticle(NewsListBean bean) {
        Fragment fragment;
        int articleType = bean.articleType;
        try {
            // Any failure, such as no class name for the articleType, a class that cannot be
            // loaded, or one that is not a Fragment, falls through to NotFoundFragment with the
            // article title.
            Class<?> clazz = Class.forName(ModuleConfig.classNames.get(articleType));
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
            Bundle extras = new Bundle();
            extras.putBoolean("isFromActivity", true);
            extras.putString("title", bean.title);
            fragment.setArguments(extras);
        }

        return fragment;
    }

    @Override
    public void setParams(Bundle extras, NewsListBean bean) {
        // The flag is put into the extras before the superclass adds its own parameters.
        extras.putBoolean("isImageTranslucentTheme", true);
        super.setParams(extras, bean);
    }
}
