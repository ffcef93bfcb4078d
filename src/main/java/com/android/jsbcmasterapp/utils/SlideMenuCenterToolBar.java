/*
 * Passes "slide_menu_tool_bar" to BaseToolBar, which supplies all of this bar's behaviour.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.base.BaseToolBar;

/** The top bar of the slide-menu layout: menu button, avatar with its badge, and the page's views. */
public class SlideMenuCenterToolBar extends BaseToolBar {
    public SlideMenuCenterToolBar(Context context) {
        super(context, "slide_menu_tool_bar");
    }
}
