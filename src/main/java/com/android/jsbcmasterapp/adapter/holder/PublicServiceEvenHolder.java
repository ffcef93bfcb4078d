/*
 * Binds a service node to a title and a grid of its children, padding odd-sized lists so the last
 * grid cell is a blank placeholder. The grid adapter is rebuilt on each bind. A click routes the
 * tapped child unless the child is a placeholder or Utils.isNotFastClick() rejects the click.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.PublicServiceGridAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PublicServiceEvenHolder extends BaseViewHolder {

    private TextView tv_nodeName;

    private MyGridView gridView;

    public PublicServiceEvenHolder(Context context, View v) {
        super(context, v);
        tv_nodeName = (TextView) v.findViewById(Res.getWidgetID("tv_nodeName"));
        gridView = (MyGridView) v.findViewById(Res.getWidgetID("gridView"));
    }

    @Override
    public void refreshUi(int position, BaseBean item) {
        final NewsListBean bean = (NewsListBean) item;
        tv_nodeName.setText(bean.nodeName);
        // Exactly three children stay as they are. The padding is added to bean.childList itself,
        // so the next bind sees an even size and does not pad again: 5 children become 6 on the
        // first bind and stay 6.
        if (3 != bean.childList.size() && bean.childList.size() % 2 == 1) {
            //补齐一个空白占位
            NewsListBean emptyItem = new NewsListBean();
            emptyItem.isHideContent = true;
            bean.childList.add(emptyItem);
        }
        final PublicServiceGridAdapter adapter = new PublicServiceGridAdapter(context, bean.childList);
        gridView.setFocusable(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // Placeholder items created above carry isHideContent, so tapping them does
                // nothing.
                if (Utils.isNotFastClick() && !bean.childList.get(position).isHideContent) {
                    bean.childList.get(position).Route(context, bean.childList.get(position));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }
}
