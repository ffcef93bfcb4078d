/*
 * Fills grid cells from a fixed list of NewsListBean. Beans with isHideContent set become blank
 * cells that still take their place in the grid.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

/** The cells of a public-service grid: each item's picture and title; a placeholder cell stays empty. */
public class PublicServiceGridAdapter extends MyBaseAdapter {
    private final List<NewsListBean> list;

    public PublicServiceGridAdapter(Context context, List<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells are reused, so every field below is set again on each call.
            convertView = View.inflate(context, Res.getLayoutID("public_service_grid_item"), null);
        }
        NewsListBean bean = list.get(position);
        ImageView iv_icon = getView(convertView, Res.getWidgetID("iv_icon"));
        TextView tv_title = getView(convertView, Res.getWidgetID("tv_title"));
        tv_title.setText(bean.isHideContent ? "" : bean.title);
        // INVISIBLE rather than GONE keeps a placeholder cell the same size as the others.
        iv_icon.setVisibility(bean.isHideContent ? View.INVISIBLE : View.VISIBLE);
        if (!bean.isHideContent) {
            NewsHolderUtil.showImage(context, iv_icon, bean, false);
        }
        return convertView;
    }
}
