package com.android.jsbcmasterapp.activity.mediaorder.model;

/** A publisher (media account) of articles. */
public class PubLishBean {
    public String publisherId;
}
