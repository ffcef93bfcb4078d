/*
 * Plain data parsed from a node's channel list by HomBiz.obtainNavs; getName only returns name.
 */
package com.android.jsbcmasterapp.model;

/** A channel of a node: a tab whose page is the fragment of its module. */
public class ChannelItem {
    public String globalId;
    public String name;
    /** The config.json module whose class shows the channel. */
    public String moduleName;
    public boolean isHideSearch;
    /** The channel's place among the node's tabs. */
    public int index;

    public String getName() {
        return name;
    }
}
