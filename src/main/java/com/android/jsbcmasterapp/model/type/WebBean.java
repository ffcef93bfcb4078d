/*
 * Plain string fields only. url and href are separate, so the page that is loaded may differ from
 * the link that is shared.
 */
package com.android.jsbcmasterapp.model.type;

/** An article shown as a web page: the page to load and what sharing it sends. */
public class WebBean {
    public String url;
    public String title;
    public String summary;
    public String shareThumbnail;
    /** The article's public link. */
    public String href;
}
