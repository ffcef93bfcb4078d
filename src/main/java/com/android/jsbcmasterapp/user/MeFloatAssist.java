/*
 * Reuses MeDefaultAssist's cells, rows and wiring, and swaps in only the user_grid_layout layout.
 */
package com.android.jsbcmasterapp.user;

/** The "me" page's "grid" style: the menu grid floats on a card over the banner. */
public class MeFloatAssist extends MeDefaultAssist {
    MeFloatAssist(UserFragment fragment) {
        super(fragment);
    }

    @Override
    protected String getLayoutName() {
        return "user_grid_layout";
    }
}
