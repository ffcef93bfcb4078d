/*
 * Data bean for a live video item, extending the news list bean with room, share and stream line
 * fields. It picks the detail fragment by article type through ModuleConfig and adds the room id
 * to the arguments handed to that fragment.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.android.jsbcmasterapp.utils.ModuleConfig;

import java.util.ArrayList;

public class VideoLiveBean extends NewsListBean {
    public String id;
    public String startTime;

    public int liveType;

    public String inroduction;

    public String shareSubTitle;
    public String shareTitle;
    public String shareHref;
    public String shareImg;


    public int roomStatus;
    public int isComment;
    public ArrayList<FlowInfoBean> lineInfos;


    /**
     * Uses the articleType of vo, not of this bean. A missing mapping, a bad class name or the
     * lack of a public no-arg constructor all throw, and the catch block returns NotFoundFragment
     * with the title and isFromActivity instead.
     */
    @Override
    public Fragment redirectDetailByArticle(NewsListBean vo) {
        int articleType = vo.articleType;

        Fragment fragment = null;
        try {
            fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(articleType)).newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromActivity", true);
            bundle.putString("title", vo.title);
            fragment.setArguments(bundle);
        }


        return fragment;
    }



    @Override
    public void setParams(Bundle bundle, NewsListBean newsListBean) {

        // extraId is exposed under the key roomId, and the parent's parameters are added after it.
        bundle.putString("roomId", newsListBean.extraId);
        super.setParams(bundle, newsListBean);
    }


}
