/*
 * Holds a news article's page data as public fields with no logic of its own: the body as HTML,
 * counters and flags as ints, the publisher, and the recommended articles and ads as news list
 * items.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/** A news article as its page shows it. */
public class NewsDetailBean extends BaseBean {
    public String htmlContent, title, articleFrom, summary, href, shareThumbnail, articleCover;
    public long globalId, publishTime;
    public int articleType, allowLike, allowComment, viewCount, commentCount, isLiked, isFavourite, likeCount;
    public PubLishBean publisher;
    public ArrayList<NewsListBean> recommendArticles, ads;
}
