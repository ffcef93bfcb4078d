/*
 * Plain data for a picture-and-text live post. images and videos are lists of strings and stay
 * null until they are filled.
 */
package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

/** One post of a picture-and-text live: its text, pictures and videos; orderIndex grows with each post. */
public class GraphicBean extends BaseBean {
    public String id;
    public long orderIndex;
    public String userName;
    public String publishTime;
    public String content;
    public ArrayList<String> images;
    public ArrayList<String> videos;
}
