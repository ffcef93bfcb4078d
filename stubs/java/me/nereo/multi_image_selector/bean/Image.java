// Part of the stand-in for the modified MultiImageSelector library (not served by any registry):
// a picked picture or video.
package me.nereo.multi_image_selector.bean;

public class Image {
    public String path;
    public long size;
    /** Videos: length in ms, frame size and a thumbnail file. */
    public long duration;
    public int width, height;
    public String videoImg;
}
