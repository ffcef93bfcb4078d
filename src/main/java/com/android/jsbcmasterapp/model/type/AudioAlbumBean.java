/*
 * Holds only public string fields, set from parsed data and read directly. It has no logic.
 */
package com.android.jsbcmasterapp.model.type;

import com.android.jsbcmasterapp.model.BaseBean;

/** An audio album: its header and description; channelId lists its episodes. */
public class AudioAlbumBean extends BaseBean {
    public String title;
    public String summary;
    public String imageUrl;
    public String href;
    public String channelId;
    public String introduction;
}
