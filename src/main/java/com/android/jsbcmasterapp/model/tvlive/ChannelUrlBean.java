/*
 * Four string fields read directly. Nothing is derived or checked.
 */
package com.android.jsbcmasterapp.model.tvlive;

/** One stream line of a channel: live url and the time-shift base of its replays. */
public class ChannelUrlBean {
    public String type;
    public String description;
    public String url;
    public String replayUrl;
}
