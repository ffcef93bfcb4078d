/*
 * Serializable through BaseBean. HomBiz parses this type for comment lists, a comment's detail and
 * a live room's chat records alike.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/** A comment on an item. */
public class CommentBean extends BaseBean {
    public String id;
    /** The item commented on. */
    public String globalId;
    /** The author. */
    public String uid;
    public String userName;
    public String userAvatar;
    public String commentContent;
    public int likeCount;
    public int replyCount;
    public boolean isLiked;
    /** Milliseconds. */
    public long createTime;
    /** Seconds. */
    public long createTimeStamp;
}
