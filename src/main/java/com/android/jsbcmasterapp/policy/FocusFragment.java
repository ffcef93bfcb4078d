/*
 * Shows a paged list of question items loaded through HomBiz.allPoliticsQuestion for the type
 * given to newInstance. For type 2 a login is needed: when Configs.isLogin is false, the list is
 * emptied and a login prompt shown, and its button opens the login activity through the parent
 * fragment's activity. initData is the one loading path for the first load, pull-to-refresh,
 * load-more, the reload button and a local broadcast. It checks login, then the network, then
 * derives a publishTime cursor and merges the response into the list shared with NewsAdapter.
 */
package com.android.jsbcmasterapp.policy;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注fragment
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class FocusFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;

    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private XRecyclerView recyclerView;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it is the publishTime of the last item
     * in list.
     */
    private long orderIndex = 0;
    private int pageSize = 10;
    private NewsAdapter newsAdapter;
    /**
     * Never null. It is cleared on refresh, logout or no network, and appended to on load-more.
     * The adapter gets this same object after each change.
     */
    private ArrayList<NewsListBean> list = new ArrayList<>();
    private RelativeLayout rl_unlogin;
    private TextView tv_login;
    private LinearLayout ll_no_question;
    /**
     * Type 2 turns on the login check and makes setNoDataPage use ll_no_question; any other value
     * uses ll_no_data.
     */
    private int type;

    /**
     * Passed to startActivityForResult on the parent fragment's activity, so the result goes to
     * that activity, not to this fragment.
     */
    public static final int REQUEST_LOGIN = 1;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.android.jsbcmasterapp.policy.FocusFragment");
        // Views are bound and the first load is started here in onCreateView, before the view is
        // attached, so initView must come before initData.
        View view = inflater.inflate(Res.getLayoutID("fragment_ask"), container, false);
        initView(view);
        initData(false);
        initListener();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.android.jsbcmasterapp.policy.FocusFragment");
        return view;
    }

    public static FocusFragment newInstance(int type) {
        FocusFragment focusFragment = new FocusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        focusFragment.setArguments(bundle);
        return focusFragment;
    }


    public void initData(boolean isMore) {
        // Read again on every call, before any branch that calls setNoDataPage, because that
        // method depends on type.
        type = getArguments().getInt("type");

        //未登录
        if (!Configs.isLogin(getActivity()) && type == 2) {
            // For type 2 without a login no request is sent. Spinners stop, items are cleared, the
            // no-data panel is hidden and only the login prompt is shown.
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            setNoDataPage(View.GONE);
            rl_unlogin.setVisibility(View.VISIBLE);
            return;
        } else {
            // Hiding the prompt here lets a later refresh, or the action 109 broadcast, bring the
            // list back after a login.
            rl_unlogin.setVisibility(View.GONE);
        }

        // A network state of 0 stops the spinner, clears the items and shows the no-network panel
        // instead of sending a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }
        // Example: on load-more with a last item whose publishTime is 5000, the request asks from
        // 5000. A refresh, or an empty list, sends 0.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().allPoliticsQuestion(getActivity(), type, orderIndex, pageSize,
                new OnHttpRequestListener<List<NewsListBean>>() {
                    @Override
                    public void onResult(int code, String msg, List<NewsListBean> listNews) {
                        // Every response stops the indicator first, even a failed or empty one.
                        refreshComplete(isMore);
                        // A non-empty page replaces the list on refresh or extends it on
                        // load-more, then hides the no-data panel.
                        if (listNews != null && listNews.size() > 0) {
                            if (!isMore) list.clear();
                            list.addAll(listNews);
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();
                            if (list.size() > 0) setNoDataPage(View.GONE);
                            else setNoDataPage(View.VISIBLE);
                        } else {
                            // An empty or null result clears the screen and shows the no-data
                            // panel only on refresh. On load-more the items already shown are
                            // kept.
                            if (!isMore) {
                                if (list != null && list.size() != 0) {
                                    list.clear();
                                    newsAdapter.list = list;
                                    newsAdapter.notifyDataSetChanged();
                                }
                                setNoDataPage(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Ends the matching XRecyclerView indicator: the footer after load-more, the pull header after
     * refresh.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) recyclerView.loadMoreComplete();
        else recyclerView.refreshComplete();
    }

    /**
     * Reloads the first page when a local broadcast carries action 109. Other values, or a missing
     * extra (read as 0), do nothing.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            if (action == 109) {
                initData(false);
            }
        }
    };


    private void initListener() {

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Sends action 109 on the app's local channel, so other registered FocusFragment
                // instances reload too. This fragment's own receiver also gets it and runs
                // initData(false) again.
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                .putExtra("action", 109));
            }

            @Override
            public void onLoadMore() {
                // Appends the next page after the current last item.
                initData(true);
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                initData(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Needs a parent fragment: getParentFragment() returns null when this fragment is
                // added straight to an activity.
                getParentFragment().getActivity().startActivityForResult(new Intent()
                                .setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"),
                        REQUEST_LOGIN);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Registered each time initListener runs, and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initListener, so broadcasts stop reaching initData once
        // the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    private void initView(View view) {
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_question = view.findViewById(Res.getWidgetID("ll_no_question"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        rl_unlogin = view.findViewById(Res.getWidgetID("rl_unlogin"));
        tv_login = view.findViewById(Res.getWidgetID("tv_login"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        // Gives the login button a red and a gray drawable and color pair through
        // NewsHolderUtil.setFooterFilterColor.
        NewsHolderUtil.setFooterFilterColor(tv_login,
                Res.getDrawableID("red_empty_textview_circle_shape"), Res.getColor("main_red_light"),
                Res.getDrawableID("gray_empty_textview_circle_shape"), Res.getColor("list_news_source_light"));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);

    }

    /**
     * Picks which empty panel to show by type: ll_no_question for type 2, ll_no_data otherwise.
     */
    private void setNoDataPage(int visibility) {
        if(type==2)ll_no_question.setVisibility(visibility);
        else ll_no_data.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it. The other lifecycle overrides
        // wrap their base calls the same way.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.android.jsbcmasterapp.policy.FocusFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.android.jsbcmasterapp.policy.FocusFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.policy.FocusFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.policy.FocusFragment");
    }
}
