/*
 * Abstract RecyclerView holder that also serves as an item for the expandable list adapter. The
 * adapter binds through onUpdateViews, which adjusts the divider for news items and then passes
 * the position and bean to the subclass's refreshUi. The constructor sizes the optional
 * list_divider view and, in debug mode, adds a label that shows each item's article type.
 * startActivity launches through the holder's context with a slide-in animation, so that context
 * has to be an Activity.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.expandablerecycler.viewholder.AbstractAdapterItem;

/**
 * RecyclerView通用的ViewHolder
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements AbstractAdapterItem {
    protected LayoutInflater inflater;
    protected Context context;
    public View itemView;
    public CheckAllChooseListener checkAllChooseListener;
    protected View line;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // list_divider is optional; when present, its height is set once here and its visibility
        // is set per item in onUpdateViews.
        this.line = getView(itemView, Res.getWidgetID("list_divider"));
        if (line != null) {
            NewsHolderUtil.setDividerHeight(context, line);
        }

        if (AppSettingConfig.DEBUGMODE) {
            // In debug mode the item root is cast to ViewGroup, so it has to be one; the overlay
            // label is added only when the layout does not already contain that id.
            ViewGroup viewGroup = (ViewGroup) itemView;
            TextView view = (TextView) itemView.findViewById(R.id.artcle_type);
            if (view == null) {
                view = new TextView(context);
                view.setBackgroundColor(Color.parseColor("#50000000"));
                view.setTextColor(Color.WHITE);
                view.setId(R.id.artcle_type);
                viewGroup.addView(view);
            }
        }
    }

    protected <T extends View> T getView(View view, int id) {
        // Unlike BaseFragment's version, this one does not accept a null root view.
        return (T) view.findViewById(id);
    }

    public abstract void refreshUi(int position, BaseBean data);

    public void startActivity(Intent intent) {
        // The cast that follows requires context to be an Activity; the animation applies to the
        // launch just made.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }

    @Override
    public View getLayoutResId() {
        //该方法需要返回整个item的视图
        return itemView;
    }

    @Override
    public void onBindViews(View itemView) {
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        //刷新数据
        if (model instanceof NewsListBean) {
            NewsListBean bean = (NewsListBean) model;
            if (AppSettingConfig.DEBUGMODE) {
                TextView textView = (TextView) itemView.findViewById(R.id.artcle_type);
                if (textView != null) {
                    textView.setText("articleType:" + bean.articleType);
                }
            }
            if (line != null) {
                // Items flagged hasMoreTopic hide their divider and all other news items show it;
                // a recycled holder is reset on every bind.
                if (bean.hasMoreTopic) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }

        // Every model reaches refreshUi, news or not, and each has to be a BaseBean or the cast
        // throws.
        refreshUi(position, (BaseBean) model);
    }


    @Override
    public void onSetViews() {

    }

    /**
     * Stored for subclasses to use; the base class never calls it.
     */
    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        this.checkAllChooseListener = checkAllChooseListener;
    }
}
