/*
 * Shows one department's detail page: a header with a rating and three counts, above a paged list
 * of question items loaded through HomBiz.getDepartmentDetail. The department id comes in through
 * the argument bundle and is read in initView, which must run before initData because the request
 * depends on it. initData is the one loading path for the first load, pull-to-refresh, load-more
 * and the reload button. It checks the network, derives a publishTime cursor from the last loaded
 * item, and on the callback merges the response into the list that NewsAdapter shows.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.DepartmentDetailBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

/**
 * View fields are bound once in initView and are then used by every initData call and callback, so
 * none of them may be touched before onViewCreated has run.
 */
@NBSInstrumented
public class DepartmentItemFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;

    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Created with the fragment, so it is not null. It is cleared on refresh and when offline, and
     * appended to on load-more. The adapter is handed this same list object after each change.
     */
    private ArrayList<NewsListBean> list = new ArrayList<>();

    private ScaleRatingBar ratingBar;
    private TextView tv_received;
    private TextView tv_handled;
    private TextView tv_solved;

    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it is the
     * publishTime of the last item loaded.
     */
    private long orderIndex = 0;
    private int pageSize = 10;

    /**
     * Starts as an empty string until initView copies the argument in.
     */
    private String id="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.android.jsbcmasterapp.policy.DepartmentItemFragment");
        View view = inflater.inflate(Res.getLayoutID("fragment_department_item"), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.android.jsbcmasterapp.policy.DepartmentItemFragment");
        return view;
    }

    /**
     * The id goes into the arguments bundle, which Android keeps when it recreates the fragment,
     * so initView can read it back.
     */
    public static DepartmentItemFragment newInstance(String id){
        DepartmentItemFragment fragment = new DepartmentItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: initView binds the views and reads id, then initData(false) starts the first
     * load, then the listeners are attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData(false);
        initListener();
    }


    private void initView(View view) {
        // This needs arguments set as newInstance does; getArguments() returns null otherwise, and
        // this line would then throw.
        id = getArguments().getString("id");
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);

        // Inflated with no parent and added as an XRecyclerView header, so it scrolls with the
        // list above the adapter's items.
        View headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("header_department_item"),null);

        ratingBar = headerView.findViewById(Res.getWidgetID("ratingBar"));
        tv_received = headerView.findViewById(Res.getWidgetID("tv_received"));
        tv_handled = headerView.findViewById(Res.getWidgetID("tv_handled"));
        tv_solved = headerView.findViewById(Res.getWidgetID("tv_solved"));
        recyclerView.addHeaderView(headerView);
    }

    /**
     * isMore is true for load-more and false for a refresh from the first page. The same flag picks
     * which loading indicator is ended.
     */
    private void initData(boolean isMore) {
        // A network state of 0 skips the request. The spinner is stopped, any items on screen are
        // dropped, and the no-network panel is shown.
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
        // Example: on load-more with a last item whose publishTime is 5000, orderIndex becomes
        // 5000. A refresh, or a load-more on an empty list, resets it to 0.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0;
        }

        HomBiz.getInstance().getDepartmentDetail(getActivity(), id, orderIndex, pageSize, new OnHttpRequestListener<DepartmentDetailBean>() {
            @Override
            public void onResult(int code, String msg, DepartmentDetailBean bean) {
                // Every response stops the indicator first, whether or not it holds data.
                refreshComplete(isMore);
                // Only a non-empty questionList updates the header. A failed or empty response
                // leaves the earlier counts and rating on screen.
                if (bean != null && bean.questionList!= null && bean.questionList.size() > 0) {
                    if (!isMore) list.clear();
                    tv_received.setText(String.valueOf(bean.received));
                    // tv_handled shows the handling field and tv_solved shows the handled field.
                    tv_handled.setText(String.valueOf(bean.handling));
                    tv_solved.setText(String.valueOf(bean.handled));
                    ratingBar.setRating(bean.score);
                    list.addAll(bean.questionList);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                    if (list.size() > 0) ll_no_data.setVisibility(View.GONE);
                    else ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    // An empty or failed response only changes the screen on refresh, where it
                    // clears the items and shows the no-data panel. On load-more the items already
                    // shown stay.
                    if (!isMore) {
                        if (list != null && list.size() != 0) {
                            list.clear();
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Ends the indicator that matches the request: the footer for load-more, the pull header for
     * refresh.
     */
    private void refreshComplete(boolean isMore) {

        if (isMore)recyclerView.loadMoreComplete();
        else recyclerView.refreshComplete();
    }

    private void initListener() {
        // Pulling down reloads from the first page, and reaching the end appends the next page
        // using the cursor.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click work sits between the enter and exit tracing calls, so any new click
                // code belongs between them too.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                initData(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it, so the timed span covers the
        // base class's work. The other lifecycle overrides follow the same pattern.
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
                "com.android.jsbcmasterapp.policy.DepartmentItemFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.android.jsbcmasterapp.policy.DepartmentItemFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.policy.DepartmentItemFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.android.jsbcmasterapp.policy.DepartmentItemFragment");
    }
}
