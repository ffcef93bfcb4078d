/*
 * Plain data for one photo: its address, width and height.
 */
package com.android.jsbcmasterapp.policy.bean;

/** A photo of a question. */
public class PhotoBean {
    public int height;
    public int width;
    public String url;
}
