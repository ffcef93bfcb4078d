package com.android.jsbcmasterapp.utils;

import android.app.Activity;

/**
 * The inline video player of list pages. No page plays inline video yet, so there is nothing to
 * release, pause or resume.
 */
public class PlayerUtils {
    private static final class PlayerUtilsInstance {
        private static final PlayerUtils instance = new PlayerUtils();
    }

    public static PlayerUtils getInstance() {
        return PlayerUtilsInstance.instance;
    }

    public void release() {
    }

    public void changeSmallScreen(Activity activity) {
    }

    public void resumePlay(Activity activity) {
    }

    public void pausePlay(Activity activity) {
    }
}
