package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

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
}
