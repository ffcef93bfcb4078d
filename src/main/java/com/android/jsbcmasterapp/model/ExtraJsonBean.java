/*
 * Serializable because it sits inside NewsListBean, which Route passes through an Intent as a
 * Serializable extra.
 */
package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/** What a list item carries in its "extraJson": a TV channel's programmes, icon, name and stream. */
public class ExtraJsonBean implements Serializable {
    public String playing;
    public String nextPlay;
    public String icon;
    public String name;
    public String url;
}
