/*
 * The type nests itself: the outer object uses data, and each line inside it uses playInfos.
 */
package com.android.jsbcmasterapp.model;

import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;

import java.util.List;

/** The live lines of a channel: data holds the lines, each with its playInfos. */
public class ChannelInfoBean {
    public List<ChannelInfoBean> data;
    public List<ChannelUrlBean> playInfos;
}
