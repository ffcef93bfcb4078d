/*
 * Watches the window's global layout and reports only changes between keyboard shown and hidden,
 * with the keyboard height when shown. Each call to get builds a new watcher, and each init adds
 * its own listener with its own state.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard opens or closes: the window's visible part shrinks by more than a quarter. */
public class KeyboardWatcher {
    public static KeyboardWatcher get() {
        return new KeyboardWatcher();
    }

    public KeyboardWatcher init(Activity activity, final View decorView, final OnKeyboardStateChangeListener listener) {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a keyboard already open at the first layout pass is reported as
            // opening.
            private boolean keyboardOn;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                // The part of the root view below the visible frame: root 2000 px with visible
                // bottom 1200 gives 800.
                int height = decorView.getRootView().getHeight() - visible.bottom;
                // More than a quarter of the root height counts as a keyboard: 800 > 500 is on,
                // while a navigation bar alone stays below the limit.
                boolean on = height > decorView.getRootView().getHeight() / 4;
                if (on != keyboardOn) {
                    keyboardOn = on;
                    // Only a change is reported, and the height is 0 when hidden.
                    listener.onKeyboardStateChange(on, on ? height : 0);
                }
            }
        });
        // Returns this so a call can chain on get().
        return this;
    }
}
