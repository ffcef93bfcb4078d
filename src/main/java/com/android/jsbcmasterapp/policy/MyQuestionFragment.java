/*
 * Shows the signed-in user's own questions as a paged list in an XRecyclerView, or a login prompt
 * when no one is signed in. initData is the single entry point for every load. It is called on
 * first view, pull-to-refresh, load-more, the reload button and the local broadcast. It picks one
 * of three panels: not logged in, no network, or the list. The list and the adapter share one
 * ArrayList. Each load either replaces it or appends to it. Pages are keyed by the publishTime of
 * the last shown item, not by a page number.
 */
package com.android.jsbcmasterapp.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:我的提问列表
 */

public class MyQuestionFragment extends BaseFragment {

    private int layout_id;
    /**
     * Passed unchanged to HomBiz.allPoliticsQuestion. The not-logged-in branch of initData only
     * applies while it equals 2.
     */
    private int type = 2;//我的提问相关的列表
    /**
     * Paging cursor sent to the server. It is 0 for a first page or refresh. On load-more it is
     * the publishTime of the last item already shown.
     */
    private long orderIndex = 0;//最后一条index
    private int pageSize = 10;
    private LinearLayout ll_no_question;//没有内容
    private LinearLayout ll_no_net;//没有网络
    private TextView tv_reload;//重新加载
    private RelativeLayout rl_unlogin;//未登录
    private TextView tv_login;//登录
    private RelativeLayout rl_question;//有内容
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;

    public static final int REQUEST_LOGIN = 1;

    /**
     * Never null. The same instance is handed to newsAdapter.list on every update, so changing it
     * changes what the adapter shows.
     */
    private ArrayList<NewsListBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Besides returning the layout resource, this adds the centred title and the right-hand
        // back views to the toolbar. initView later writes the title text into tv_title.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"),null));
        layout_id = Res.getLayoutID("fragment_my_question");
        return layout_id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData(false);
        initListener();
    }

    private void initView(View view) {
        ll_no_question = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_question"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        rl_unlogin = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_unlogin"));
        tv_login = (TextView) view.findViewById(Res.getWidgetID("tv_login"));
        rl_question = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_question"));
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("xRecyclerView"));
        // Styles the login button using two drawable/colour pairs, one red and one gray.
        // NewsHolderUtil chooses between them.
        NewsHolderUtil.setFooterFilterColor(tv_login, Res.getDrawableID("red_empty_textview_circle_shape"), Res.getColor("main_red_light"),
                Res.getDrawableID("gray_empty_textview_circle_shape"), Res.getColor("list_news_source_light"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
        // tv_title and view_line are not declared here, so they come from BaseFragment. This only
        // works after getLayoutId has set up the toolbar.
        tv_title.setText(getResources().getString(Res.getStringID("my_question")));
        view_line.setVisibility(View.VISIBLE);
    }

    /**
     * isLoadMore decides three things: which XRecyclerView "complete" call ends the spinner,
     * whether the cursor comes from the last item, and whether results append or replace. Every
     * branch calls refreshComplete, so the spinner stops even when no request is made.
     */
    private void initData(boolean isLoadMore) {
        if (!Configs.isLogin(getActivity()) && type == 2) {//未登录
            refreshComplete(isLoadMore);
            // A logged-out user must not keep seeing the previous user's questions, so any loaded
            // items are cleared before the login panel is shown.
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_question.setVisibility(View.GONE);
            rl_unlogin.setVisibility(View.VISIBLE);
            rl_question.setVisibility(View.GONE);
        } else {
            rl_unlogin.setVisibility(View.GONE);
            rl_question.setVisibility(View.VISIBLE);
            //有网无网络判断
            if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {//没网
                refreshComplete(isLoadMore);
                if (list != null && list.size() != 0) {
                    list.clear();
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                }
                ll_no_net.setVisibility(View.VISIBLE);
            } else {//有网络
                ll_no_net.setVisibility(View.GONE);
                // Example: if the last shown item has publishTime 1700, the next page request is
                // sent with orderIndex 1700. An empty list falls back to 0, so a first page is
                // requested.
                if (isLoadMore && list != null && !list.isEmpty()) {
                    orderIndex = list.get(list.size() - 1).publishTime;
                } else {
                    orderIndex = 0;
                }
                // Requests pageSize (10) items starting after orderIndex. The callback reads
                // isLoadMore from the enclosing call.
                HomBiz.getInstance().allPoliticsQuestion(getActivity(), type, orderIndex, pageSize, new OnHttpRequestListener<List<NewsListBean>>() {
                    @Override
                    public void onResult(int errcode, String msg, List<NewsListBean> result) {
                        // Runs before the result is checked, so a failed or empty response still
                        // ends the refresh or load-more animation.
                        refreshComplete(isLoadMore);
                        if (result != null && result.size() > 0) {
                            // A refresh replaces the whole list. A load-more appends the new page
                            // behind the items already shown.
                            if (!isLoadMore) {
                                list.clear();
                            }
                            list.addAll(result);
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();
                            if (list.size() > 0) {
                                ll_no_question.setVisibility(View.GONE);
                            } else {
                                ll_no_question.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // An empty or null result on load-more leaves the list and panels
                            // unchanged. On a refresh it clears the list and shows the "no
                            // questions" panel.
                            if (!isLoadMore) {
                                if (list != null && list.size() != 0) {
                                    list.clear();
                                    newsAdapter.list = list;
                                    newsAdapter.notifyDataSetChanged();
                                }
                                ll_no_question.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * XRecyclerView tracks refresh and load-more separately. Ending the wrong one would leave the
     * other spinner running.
     */
    private void refreshComplete(boolean isLoadMore) {
        if (isLoadMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Every receiver registered for this action is told to reload, including this
                // fragment's own localReceiver. That receiver runs initData(false) once more.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
            }

            @Override
            public void onLoadMore() {
                    // A load-more request is sent even when the last page came back empty. In that
                    // case it just ends the spinner.
                    initData(true);
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });//重新加载
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started from the hosting activity, so the REQUEST_LOGIN
                // result goes to that activity, not to this fragment.
                getActivity().startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), REQUEST_LOGIN);//登录
            }
        });
        rl_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the list area opens the submit screen when logged in, otherwise the
                // login screen, without a request code.
                if (Configs.isLogin(getActivity())) {
                    getActivity().startActivity(new Intent(getActivity(), SubmitQuestionActivity.class));
                } else {
                    getActivity().startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                }
            }
        });//我要提问
        // The receiver is registered here and unregistered in onDestroy. It therefore stays active
        // between onDestroyView and onDestroy; a view built again registers it once only.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }
    /**
     * Refreshes from page one whenever another component broadcasts action 109 on the shared local
     * action. Other action values are ignored.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionType = intent.getIntExtra("action", 0);
            if(actionType == 109){
                initData(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver before the superclass teardown. This is the counterpart of the
        // registration in initListener.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }
}
