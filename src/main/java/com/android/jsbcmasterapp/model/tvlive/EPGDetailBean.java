/*
 * Carries one programme: its start as text and as timeStamp, its endTimeStamp, its channel and
 * play url, and flags for radio, visibility and selection.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

/** One programme of the guide; also a row of "my bookings". */
public class EPGDetailBean extends BaseBean {
    public String ID;
    public String ProgramName;
    public String channelName;
    public String channelId;
    /** yyyy-MM-dd HH:mm:ss */
    public String StartTime;
    public long timeStamp;
    public long endTimeStamp;
    public String url;
    public int articletype;
    public boolean isRadio;
    public String extraId;
    public boolean isVisible;
    public boolean isSelected;
}
