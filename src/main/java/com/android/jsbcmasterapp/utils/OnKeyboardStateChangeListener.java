/*
 * Callback told whether the soft keyboard is now shown, with an int height.
 */
package com.android.jsbcmasterapp.utils;

public interface OnKeyboardStateChangeListener {
    void onKeyboardStateChange(boolean keyboardOn, int height);
}
