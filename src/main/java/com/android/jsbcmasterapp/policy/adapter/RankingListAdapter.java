/*
 * Binds RankingBean entries to rows inflated from item_ranking. The list is kept as the caller's
 * object, so the order it arrives in is both the order and the rank shown.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

/** The department ranking: place, name, counts and score, in the order given. */
public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.Holder> {
    private final Context context;
    private final ArrayList<RankingBean> list;

    public RankingListAdapter(Context context, ArrayList<RankingBean> list) {
        this.context = context;
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_rank, tv_name, tv_count;
        ScaleRatingBar ratingBar;

        Holder(View view) {
            super(view);
            tv_rank = (TextView) view.findViewById(Res.getWidgetID("tv_rank"));
            tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
            tv_count = (TextView) view.findViewById(Res.getWidgetID("tv_count"));
            ratingBar = (ScaleRatingBar) view.findViewById(Res.getWidgetID("ratingBar"));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(Res.getLayoutID("item_ranking"), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RankingBean bean = list.get(position);
        // The rank is the row's position plus one, not a field: the first entry shows 1, so a
        // re-sorted list re-ranks.
        holder.tv_rank.setText(String.valueOf(position + 1));
        holder.tv_name.setText(bean.name);
        // Handled over received, e.g. handled 12 and received 30 show 12/30.
        holder.tv_count.setText(bean.handled + "/" + bean.received);
        // The score goes to the star bar as given, fractions included, e.g. 3.5.
        holder.ratingBar.setRating(bean.score);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
