/*
 * Plain public fields for a picture set; yes/no values such as isFavourite, isLiked and
 * allowComment are ints, and related articles reuse NewsListBean.
 */
package com.android.jsbcmasterapp.atlasdetail.model;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/** A picture set: its text, counts, the user's like and favourite, and its pictures in order. */
public class ImageSetBean {
    public long globalId;
    public String title, articleFrom, summary, href, shareThumbnail;
    public int viewCount, commentCount, isFavourite, likeCount, isLiked, allowLike, allowComment;
    public List<ImageSetContentBean> imageList;
    public List<NewsListBean> relatedList;
}
