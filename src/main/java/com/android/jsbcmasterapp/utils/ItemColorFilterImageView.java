package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

/** A list item's picture, grey while the app's grey mode is on. */
public class ItemColorFilterImageView extends demo.android.com.devlib.ColorFilterImageView {
    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImgColorFilter();
    }
}
