/*
 * Fills a list view with recommended videos, each row showing a cover loaded by Glide and a title.
 * Callers set list and onCLickListener directly and then refresh the adapter. getView reuses
 * convertView and binds the image, text and click handler again on every call.
 */
package com.android.jsbcmasterapp.videodetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.bumptech.glide.Glide;

import java.util.List;

/** The recommended videos under a video: cover and title; a tap hands the video to onCLickListener. */
public class VideoRecommentAdapter extends MyBaseAdapter {
    public List<NewsListBean> list;
    public onCLickListener onCLickListener;

    public interface onCLickListener {
        void click(NewsListBean bean);
    }

    public VideoRecommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_video_recomment"), parent, false);
        }
        // The two-argument getView is inherited from MyBaseAdapter; it is not a recursive call.
        ImageView iv_image = getView(convertView, Res.getWidgetID("iv_image"));
        TextView tv_title = getView(convertView, Res.getWidgetID("tv_title"));
        final NewsListBean bean = list.get(position);
        // The first thumbnail is the cover; with none, Glide gets null and shows img_default.
        String cover = bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0 ? bean.thumbnailsJson.get(0) : null;
        Glide.with(context).load(cover).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(iv_image);
        tv_title.setText(bean.title);
        // The handler is set again on every bind, because a recycled row would otherwise keep the
        // previous item's bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // taps.
                if (onCLickListener != null) {
                    onCLickListener.click(bean);
                }
            }
        });
        return convertView;
    }
}
