/*
 * Pages the user's messages into a final list held by MyMessageAdapter, using the last message's
 * orderIndex as the cursor and appending each page. After every page and every tap it recomputes
 * whether anything is unread and broadcasts the answer with action 101. Personal messages are
 * marked read one by one on the server. System messages share one stored timestamp, "messagetime",
 * so opening one also counts every older system message as seen.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.MessageBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.user.adapter.MyMessageAdapter;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages, ten a page, the next page loaded at the end of the list. Opening one marks
 * it read (personal) or seen (system) and opens its article.
 */
public class MyMessageFragment extends BaseFragment {
    /**
     * The list is final and shared with the adapter by reference. Rows are only ever appended to
     * it, never replaced.
     */
    private final ArrayList<MessageBean> list = new ArrayList<>();
    private MyMessageAdapter adapter;
    private boolean isLoading;
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_my_message");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID("my_message"));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("rv_message"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyMessageAdapter(getActivity(), list, new MyMessageAdapter.OnItemClickListener() {
            @Override
            public void itemClick(MessageBean bean) {
                open(bean);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom, and also when the content is too
                // short to scroll. A short first page therefore asks for the next one on any
                // scroll event.
                if (!recyclerView.canScrollVertically(1)) {
                    load();
                }
            }
        });
        // The first page loads once, when the view is created; there is no reload on resume.
        load();
    }

    /** The next page: the one after the last message held. */
    private void load() {
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        // 0 asks for the first page. Otherwise the last held message's orderIndex continues the
        // paging from there.
        long orderIndex = list.isEmpty() ? 0 : list.get(list.size() - 1).orderIndex;
        UserBiz.getInstance().getMessageList(getActivity(), orderIndex, 0, new OnHttpRequestListener<ArrayList<MessageBean>>() {
            @Override
            public void onResult(int code, String msg, ArrayList<MessageBean> data) {
                isLoading = false;
                // The response code is not checked; only null data ends the load. hasMore stays as
                // it was, so scrolling can retry.
                if (data == null || getActivity() == null) {
                    return;
                }
                // A page of exactly ten keeps paging on. A shorter page, say 4, stops paging for
                // the life of this fragment.
                hasMore = data.size() == 10;
                list.addAll(data);
                adapter.notifyDataSetChanged();
                showUnread();
            }
        });
    }

    private void open(MessageBean bean) {
        // messageType 1 is personal. If it is still unread, it is marked read locally at once and
        // on the server, with no callback.
        if (bean.messageType == 1) {
            if (bean.isRead == 0) {
                bean.isRead = 1;
                UserBiz.getInstance().messageRead(getActivity(), bean.messageId, null);
            }
        } else if (bean.createTime > Utils.obtainLongData(getActivity(), "messagetime", 0)) {
            Utils.saveLongData(getActivity(), "messagetime", bean.createTime);
        }
        adapter.notifyDataSetChanged();
        showUnread();
        // A bare NewsListBean is built from the message's article fields only so it can be passed
        // to Route.
        NewsListBean article = new NewsListBean();
        article.globalId = bean.globalId;
        article.articleType = bean.articleType;
        article.extraId = bean.extraId;
        article.title = bean.title;
        article.Route(getActivity(), article);
    }

    /** Tells the "me" page whether a message is still unread (its red dot). */
    private void showUnread() {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                .putExtra("action", 101).putExtra("isShow", hasUnread(getActivity(), list)));
    }

    /** Whether one of these messages is still unread: a personal one not read, a system one newer than the last seen. */
    public static boolean hasUnread(Context context, List<MessageBean> list) {
        long seen = Utils.obtainLongData(context, "messagetime", 0);
        boolean unread = false;
        for (MessageBean bean : list) {
            // Each message's test is OR-ed into the result, and the loop never stops early. An
            // empty list gives false.
            unread |= bean.messageType == 1 ? bean.isRead == 0 : bean.createTime > seen;
        }
        return unread;
    }
}
