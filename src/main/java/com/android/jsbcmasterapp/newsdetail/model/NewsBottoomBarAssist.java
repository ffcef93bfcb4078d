/*
 * Extends the article page by filling layout_share_bar with a share bar after the base setup, and
 * wires each item to shareByPlatFrom.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ShareUtils;

/** The news page with a bar of share platforms under the article. */
public class NewsBottoomBarAssist extends NewsDetailAssist {
    public NewsBottoomBarAssist(AppCompatActivity activity, String id) {
        super(activity, id);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        ViewGroup shareBar = (ViewGroup) view.findViewById(Res.getWidgetID("layout_share_bar"));
        LayoutInflater.from(activity).inflate(Res.getLayoutID("news_share_bar"), shareBar);
        // Items share_item0 to share_item3 map to platforms 0 to 3. Taps before the article loads
        // do nothing, because bean is still null.
        for (int i = 0; i < 4; i++) {
            // A final copy of i, because the click listener captures it.
            final int platform = i;
            shareBar.findViewById(Res.getWidgetID("share_item" + i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        ShareUtils shareUtils = new ShareUtils(activity);
                        shareUtils.setData(bean.title, bean.summary, bean.shareThumbnail, bean.href);
                        shareUtils.shareByPlatFrom(platform);
                    }
                }
            });
        }
    }
}
