/*
 * Plain data for one question; photos holds PhotoBean entries and progressList the ProgressBean
 * steps that ProgressAdapter shows one per row.
 */
package com.android.jsbcmasterapp.policy.bean;

import java.util.ArrayList;

/** One question with its handling. */
public class PoliticsDetailBean {
    public String title, content, nickName, createTime, categoryName, typeName, globalId;
    public int status, score, isShow, isOwn, category, type, allowLike, allowComment, isLiked, likeCount, commentCount;
    public ArrayList<PhotoBean> photos;
    public ArrayList<ProgressBean> progressList;
}
