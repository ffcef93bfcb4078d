/*
 * Shows a paged list of comments for one item, identified by the globalId given to the
 * constructor, with pull-to-refresh, load-more, an offline placeholder and a reply box.
 * onViewCreated binds views, installs listeners and loads data, in that order. Refresh, a finished
 * reply, an adapter update and the reload button all go through getComment(false), while load-more
 * calls getComment(true). getComment keeps pageIndex and mlist as the shared paging state and
 * hands the current list to the adapter after each response.
 */
package com.android.jsbcmasterapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentListAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseFragment implements XRecyclerView.LoadingListener, CommentListAdapter.OnUpdateListener {
    private LinearLayout ll_no_net;
    private LinearLayout ll_no_data;
    private TextView tv_send;
    private TextView tv_reload;
    private TextView reply_edittext;
    private ImageView iv_back;
    private XRecyclerView comment_recyclerView;
    private CommentListAdapter commentListAdapter;
    /**
     * Page number of the last request; reset to 1 on every refresh and advanced by one only for a
     * load-more on a non-empty list.
     */
    public int pageIndex = 1;
    private String globalId;
    private List<CommentBean> mlist;
    private ReplyDialog replyDialog;//回复对话框
    private KeyboardWatcher keyboardWatcher;//监听软键盘的状态

    @SuppressLint("ValidFragment")
    public CommentListFragment(String globalId) {
        this.globalId = globalId;

    }

    /**
     * Besides returning the content layout id, attaches the title and back views to the base
     * class's bar and shows its divider line when there is one.
     */
    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"),null));
        if (view_line != null) view_line.setVisibility(View.VISIBLE);
        return Res.getLayoutID("comment_list_activity");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        tv_send = view.findViewById(Res.getWidgetID("tv_send"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        reply_edittext = view.findViewById(Res.getWidgetID("reply_edittext"));
        iv_back = view.findViewById(Res.getWidgetID("iv_back"));

        // tv_title is a base-class field and may be null, so the title text and style are set only
        // when it exists.
        if (tv_title != null) {
            tv_title.setText("评论");
            tv_title.setTextColor(Res.getColor("list_news_title_light"));
            tv_title.setTextSize(20);
        }

        comment_recyclerView = (XRecyclerView) getView(view,Res.getWidgetID("comment_recyclerView"));
        ViewTool.setListviewStyleVertical(getActivity(), comment_recyclerView);
        commentListAdapter = new CommentListAdapter(getActivity());
        // The adapter calls back through update(), which reloads the first page.
        commentListAdapter.updateListener = this;
        reply_edittext.setBackgroundResource(Res.getDrawableID("reply_edittext"));
        comment_recyclerView.setAdapter(commentListAdapter);
        comment_recyclerView.setLoadingListener(this);

        reply_edittext.setBackgroundResource(Res.getDrawableID("newreply_text"));

    }

    private void initListener() {
        // Hiding the soft keyboard also dismisses the reply dialog if one was created, so closing
        // the keyboard closes the dialog with it.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean keyboardOn, int height) {
                if (keyboardOn == false && replyDialog != null) {
                    replyDialog.dismiss();
                }
            }
        });
        reply_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Logged-in users get one ReplyDialog, created lazily and then reused, with its
                // globalId set before every show. Other users are sent to the login screen, which
                // is started by class name.
                if (Configs.isLogin(getActivity())) {
                    if (replyDialog == null) {
                        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {
                            @Override
                            public void finish() {
                                // When the dialog reports finish, the empty placeholder is hidden
                                // and page 1 is reloaded, so a new comment can appear in the list.
                                ll_no_data.setVisibility(View.GONE);
                                getComment(false);
                            }
                        });

                    }
                    replyDialog.globalId = globalId;
                    replyDialog.show();
                } else {
                    startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    redirectTransition();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initData() {
        // Network state 0 is treated as offline: the placeholder shows and no request is made. The
        // reload button checks again, showing a toast while still offline and loading page 1 once
        // a connection exists.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            ll_no_net.setVisibility(View.VISIBLE);
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                        ToastUtils.showToast(getActivity(), "无网络");
                    } else {
                        getComment(false);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            getComment(false);
        }
    }

    private void getComment(final boolean isLoadMore) {
        // Example: after page 1 has loaded comments, onLoadMore requests page 2; if mlist is still
        // null or empty, load-more falls back to page 1.
        if (isLoadMore && mlist != null && !mlist.isEmpty()) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        // The callback first ends whichever XRecyclerView gesture started the call. It then
        // appends the page to mlist on load-more, or replaces mlist with the new list on refresh,
        // and shows the no-data view when the result is null or empty.
        HomBiz.getInstance().commentList(getActivity(), globalId, pageIndex, 1, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<CommentBean> list) {
                ll_no_net.setVisibility(View.GONE);
                if (isLoadMore) {
                    comment_recyclerView.loadMoreComplete();
                } else {
                    comment_recyclerView.refreshComplete();
                }

                if (isLoadMore) {
                    if (mlist == null) {
                        mlist = new ArrayList<>();
                    }
                    mlist.addAll(list);
                } else {
                    mlist = list;
                }
                if (mlist == null || mlist.size() <= 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                commentListAdapter.setData(mlist);
            }
        });
    }

    @Override
    public void onRefresh() {
        getComment(false);
    }

    @Override
    public void onLoadMore() {
        getComment(true);
    }

    @Override
    public void update() {
        getComment(false);
    }
}
