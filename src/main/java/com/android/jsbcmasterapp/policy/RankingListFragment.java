/*
 * Shows the ranking list, fetched in one unpaged request from PolicyBiz.getRankingList, in an
 * XRecyclerView backed by RankingListAdapter. getLayoutId also sets up the toolbar before
 * returning the layout, and onViewCreated then finds views, loads data and attaches listeners, in
 * that order. initData runs on first display, on pull-down refresh and on a reload tap. It checks
 * connectivity, then replaces the contents of rankingList with the response. The adapter is built
 * over that same rankingList object, so filling or clearing the list and calling
 * notifyDataSetChanged is how the screen updates.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.policy.adapter.RankingListAdapter;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 排行列表
 */
public class RankingListFragment extends BaseFragment {

    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private XRecyclerView xRecyclerView;
    private RankingListAdapter adapter;
    /**
     * The adapter receives this exact instance, so the list must be changed in place and never
     * reassigned, or the adapter keeps showing the old one.
     */
    private ArrayList<RankingBean> rankingList = new ArrayList<>();
    private int layout_id;

    @Override
    protected int getLayoutId() {
        // The toolbar is prepared before the layout id is returned: a centred title view and a
        // back view on the right.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        layout_id = Res.getLayoutID("fragment_ranking_list");
        return layout_id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initData uses the adapter and the panels it looks up.
        initView(view);
        initData();
        initListener();
    }

    private void initData() {
        // A network state of 0 is handled as offline: the spinner stops, any rows are cleared and
        // the no-network panel is shown without a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            refreshComplete(false);
            if (rankingList != null && rankingList.size() != 0) {
                rankingList.clear();
                adapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }
        PolicyBiz.getInstance().getRankingList(getActivity(), new OnHttpRequestListListener<RankingBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<RankingBean> data) {
                refreshComplete(false);
                // Any non-null response, even an empty one, hides the no-data panel and replaces
                // the rows; a null response shows the panel but leaves the earlier rows on screen.
                if (data != null) {
                    ll_no_data.setVisibility(View.GONE);
                    rankingList.clear();
                    rankingList.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initListener() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                // The ranking is not paged, so load-more only ends its indicator straight away.
                xRecyclerView.loadMoreComplete();
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                initData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initView(View view) {
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        xRecyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RankingListAdapter(getActivity(), rankingList);
        xRecyclerView.setAdapter(adapter);
        // tv_title and view_line are not declared in this class, so they come from BaseFragment.
        tv_title.setText(getResources().getString(Res.getStringID("ranking")));
        view_line.setVisibility(View.VISIBLE);
    }

    /**
     * Every call in this class passes false, so only the pull-down refresh indicator is ever
     * stopped here.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            xRecyclerView.loadMoreComplete();
        } else {
            xRecyclerView.refreshComplete();
        }
    }
}
