/*
 * Wraps a click handler so that clicks under 500 ms after the last accepted one are dropped;
 * subclasses act in onNoDoubleClick.
 */
package com.android.jsbcmasterapp.utils;

import android.view.View;

/** A click listener that takes no second click within half a second. */
public abstract class NoDoubleListener implements View.OnClickListener {
    /**
     * Starts at 0, so the first click always passes. Each instance times its own clicks.
     */
    private long lastClickTime;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 500) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
