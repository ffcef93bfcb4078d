/*
 * Holds one reply as parsed data: author, text, like count and state, and creation time. Replies
 * can nest through quoteComment, which has the same fields.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/** A reply to a comment; quoteComment is the reply it answers, if any. */
public class ReplyBean extends BaseBean {
    public String id;
    public String globalId;
    public String uid;
    public String userName;
    public String userAvatar;
    public String commentContent;
    public int likeCount;
    public boolean isLiked;
    /** Milliseconds. */
    public long createTime;
    public ReplyBean quoteComment;
}
