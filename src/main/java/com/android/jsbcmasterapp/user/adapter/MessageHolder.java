/*
 * Binds one message row. The icon and the unread dot depend on the message type, and title,
 * summary and a formatted creation time fill the text views. Personal messages carry their own
 * read flag, while every other type is checked against a last-read time that Utils keeps under the
 * key messagetime. Clicks go to the MyMessageAdapter.OnItemClickListener passed to the
 * constructor, which may be null.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.MessageBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 消息列表
 */
public class MessageHolder extends BaseViewHolder {

    private MyMessageAdapter.OnItemClickListener onItemClickListener;

    private ImageView iv_image;
    private ImageView iv_circle;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;

    public MessageHolder(Context context, View convertView, MyMessageAdapter.OnItemClickListener onItemClickListener) {
        super(context, convertView);
        iv_image = getView(convertView, Res.getWidgetID("iv_image"));
        iv_circle = getView(convertView, Res.getWidgetID("iv_circle"));
        tv_title = getView(convertView, Res.getWidgetID("tv_title"));
        tv_time = getView(convertView, Res.getWidgetID("tv_time"));
        tv_content = getView(convertView, Res.getWidgetID("tv_content"));
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        MessageBean bean = (MessageBean) data;
        // Only messageType 1 counts as personal; any other value, including 0, takes the system
        // branch.
        if ( bean.messageType==1){//个人消息
            iv_image.setImageResource(Res.getMipMapID("icon_message_personal"));
            // Only isRead equal to 0 shows the dot; any other value counts as read.
            if (bean.isRead==0){//未读
                iv_circle.setVisibility(View.VISIBLE);
            }else{//已读
                iv_circle.setVisibility(View.GONE);
            }
        }else{//系统消息
            iv_image.setImageResource(Res.getMipMapID("icon_message_system"));
            // This defaults to 0 when nothing is stored, so every system message with a positive
            // createTime then shows the dot. For example, a stored 1000 with createTime 1500 shows
            // it, while createTime 1000 hides it.
            long lastReadTime=Utils.obtainLongData(context,"messagetime",0);
            if (lastReadTime<bean.createTime){
                iv_circle.setVisibility(View.VISIBLE);
            }else{//已读
                iv_circle.setVisibility(View.GONE);
            }
        }
        tv_title.setText(bean.title);
        tv_content.setText(bean.summary);
        // A createTime of 0 or less leaves the time blank instead of formatting it.
        tv_time.setText(bean.createTime>0?Utils.getTimeValueForNews(String.valueOf(bean.createTime)):"");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onItemClickListener!=null) onItemClickListener.itemClick(bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
