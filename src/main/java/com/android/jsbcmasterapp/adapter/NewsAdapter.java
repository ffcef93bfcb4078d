/*
 * Binds a list of NewsListBean to row holders chosen by each bean's showType. The view type is the
 * showType itself, so onCreateViewHolder maps that number to a layout and holder class, and
 * onBindViewHolder hands the bean to the holder. Callers set list directly and then notify the
 * adapter.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.holder.NewsHolder;
import com.android.jsbcmasterapp.adapter.holder.PublicServiceEvenHolder;
import com.android.jsbcmasterapp.adapter.holder.PublicServiceThreeHolder;
import com.android.jsbcmasterapp.adapter.holder.TVLiveHolder;
import com.android.jsbcmasterapp.adapter.holder.TopicNewsMoreHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * A news list: one row layout per showType (0 title only, 11 picture left, 12 picture right, 80
 * three pictures, 70 a public-service grid, 71 a public-service node of one large and two small
 * items over a grid, 7 a TV channel card playing inline, 90001 a topic channel's "more" row); other showTypes show as title rows.
 */
public class NewsAdapter extends BaseViewHolderAdapter {
    public List<NewsListBean> list;
    /** Told when a row of an edit list is checked. */
    public CheckAllChooseListener checkAllChooseListener;

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Using showType as the view type makes rows of equal showType share recycled holders.
        return list.get(position).showType;
    }

    protected View inflate(String layout, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row its RecyclerView layout
        // params.
        return LayoutInflater.from(context).inflate(Res.getLayoutID(layout), parent, false);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 11:
                return new NewsHolder(context, inflate("news_item_image_left", parent));
            case 12:
                return new NewsHolder(context, inflate("news_item_image_right", parent));
            case 80:
                return new NewsHolder(context, inflate("news_item_images", parent));
            case 70:
                return new PublicServiceEvenHolder(context, inflate("public_service_even_item", parent));
            case 71:
                return new PublicServiceThreeHolder(context, inflate("public_service_three_item", parent));
            case 7:
                return new TVLiveHolder(context, inflate("news_item_tv_live", parent));
            case 90001:
                return new TopicNewsMoreHolder(context, inflate("topic_news_more_item", parent));
            default:
                // Any other showType, 0 included, gets the title-only row.
                return new NewsHolder(context, inflate("news_item_text", parent));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Set before onUpdateViews, so the holder already has the listener, or null, while it
        // binds.
        holder.setCheckAllChooseListener(checkAllChooseListener);
        holder.onUpdateViews(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return list == null ? 0 : list.size();
    }
}
