/*
 * Plain data for one TV or radio channel page: identity, share link and radio header fields.
 * liveInfo holds the streams, and epg holds an EPGInfoBean whose dates are EPGBean, each listing
 * EPGDetailBean programmes.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelInfoBean;

/** A channel: its stream lines (liveInfo) and its programme guide (epg). */
public class ChannelDetailBean extends BaseBean {
    public String id;
    public String name;
    public String shareUrl;
    /** Radio: the channel id the page was opened with, its name, introduction and cover. */
    public String extraId;
    public String channelName;
    public String introduction;
    public String channelImg;
    public ChannelInfoBean liveInfo;
    public EPGInfoBean epg;
}
