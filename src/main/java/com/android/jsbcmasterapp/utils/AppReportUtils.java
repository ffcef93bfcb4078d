/*
 * Every entry point takes the starting activity and returns at once, so calling them in any order,
 * or more than once, has no effect.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;

/**
 * Starts of the APM agents (Bonree, Tingyun and the other report). No agent is served here: they
 * are instrumentation, with no effect on what the app does.
 */
public class AppReportUtils {
    public static void BRReport(Activity activity) {
    }

    public static void TYReport(Activity activity) {
    }

    public static void DRReport(Activity activity) {
    }
}
