/*
 * Puts RADIO_TYPE 1 into the extras and then lets NewsListBean fill in the rest, so the radio
 * detail page knows it is showing an album.
 */
package com.android.jsbcmasterapp.audio.model;

import android.os.Bundle;

import com.android.jsbcmasterapp.audio.RadioDetailFragment;
import com.android.jsbcmasterapp.model.NewsListBean;

/** An audio album as a list item: its page is the radio page showing the album. */
public class RadioAlbumBean extends NewsListBean {
    @Override
    public void setParams(Bundle extras, NewsListBean bean) {
        extras.putInt(RadioDetailFragment.RADIO_TYPE, 1);
        super.setParams(extras, bean);
    }
}
