/*
 * Fills a list with related articles, one row per NewsListBean showing a thumbnail, title and
 * source; tapping a row calls the bean's Route with that bean. The caller assigns
 * recommendArticles directly, and a null list shows no rows. Rows are reused through convertView,
 * and their child views are looked up again on every bind.
 */
package com.android.jsbcmasterapp.newsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class RelatedRecommendAdapter extends MyBaseAdapter {

    /**
     * Assigned directly by callers; null counts as an empty list.
     */
    public List<NewsListBean> recommendArticles;
    private ItemColorFilterImageView news_image;
    private TextView news_title;
    private TextView comefrom;

    public RelatedRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return recommendArticles == null ? 0 : recommendArticles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row, and without a parent view.
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_news_image"), null);
        }
        // The three view fields are overwritten on every call, so they only ever point at the row
        // bound last.
        news_image = (ItemColorFilterImageView) getView(convertView, Res.getWidgetID("news_image"));
        news_title = (TextView) getView(convertView, Res.getWidgetID("news_title"));
        comefrom = (TextView) getView(convertView, Res.getWidgetID("comefrom"));
        // position is within 0 to getCount() - 1, so the list is non-null here.
        final NewsListBean recommendArticlesBean = recommendArticles.get(position);
        // Only the first thumbnail is shown. The default image is used while it loads, when it
        // fails and when there is none.
        if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size() > 0) {
            Glide.with(context).load(recommendArticlesBean.thumbnailsJson.get(0)).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(news_image);
        } else {
            Glide.with(context).load(Res.getMipMapID("img_default")).into(news_image);
        }
        news_title.setText(recommendArticlesBean.title);
        comefrom.setText(recommendArticlesBean.articleFrom);
        // A new listener replaces the old one on a recycled row, so a tap always routes the bean
        // for the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                recommendArticlesBean.Route(context, recommendArticlesBean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }
}
