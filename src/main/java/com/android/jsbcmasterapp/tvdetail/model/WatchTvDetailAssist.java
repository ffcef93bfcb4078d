/*
 * Base for TV channel page logic. It holds the articletype used for bookings and gives empty
 * defaults for the lifecycle hooks a subclass may override.
 */
package com.android.jsbcmasterapp.tvdetail.model;

import com.android.jsbcmasterapp.base.BaseAssist;

/** The logic of a TV channel page, driven by WatchTVDetailFragment. */
public abstract class WatchTvDetailAssist extends BaseAssist {
    /** The articletype bookings made on the page are saved with. */
    public int articletype;

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public void setUserVisibleHint(boolean isVisible) {
    }
}
