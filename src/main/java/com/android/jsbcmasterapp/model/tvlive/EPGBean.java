/*
 * Holds one guide date with its programmes in Data. nowPlayEpgIndex is a position in Data, and
 * month and day sit beside the full Date string.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/** One date of a channel's programme guide. */
public class EPGBean extends BaseBean {
    /** yyyy-MM-dd */
    public String Date;
    public String month;
    public String day;
    public boolean isSelected;
    public int nowPlayEpgIndex;
    public List<EPGDetailBean> Data;
}
