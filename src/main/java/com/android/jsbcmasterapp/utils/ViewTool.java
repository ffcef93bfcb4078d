/*
 * Small view helpers: they give a RecyclerView a vertical or horizontal linear layout, and tell
 * whether an activity is in portrait.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.res.Configuration;

public class ViewTool {
    /** A vertical list. */
    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /** A horizontal list. */
    public static void setListviewStyleHorizontal(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public static boolean isPortraitScreen(Activity activity) {
        // Any orientation other than landscape, including square or undefined, counts as portrait
        // here.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
