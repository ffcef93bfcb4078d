/*
 * A publisher's id, name, avatar and summary, with its list of articles.
 */
package com.android.jsbcmasterapp.activity.mediaorder.model;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/** A publisher (media account) of articles. */
public class PubLishBean {
    public String publisherId;
    public String name, avatar, summary;
    /** Its articles, newest first (on the publisher page). */
    public ArrayList<NewsListBean> articles;
}
