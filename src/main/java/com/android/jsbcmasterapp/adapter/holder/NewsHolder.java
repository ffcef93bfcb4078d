/*
 * Binds a NewsListBean to an article row whose layout decides how many picture slots exist. The
 * constructor finds the views once, and refreshUi, run on every bind, fills the texts, the
 * pictures in thumbnail order, the edit check box and the click.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * An article row: its title, source and time, and the pictures its layout has room for (none, one
 * at the left or right, or three). A tap opens the article.
 */
public class NewsHolder extends BaseViewHolder {
    private TextView tv_title, tv_from, tv_time;
    private ImageView[] images;
    private CheckBox cb_select;

    public NewsHolder(Context context, View v) {
        super(context, v);
        tv_title = getView(v, Res.getWidgetID("tv_title"));
        tv_from = getView(v, Res.getWidgetID("tv_from"));
        tv_time = getView(v, Res.getWidgetID("tv_time"));
        cb_select = getView(v, Res.getWidgetID("cb_select"));
        // iv_image means one slot; failing that, iv_image0 means three; a layout with neither gets
        // an empty array, so refreshUi's picture loop does nothing.
        ImageView single = getView(v, Res.getWidgetID("iv_image"));
        if (single != null) {
            images = new ImageView[]{single};
        } else if (getView(v, Res.getWidgetID("iv_image0")) != null) {
            images = new ImageView[]{getView(v, Res.getWidgetID("iv_image0")), getView(v, Res.getWidgetID("iv_image1")),
                    getView(v, Res.getWidgetID("iv_image2"))};
        } else {
            images = new ImageView[0];
        }
    }

    @Override
    public void refreshUi(int position, BaseBean item) {
        final NewsListBean bean = (NewsListBean) item;
        tv_title.setText(bean.title);
        // The source shows only when JsonUtils.checkStringIsNull returns true for it, otherwise it
        // is blank.
        tv_from.setText(JsonUtils.checkStringIsNull(bean.articleFrom) ? bean.articleFrom : "");
        // A zero or negative publishTime blanks the time instead of formatting it.
        tv_time.setText(bean.publishTime > 0 ? Utils.getTimeValueForNews(String.valueOf(bean.publishTime)) : "");
        for (int i = 0; i < images.length; i++) {
            // Slots past the end of thumbnailsJson, or all of them when it is null, get null, so
            // every slot is still handed to showImage on each bind.
            NewsHolderUtil.showImage(context, images[i], bean.thumbnailsJson != null && i < bean.thumbnailsJson.size()
                    ? bean.thumbnailsJson.get(i) : null);
        }
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
        // A new listener on each bind replaces the last one, so a recycled row opens the bean it
        // now shows.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
