/*
 * Public fields hold the video's addresses, text, counters and int flags, plus the recommended
 * articles; nothing is checked on assignment.
 */
package com.android.jsbcmasterapp.videodetail;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/** A video article as VideoDeailBiz reads it. */
public class VideoDetailBean {
    public String url, imageUrl, articleCover, title, articleFrom, summary, href, shareThumbnail;
    public long globalId, publishTime;
    public int articleType, allowLike, allowComment, viewCount, likeCount, commentCount, isLiked, isFavourite;
    public List<NewsListBean> recommendArticles;
}
