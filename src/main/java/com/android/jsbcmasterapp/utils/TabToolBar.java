/*
 * Passes "tab_tool_bar" to BaseToolBar, which supplies all of this bar's behaviour.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.base.BaseToolBar;

/** The top bar of the tab layout: a back button and the page's own views. */
public class TabToolBar extends BaseToolBar {
    public TabToolBar(Context context) {
        super(context, "tab_tool_bar");
    }
}
