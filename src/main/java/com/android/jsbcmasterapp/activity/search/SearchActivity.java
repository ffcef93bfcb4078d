/*
 * Runs a keyword search a page at a time into a NewsAdapter and shows hot terms first. Saved terms
 * from the "hotsearch" pref appear at once, and the server's list replaces them when it arrives.
 * keyword, pageIndex, isLoading and hasMore are shared between search, load and the scroll
 * listener: search sets the query, and the scroll listener asks load for the next page.
 */
package com.android.jsbcmasterapp.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screen, opened from the top bar's search box: the hot terms (a tap searches one),
 * then the items matching the query, a page at a time, each opening its page on tap. An empty
 * query is not sent.
 */
public class SearchActivity extends BaseCompatActivity {
    private EditText et_search;
    private LinearLayout ll_hot, ll_hot_terms;
    private TextView tv_empty;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    private List<NewsListBean> list = new ArrayList<>();
    /** The query of the list shown, and the page after the last one loaded. */
    private String keyword;
    /**
     * Starts at 1; after page n loads successfully it becomes n + 1.
     */
    private int pageIndex = 1;
    /**
     * isLoading blocks a second next-page request while one is in flight; hasMore is true when the
     * last page came back full.
     */
    private boolean isLoading, hasMore;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_search");
    }

    @Override
    protected void initViews() {
        et_search = (EditText) findViewById(Res.getWidgetID("et_search"));
        ll_hot = (LinearLayout) findViewById(Res.getWidgetID("ll_hot"));
        ll_hot_terms = (LinearLayout) findViewById(Res.getWidgetID("ll_hot_terms"));
        tv_empty = (TextView) findViewById(Res.getWidgetID("tv_empty"));
        RecyclerView recyclerView = (RecyclerView) findViewById(Res.getWidgetID("rv_search"));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(this);
        // The adapter shares this list object; load assigns its result to both fields so they stay
        // the same list.
        adapter.list = list;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step that shows the last row; the guards in load keep it
                // to one request per page.
                if (!list.isEmpty() && layoutManager.findLastVisibleItemPosition() == list.size() - 1) {
                    load(true);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(Res.getWidgetID("tv_search")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_search.getText().toString());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        String saved = Utils.obtainData(this, "hotsearch", null);
        if (!TextUtils.isEmpty(saved)) {
            showHot(Arrays.asList(saved.split(",")));
        }
        SearchBiz.getInstance().hotSearch(this, new OnHttpRequestListListener<String>() {
            @Override
            public void onResult(int code, String msg, ArrayList<String> terms) {
                // The callback only reports 200 on success, so failures, which carry an empty
                // list, leave the saved terms showing.
                if (!isFinishing() && code == 200) {
                    showHot(terms);
                }
            }
        });
    }

    /** One tappable word per hot term. */
    private void showHot(List<String> terms) {
        ll_hot_terms.removeAllViews();
        for (final String term : terms) {
            TextView view = new TextView(this);
            view.setText(term);
            // 8dp above and 16dp to the right of each term.
            view.setPadding(0, Utils.dip2px(this, 8), Utils.dip2px(this, 16), 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_search.setText(term);
                    search(term);
                }
            });
            ll_hot_terms.addView(view);
        }
    }

    /** The first page of query's items; an empty query only asks for one. */
    private void search(String query) {
        if (TextUtils.isEmpty(query.trim())) {
            ToastUtils.showShort(this, getString(Res.getStringID("search_keyword")));
            return;
        }
        keyword = query.trim();
        // Cleared so a new query is not blocked by a page still loading for the previous one; that
        // old answer is dropped in load's callback because its query no longer matches keyword.
        isLoading = false;
        load(false);
    }

    /** The first page, or (isMore) the next one of the query shown. */
    private void load(final boolean isMore) {
        // Nothing runs before the first search. A next page also needs no request in flight and a
        // full last page.
        if (keyword == null || (isMore && (isLoading || !hasMore))) {
            return;
        }
        isLoading = true;
        final String query = keyword;
        // A new search always asks for page 1; a next page asks for pageIndex.
        final int page = isMore ? pageIndex : 1;
        SearchBiz.getInstance().search(this, query, page, new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<NewsListBean> data) {
                // Answers for a query that has since been replaced are ignored without touching
                // isLoading, which now belongs to the newer request.
                if (isFinishing() || !query.equals(keyword)) {
                    return;
                }
                isLoading = false;
                // A null list means failure; SearchBiz sends an empty list, not null, on success.
                // The current list stays as it was.
                if (code != 200 || data == null) {
                    ToastUtils.showShort(SearchActivity.this, msg);
                    return;
                }
                pageIndex = page + 1;
                // With PAGE_SIZE 10, 10 results mean another page may exist, while 7 end paging.
                hasMore = data.size() == SearchBiz.PAGE_SIZE;
                list = NewsHolderUtil.setRefreshData(isMore, list, data);
                adapter.list = list;
                adapter.notifyDataSetChanged();
                // Once any result arrives, the hot terms give way to the result list, and the
                // empty hint shows when there are no items.
                ll_hot.setVisibility(View.GONE);
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
