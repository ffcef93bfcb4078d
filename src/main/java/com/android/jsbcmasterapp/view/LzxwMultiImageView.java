/*
 * Rebuilds all its children on each setList call: one fixed-size, centre-cropped ImageView per
 * url. Each picture is loaded through the shared ImageLoader with the app's display options.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** A grid of a message's pictures. */
public class LzxwMultiImageView extends LinearLayout {
    /** Told when a picture of the grid has loaded. */
    public interface OnImageLoadListener {
        void onImageLoad(int position);
    }

    public LzxwMultiImageView(Context context) {
        super(context);
    }

    public LzxwMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these pictures in a row, in place of the ones before (none: the grid is gone). */
    public void setList(List<String> urls) {
        // Old pictures go first, so a null or empty list leaves no children behind.
        removeAllViews();
        // An empty list hides the view and the loop below adds nothing; a null list returns early.
        setVisibility(urls == null || urls.isEmpty() ? GONE : VISIBLE);
        if (urls == null) {
            return;
        }
        // Every cell is a 96 dp square converted to pixels, and cropping fills it whatever the
        // picture's shape.
        int size = Utils.dip2px(getContext(), 96);
        for (String url : urls) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(size, size));
            ImageLoader.getInstance().displayImage(url, image, MyApplication.initDisplayImageOptions(getContext()));
        }
    }
}
