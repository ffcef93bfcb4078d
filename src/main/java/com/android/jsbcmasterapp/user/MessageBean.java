/*
 * Data holder for one message row, filled field by field. Times and ids are kept as longs, and
 * isRead as an int.
 */
package com.android.jsbcmasterapp.user;

import com.android.jsbcmasterapp.model.BaseBean;

/** A message to the user: personal (messageType 1) or from the system, about an article. */
public class MessageBean extends BaseBean {
    public long messageId;
    public long createTime;
    public int messageType;
    public String title;
    public String summary;
    public long globalId;
    public int articleType;
    public int isRead;
    public String extraId;
    public long orderIndex;
}
