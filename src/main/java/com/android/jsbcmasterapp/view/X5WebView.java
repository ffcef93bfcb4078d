/*
 * Only forwards the two usual constructors to the X5 WebView; the one taking an AttributeSet is
 * the one XML layout inflation calls.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The app's web view: the X5 engine, or the system's WebView where X5 is not installed. */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
