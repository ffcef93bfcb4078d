package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;

/**
 * The floating mini player shown over screens while the radio plays. Nothing plays yet, so there
 * is no view to add or remove.
 */
public class RadioViewUtils {
    private static final class RadioViewUtilsInstance {
        private static final RadioViewUtils instance = new RadioViewUtils();
    }

    public static RadioViewUtils getInstance() {
        return RadioViewUtilsInstance.instance;
    }

    public void addPlayView(Activity activity) {
    }

    public void removePlayView(Activity activity) {
    }
}
