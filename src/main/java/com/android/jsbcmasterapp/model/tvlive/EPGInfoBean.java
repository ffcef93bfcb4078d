/*
 * nowPlayDateIndex is a position in EPG, the list of dated guide pages.
 */
package com.android.jsbcmasterapp.model.tvlive;

import java.util.List;

/** A channel's programme guide: its dates and the one playing now. */
public class EPGInfoBean {
    public String channelName;
    public int nowPlayDateIndex;
    public List<EPGBean> EPG;
}
