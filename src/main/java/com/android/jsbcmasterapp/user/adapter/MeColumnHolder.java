/*
 * Binds one entry of the personal column list: the MeColunmBean's pos picks the title and icon
 * from UserFragment's shared arrays, a flag shows or hides a red-dot view, and a click passes the
 * same pos to MeRedirectUtil.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.MeColunmBean;
import com.android.jsbcmasterapp.user.MeRedirectUtil;
import com.android.jsbcmasterapp.user.UserFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 个人栏目
 */
public class MeColumnHolder extends BaseViewHolder {

    private TextView circle;
    private ImageView iv_icon;
    private TextView tv_name;

    public MeColumnHolder(Context context, View convertView) {
        super(context, convertView);
        circle = getView(convertView, Res.getWidgetID("circle"));
        iv_icon = getView(convertView, Res.getWidgetID("iv_icon"));
        tv_name = getView(convertView, Res.getWidgetID("tv_name"));
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        MeColunmBean bean = (MeColunmBean) data;
        // pos is 1-based, so pos 1 reads index 0 of both titles and imgs; pos must run from 1 to
        // the arrays' length or the lookup throws ArrayIndexOutOfBoundsException.
        tv_name.setText(UserFragment.titles[bean.pos - 1]);
        iv_icon.setImageResource(UserFragment.imgs[bean.pos - 1]);
        if (bean.isShowCircle) {//显示小红点
            circle.setVisibility(View.VISIBLE);
        } else {
            circle.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, replacing the one left by a previous item when
        // the view is reused, so a click redirects by the bean bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MeRedirectUtil.redirectByPosition(context, bean.pos);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
