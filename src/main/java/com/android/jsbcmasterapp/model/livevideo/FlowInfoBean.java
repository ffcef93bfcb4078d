/*
 * Plain data for a live stream line, with fields read directly and no logic.
 */
package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

/** One line (camera, angle) of a live room: its name, thumbnail and stream. */
public class FlowInfoBean extends BaseBean {
    public String title;
    public String liveImgHref;
    public String liveHref;
}
