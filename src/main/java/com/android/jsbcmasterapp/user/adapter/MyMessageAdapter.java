/*
 * Shows message beans in MessageHolder rows built from item_message. The click listener given at
 * construction goes to every holder when it is created, and each bind passes the position and the
 * bean.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.user.MessageBean;

import java.util.List;

/** The user's messages. */
public class MyMessageAdapter extends RecyclerView.Adapter<MessageHolder> {
    public interface OnItemClickListener {
        void itemClick(MessageBean bean);
    }

    private final Context context;
    /**
     * The caller's list is kept by reference, so edits to it appear here once the adapter is
     * notified.
     */
    private final List<MessageBean> list;
    private final OnItemClickListener onItemClickListener;

    public MyMessageAdapter(Context context, List<MessageBean> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once per holder, not on each bind, so every reused row reports
        // clicks to the same listener.
        return new MessageHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_message"), parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
