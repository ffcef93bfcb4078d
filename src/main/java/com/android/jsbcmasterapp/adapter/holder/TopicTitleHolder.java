/*
 * Shows a NewsListBean's title in a single text view found once in the constructor; refreshUi
 * casts the item, so it must be given a NewsListBean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

/** The title row of a topic's channel, above its articles. */
public class TopicTitleHolder extends BaseViewHolder {
    private TextView tv_title;

    public TopicTitleHolder(Context context, View v) {
        super(context, v);
        tv_title = getView(v, Res.getWidgetID("tv_title"));
    }

    @Override
    public void refreshUi(int position, BaseBean item) {
        tv_title.setText(((NewsListBean) item).title);
    }
}
