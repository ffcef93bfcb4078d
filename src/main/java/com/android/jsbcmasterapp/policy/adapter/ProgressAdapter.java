/*
 * Binds ProgressBean steps to rows inflated from item_progress, and each row's two texts are set
 * straight from the bean. The adapter keeps the caller's list object, so a caller that changes the
 * list must notify the adapter itself.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;

import java.util.ArrayList;

/** The steps of a question's handling, one row each: what was done and when. */
public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.Holder> {
    private final Context context;
    private final ArrayList<ProgressBean> list;

    public ProgressAdapter(Context context, ArrayList<ProgressBean> list) {
        this.context = context;
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_content, tv_time;

        /**
         * Views are looked up once per row, so binding only sets texts.
         */
        Holder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(Res.getWidgetID("tv_content"));
            tv_time = (TextView) view.findViewById(Res.getWidgetID("tv_time"));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(Res.getLayoutID("item_progress"), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Both strings are shown as they come, with no formatting of the time.
        holder.tv_content.setText(list.get(position).content);
        holder.tv_time.setText(list.get(position).createTime);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly.
        return list.size();
    }
}
