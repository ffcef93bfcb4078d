/*
 * Shows a service node as three fixed tiles for its first three children, then a grid for any
 * remaining ones. refreshUi always fills the tiles through setFirstThreeData. With exactly three
 * children it then drops the grid adapter and draws a thick divider; otherwise it builds a grid
 * over the rest and draws a thin one. Tiles and grid cells route their own child when tapped.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.PublicServiceGridAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class PublicServiceThreeHolder extends BaseViewHolder {

    /**
     * view
     */
    private TextView tv_nodeName, tv_left_title, tv_left_content,
            tv_right_up_title, tv_right_up_content, tv_right_down_title, tv_right_down_content;
    private LinearLayout ll_left;
    private RelativeLayout rl_right_up, rl_right_down;
    private ItemColorFilterImageView iv_left, iv_right_up, iv_right_down;
    private View bottom_line;

    private MyGridView gridView;

    public PublicServiceThreeHolder(Context context, View v) {
        super(context, v);

        tv_nodeName = (TextView) v.findViewById(Res.getWidgetID("tv_nodeName"));
        tv_left_title = (TextView) v.findViewById(Res.getWidgetID("tv_left_title"));
        tv_left_content = (TextView) v.findViewById(Res.getWidgetID("tv_left_content"));

        iv_left = (ItemColorFilterImageView) v.findViewById(Res.getWidgetID("iv_left"));
        iv_right_up = (ItemColorFilterImageView) v.findViewById(Res.getWidgetID("iv_right_up"));
        iv_right_down = (ItemColorFilterImageView) v.findViewById(Res.getWidgetID("iv_right_down"));

        tv_right_up_title = (TextView) v.findViewById(Res.getWidgetID("tv_right_up_title"));
        tv_right_up_content = (TextView) v.findViewById(Res.getWidgetID("tv_right_up_content"));

        tv_right_down_title = (TextView) v.findViewById(Res.getWidgetID("tv_right_down_title"));
        tv_right_down_content = (TextView) v.findViewById(Res.getWidgetID("tv_right_down_content"));

        ll_left = (LinearLayout) v.findViewById(Res.getWidgetID("ll_left"));
        rl_right_up = (RelativeLayout) v.findViewById(Res.getWidgetID("rl_right_up"));
        rl_right_down = (RelativeLayout) v.findViewById(Res.getWidgetID("rl_right_down"));

        bottom_line = v.findViewById(Res.getWidgetID("bottom_line"));

        gridView = (MyGridView) v.findViewById(Res.getWidgetID("gridView"));
    }

    @Override
    public void refreshUi(int position, BaseBean item) {
        final NewsListBean bean = (NewsListBean) item;
        tv_nodeName.setText(bean.nodeName);
        // childList must hold at least three items: setFirstThreeData reads indices 0 to 2 and
        // throws IndexOutOfBoundsException for fewer.
        ArrayList<NewsListBean> childList = bean.childList;
        //如果孩子正好三个的话,则只显示第一排布局
        if (3 == bean.childList.size()) {
            setFirstThreeData(bean, childList);
            // No grid: a reused holder drops the items of the node it showed before.
            gridView.setAdapter(null);
            //设置横线的高度
            ViewGroup.LayoutParams layoutParams = bottom_line.getLayoutParams();
            // With exactly three children the divider is 10 dp, converted to pixels by
            // Utils.dip2px, and stands alone below the tiles.
            layoutParams.height = Utils.dip2px(context, 10);
            bottom_line.setLayoutParams(layoutParams);
        }
        else {
            // With more than three children the tiles are filled the same way, but the divider
            // drops to 1 dp because the grid follows it.
            setFirstThreeData(bean, childList);
            //设置横线的高度
            ViewGroup.LayoutParams layoutParams = bottom_line.getLayoutParams();
            layoutParams.height = Utils.dip2px(context, 1);
            bottom_line.setLayoutParams(layoutParams);
            //其余的孩子显示在GridView中
            final List<NewsListBean> gridChildren = bean.childList.subList(3, bean.childList.size());
            final PublicServiceGridAdapter adapter = new PublicServiceGridAdapter(context, gridChildren);
            gridView.setFocusable(false);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(v, position, this);
                    // Indexes gridChildren, not bean.childList, so the grid position needs no
                    // offset of 3. Items flagged isHideContent and clicks rejected by
                    // Utils.isNotFastClick() are ignored.
                    if (Utils.isNotFastClick() && !gridChildren.get(position).isHideContent) {
                        gridChildren.get(position).Route(context, gridChildren.get(position));
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        }
    }

    /**
     * Fills the left, upper-right and lower-right tiles from children 0, 1 and 2. The listeners
     * are set anew on each bind and capture this call's list, so a recycled holder routes the
     * current node's children.
     */
    private void setFirstThreeData(NewsListBean bean, final ArrayList<NewsListBean> list) {
        tv_left_title.setText(list.get(0).title);
        tv_left_content.setText(list.get(0).summary);
        NewsHolderUtil.showImage(context, iv_left, list.get(0), false);

        ll_left.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                list.get(0).Route(context, list.get(0));
            }
        });

        tv_right_up_title.setText(list.get(1).title);
        tv_right_up_content.setText(list.get(1).summary);
        NewsHolderUtil.showImage(context, iv_right_up, list.get(1), false);

        rl_right_up.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                list.get(1).Route(context, list.get(1));
            }
        });

        tv_right_down_title.setText(list.get(2).title);
        tv_right_down_content.setText(list.get(2).summary);
        NewsHolderUtil.showImage(context, iv_right_down, list.get(2), false);

        rl_right_down.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                list.get(2).Route(context, list.get(2));
            }
        });
    }
}
