// Stand-in for the XTabLayout library (not served by any registry): the design library's TabLayout.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How many tabs share the bar's width; 0 lets the tabs scroll at their own widths. */
    public void setxTabDisplayNum(int num) {
        // Here only whether num is positive matters.
        setTabMode(num > 0 ? MODE_FIXED : MODE_SCROLLABLE);
    }
}
