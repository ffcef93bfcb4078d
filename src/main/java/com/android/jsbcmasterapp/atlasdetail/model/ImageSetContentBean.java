/*
 * Plain public fields for one picture; orderIndex is its place.
 */
package com.android.jsbcmasterapp.atlasdetail.model;

/** One picture of a set, with its text. */
public class ImageSetContentBean {
    public String title, summary, imageUrl;
    public int orderIndex;
}
