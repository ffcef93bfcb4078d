/*
 * Holds one playable audio. Its times use two units: publishTime is in milliseconds and duration
 * in seconds, so a 90-second track has duration 90. For a live channel, channelDetailBean and
 * epgBean carry the channel and the guide date.
 */
package com.android.jsbcmasterapp.model.type;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;

/** One audio: an episode of an album, or (made by the play service) the live channel that plays. */
public class AudioBean extends BaseBean {
    public String globalId;
    public String title;
    /** ms */
    public long publishTime;
    /** seconds */
    public long duration;
    public long orderIndex;
    public String channelName;
    public String imageUrl;
    public String href;
    /** The audio file or stream. */
    public String playUrl;
    public String extraId;
    public ChannelDetailBean channelDetailBean;
    public EPGBean epgBean;

    public String getGlobalId() {
        return globalId;
    }
}
