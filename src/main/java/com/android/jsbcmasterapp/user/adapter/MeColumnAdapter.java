/*
 * Binds menu cells to MeColumnHolder views, one item_me_column view per bean. Each bind hands the
 * holder both the position and the bean.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.user.MeColunmBean;

import java.util.List;

/** The "me" page's menu cells. */
public class MeColumnAdapter extends RecyclerView.Adapter<MeColumnHolder> {
    private final Context context;
    private final List<MeColunmBean> list;

    public MeColumnAdapter(Context context, List<MeColunmBean> list) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so the caller's later changes show
        // after a notify call.
        this.list = list;
    }

    @Override
    public MeColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MeColumnHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_me_column"), parent, false));
    }

    @Override
    public void onBindViewHolder(MeColumnHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
