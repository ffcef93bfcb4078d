/*
 * Only the code constructor exists, so it is built in code; inflating it from a layout needs the
 * (Context, AttributeSet) form.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

/** The app's grey-mode image view: the devlib one, sharing its grey-mode switch (isFilter). */
public class ColorFilterImageView extends demo.android.com.devlib.ColorFilterImageView {
    public ColorFilterImageView(Context context) {
        super(context);
    }
}
