/*
 * Binds the "more news" footer of a topic. The constructor stretches the item view to the screen
 * width, and each bind points the label's click at TopicAllNewsActivity for the bound bean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 专题查看更多新闻的ViewHolder
 */
public class TopicNewsMoreHolder extends BaseViewHolder {

    TextView morenews_tv;
    View item;

    public TopicNewsMoreHolder(Context context, View v) {
        super(context, v);
        item = v.findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // Params are created when the view has none, with match-parent width and wrap-content
        // height, so the width override below always has an object to write to.
        if(layoutParams==null){
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = MyApplication.width;
        item.setLayoutParams(layoutParams);
        morenews_tv = (TextView) v.findViewById(Res.getWidgetID("morenews_tv"));
    }

    @Override
    public void refreshUi(final int position, BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;
        morenews_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The extras pass bean._id under "globalId_string", bean.getGlobalId() under
                // "channelid" and the title under "title". The listener is replaced on each bind,
                // so it captures the current bean.
                startActivity(new Intent(context, TopicAllNewsActivity.class).putExtra("globalId_string", bean._id).putExtra("channelid", bean.getGlobalId())
                        .putExtra("title", bean.title));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
