/*
 * Shows a chat room's message history in an XRecyclerView that is pinned to the bottom.
 * refreshMsgHistory(true) loads the first page when the view is created; each pull-to-refresh
 * calls it with false, passing the top row's id as OrderIndex and putting the returned rows above
 * the existing ones. isComplate stops a second request from starting while one is still running.
 * addNewMsg adds live messages and either scrolls to them or shows newmsg_btn when the reader has
 * scrolled up. Every scroll goes through resetListPosition, which posts a delayed
 * scrollToPositionWithOffset with stack-from-end enabled.
 */
package com.android.jsbcmasterapp.livehddetail.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.livehddetail.adapter.ChatAdapter;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class LiveChatFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    private XRecyclerView livemsg_listview;
    private View newmsg_btn;
    private List<CommentBean> replyList;
    private ChatAdapter adapter;
    public String roomId;
    public String globalId;
    /**
     * Copied into the adapter once in onCreateView, so it must be set before then; later changes
     * do not reach the adapter.
     */
    public int ChatIsNetEase;
    private int newDataSize;
    /**
     * "0" is sent for the first load; later pulls send the id of the row at the top.
     */
    private String OrderIndex = "0";
    LinearLayoutManager linearLayoutManager;

    private View loading_tv;
    /**
     * False from the moment a request is sent until a non-null response has been handled;
     * onRefresh checks it before starting a new request.
     */
    private boolean isComplate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment");
        View view = inflater.inflate(Res.getLayoutID("liveinteract_layout"), container, false);
        getView(view, Res.getWidgetID("chat_bg"));

        livemsg_listview = (XRecyclerView) getView(view, Res.getWidgetID("livemsg_listview"));
        newmsg_btn = getView(view, Res.getWidgetID("newmsg_btn"));
        loading_tv = getView(view, Res.getWidgetID("loading_tv"));
        newmsg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Scrolls to the adapter's item count, which puts the list at its bottom, and
                // hides the button.
                resetListPosition(adapter.getItemCount(), 100);
                newmsg_btn.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 布局类型
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // 设置方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        livemsg_listview.setLayoutManager(linearLayoutManager);

        livemsg_listview.setLoadingMoreEnabled(false);
        livemsg_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh()
            {
                // If a request is still running, the spinner is closed without sending another, so
                // overlapping pulls do not ask for the same page twice.
                if (isComplate)
                {
                    refreshMsgHistory(false);
                }
                else
                {
                    livemsg_listview.refreshComplete();
                }
            }

            @Override
            public void onLoadMore()
            {

            }
        });

        livemsg_listview.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Once the last row is on screen, the new-message button is no longer needed and
                // is hidden.
                if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1)
                {
                    if (newmsg_btn.isShown())
                        newmsg_btn.setVisibility(View.GONE);
                }
            }
        });
        adapter = new ChatAdapter(getActivity());
        adapter.ChatIsNetEase = ChatIsNetEase;
        livemsg_listview.setAdapter(adapter);

        // Called with true: the first load replaces the list and scrolls to the bottom.
        refreshMsgHistory(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment");
        return view;
    }

    private void refreshMsgHistory(final boolean isMore)
    {
        // With true or with no rows yet, the request starts from "0"; otherwise it sends the id of
        // replyList's first row.
        if (isMore || replyList == null || replyList.isEmpty())
        {
            OrderIndex = "0";
        }
        else
        {
            OrderIndex = replyList.get(0).id;
        }
        newDataSize = 0;
        // Set before the request goes out, so onRefresh ignores pulls until this response is
        // handled.
        isComplate = false;
        HomBiz.getInstance().chatRecordList(getActivity(), globalId, OrderIndex, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<CommentBean> list)
            {
                // An empty result closes the spinner and leaves the list as it is; a later pull
                // asks again.
                if (list != null)
                {
                    livemsg_listview.refreshComplete();
                    loading_tv.setVisibility(View.GONE);
                    if (list == null || list.isEmpty())
                    {
                        isComplate = true;
                        return;
                    }
                    // 对集合进行反转
                    Collections.reverse(list);
                    newDataSize = list.size();
                    // The response has been reversed at this point; true replaces replyList, false
                    // puts these rows at index 0 above the existing ones.
                    if (isMore)
                    {
                        replyList = list;
                    }
                    else
                    {
                        if (replyList == null)
                        {
                            replyList = new ArrayList<CommentBean>();
                            replyList.addAll(list);
                        }
                        else
                        {
                            replyList.addAll(0, list);
                        }
                    }
                    // The adapter shares replyList itself, so the prepends and replacements made
                    // here are what it draws.
                    adapter.list = replyList;
                    adapter.notifyDataSetChanged();
                    // The first load jumps to the end; a prepend of, for example, 20 rows scrolls
                    // to position 21, just past the new rows, so the view stays near what was on
                    // screen before.
                    if (isMore)
                        resetListPosition(adapter.getItemCount(), 100);
                    else
                        resetListPosition(list.size() + 1, 100);
                    // Only a non-null response reaches this point and marks the request as
                    // finished.
                    isComplate = true;
                }

            }
        });

    }

    private void resetListPosition(final int position, int delayMillis)
    {

        // Stack-from-end is set on every call so the rows fill from the bottom, and the delay lets
        // the adapter lay out new rows before the scroll.
        livemsg_listview.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // 列表从底部开始排列
                linearLayoutManager.setStackFromEnd(true);
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }, delayMillis);
    }

    public void addNewMsg(String msg, boolean isLocal)
    {
        if (adapter != null)
        {
            // A message from the local user always scrolls to the bottom, wherever the reader is.
            if (isLocal)
            {
                adapter.addNewMsg(msg, isLocal);
                resetListPosition(adapter.getItemCount(), 100);
            }
            else
            {
                // 获取最后一个可见索引
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                // The last visible position is read before the message is added and compared with
                // the item count after it.
                adapter.addNewMsg(msg, isLocal);
                // 最后一个最否可见
                if (lastPosition < adapter.getItemCount() - 1)
                {
                    // The reader is above the bottom, so the view does not jump; the button offers
                    // the scroll instead.
                    newmsg_btn.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (newmsg_btn.isShown())
                        newmsg_btn.setVisibility(View.GONE);
                    // The reader was already at the bottom, so the list follows the new message.
                    resetListPosition(adapter.getItemCount(), 100);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause()
    {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume()
    {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment");
    }

    @Override
    public void onStart()
    {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment");
    }
}
