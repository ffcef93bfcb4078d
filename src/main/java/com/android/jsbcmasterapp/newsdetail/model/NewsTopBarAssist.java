/*
 * Only hands the activity and id on to NewsDetailAssist, so all its behaviour comes from that
 * class.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.support.v7.app.AppCompatActivity;

/** The news page with its share in the top bar only. */
public class NewsTopBarAssist extends NewsDetailAssist {
    public NewsTopBarAssist(AppCompatActivity activity, String id) {
        super(activity, id);
    }
}
