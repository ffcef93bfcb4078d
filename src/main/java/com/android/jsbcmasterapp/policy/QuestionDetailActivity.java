/*
 * Shows a paged, pull-to-refresh list of NewsListBean items fetched through
 * HomBiz.QuestionDetailType, filtered by the category and type taken from the launching intent.
 * initViews binds the XRecyclerView to a NewsAdapter. initData reads the extras and starts the
 * first load, and initListener sends pull-down refresh, load-more and the reload tap into
 * refreshData. refreshData checks connectivity first, then sends the publishTime of the last
 * loaded item as the cursor, or 0 for a fresh load. Its callback appends to or replaces the shared
 * list and hands that list to the adapter. The lifecycle overrides wrap each superclass call with
 * NBS tracing calls.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 疑问解答问题详细列表
 */
@NBSInstrumented
public class QuestionDetailActivity extends BaseCompatActivity {

    public NBSTraceUnit _nbs_trace;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_title;
    private TextView tv_reload;
    private XRecyclerView recyclerView;
    private String title;
    private NewsAdapter newsAdapter;
    /**
     * Cursor sent with each request: 0 for a fresh load, otherwise the publishTime of the last row
     * already shown.
     */
    private long orderIndex = 0;
    /**
     * Number of items requested per page.
     */
    private int pageSize = 10;

    /**
     * Stays -1 until initData reads the intent, and stays -1 if the extra is absent.
     */
    private int category = -1;

    private int type = -1;

    /**
     * Rows shown so far; the adapter's list field is pointed at this same object, so clearing it
     * also empties what the adapter displays.
     */
    private ArrayList<NewsListBean> list = new ArrayList<>();

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_question_detail");
    }

    @Override
    protected void initViews() {
        ll_no_data = findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = findViewById(Res.getWidgetID("ll_no_net"));
        tv_title = findViewById(Res.getWidgetID("tv_title"));
        tv_reload = findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A single adapter instance is kept and only its list is swapped and notified on each
        // load.
        newsAdapter = new NewsAdapter(this);
        recyclerView.setAdapter(newsAdapter);


    }

    @Override
    protected void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh reloads from the first page and replaces the rows.
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the last loaded row and appends it.
                refreshData(true);
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The reload button on the no-network panel restarts a first-page load.
                refreshData(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Loads one page; isMore picks between appending a next page and replacing everything with a
     * first page, and is also used to stop the matching spinner.
     */
    private void refreshData(final boolean isMore) {
        // A network state of 0 is handled as offline: the spinner stops, rows are cleared and the
        // no-network panel is shown without sending a request.
        if (NetTools.getInstance().getNetworkState(this) == 0) {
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

        // For example, after a first page of 10 rows, load-more sends list.get(9).publishTime; if
        // the list is empty, even load-more falls back to 0, which is a first-page request.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0;
        }
        // The callback's list parameter shadows the field, which is why the field is reached
        // through QuestionDetailActivity.this.
        HomBiz.getInstance().QuestionDetailType(this, orderIndex, pageSize, category,
                type, new OnHttpRequestListener<List<NewsListBean>>() {
                    @Override
                    public void onResult(int code, String message, List<NewsListBean> list) {
                        // The spinner is stopped on every result, including failures and empty
                        // pages.
                        refreshComplete(isMore);
                        if (list != null && list.size() > 0) {
                            // On a refresh the new page replaces the old rows; on load-more it is
                            // appended after them.
                            if (!isMore) {
                                QuestionDetailActivity.this.list.clear();
                            }
                            QuestionDetailActivity.this.list.addAll(list);
                            newsAdapter.list = QuestionDetailActivity.this.list;
                            newsAdapter.notifyDataSetChanged();
                            if (QuestionDetailActivity.this.list.size() > 0) {
                                ll_no_data.setVisibility(View.GONE);
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty or null load-more result leaves the rows and panels as they
                            // are; only an empty refresh clears the list and shows the no-data
                            // panel.
                            if (!isMore) {
                                //下拉刷新，数据请求为空，显示暂无数据，清空列表数据
                                if (QuestionDetailActivity.this.list != null && QuestionDetailActivity.this.list.size() != 0) {
                                    QuestionDetailActivity.this.list.clear();
                                    newsAdapter.list = QuestionDetailActivity.this.list;
                                    newsAdapter.notifyDataSetChanged();
                                }
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }

    @Override
    protected void initData() {
        // Extras that are missing give a null title and -1 for category and type.
        title = getIntent().getStringExtra("title");
        category = getIntent().getIntExtra("category", -1);
        type = getIntent().getIntExtra("type", -1);
        // tv_title is set in initViews, so this method must run after it.
        tv_title.setText(title);
        refreshData(false);
    }

    /**
     * Ends whichever XRecyclerView indicator matches the kind of request that just finished.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark follows it, so the
        // superclass's creation work falls inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
