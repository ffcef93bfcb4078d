/*
 * Passes a millisecond time as a string to Utils.getTimeValueForNews.
 */
package com.android.jsbcmasterapp.view;

import com.android.jsbcmasterapp.utils.Utils;

public class Timeutil {
    /** How long ago a time (ms) was. */
    public static String getTime(long timeMs) {
        return Utils.getTimeValueForNews(String.valueOf(timeMs));
    }
}
