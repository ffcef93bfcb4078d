/*
 * Loads a topic channel's articles in pages of 10 into a NewsAdapter inside an XRecyclerView and
 * drives an EmptyView. Pull-to-refresh, load-more and the empty view's reload all go through
 * loadData. Each request is keyed by the publishTime of the last article held, and every path ends
 * the list's refresh or load-more state.
 */
package com.android.jsbcmasterapp.activity.topic;

import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.SpecialetailBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.EmptyView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All articles of one channel of a topic (extras "globalId_string": the topic, "channelid": the
 * channel, "title": its name), a page at a time: pulled down it starts again, scrolled to the end it
 * loads the page after the last article.
 */
public class TopicAllNewsActivity extends BaseCompatActivity {
    /**
     * Supplies the pull-to-refresh and load-more callbacks that drive loadData.
     */
    private XRecyclerView xRecyclerView;
    private EmptyView empty_view;
    private NewsAdapter newsAdapter;
    /**
     * The articles shown; the adapter shares this object, and each page replaces both references.
     */
    private List<NewsListBean> list = new ArrayList<>();
    private String topicId, channelId;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("topic_all_news_layout");
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(Res.getWidgetID("tv_title"))).setText(getIntent().getStringExtra("title"));
        xRecyclerView = (XRecyclerView) findViewById(Res.getWidgetID("xRecyclerView"));
        empty_view = (EmptyView) findViewById(Res.getWidgetID("empty_view"));
        ViewTool.setListviewStyleVertical(this, xRecyclerView);
        newsAdapter = new NewsAdapter(this);
        xRecyclerView.setAdapter(newsAdapter);
    }

    @Override
    protected void initListener() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData(false);
            }
        };
    }

    @Override
    protected void initData() {
        topicId = getIntent().getStringExtra("globalId_string");
        channelId = getIntent().getStringExtra("channelid");
        loadData(false);
    }

    /**
     * isMore true asks for the articles after the last one held; false starts again from the top.
     */
    private void loadData(final boolean isMore) {
        if (!NetTools.getInstance().hasNet(this)) {
            // Ends the spinner even with no request; the no-network message covers the screen only
            // when nothing is shown yet, otherwise the old list stays.
            xRecyclerView.refreshOrLoadMoreComplate(isMore);
            if (list.isEmpty()) {
                empty_view.showEmptyView(EmptyView.STATUS_NO_NET, Res.getString("net_warning"));
            }
            return;
        }
        // The page key is the last article's publishTime; a refresh, or a load-more on an empty
        // list, sends 0 to ask for the newest page.
        long orderIndex = isMore && !list.isEmpty() ? list.get(list.size() - 1).publishTime : 0;
        String url = Urls.TOPIC_CHANNEL_NEWS + "?topicId=" + topicId + "&channelId=" + channelId
                + "&orderIndex=" + orderIndex + "&pageSize=10";
        ApiRequest.getInstace().getCall(this, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                // Ends the loading state before parsing, so a parse failure never leaves the list
                // spinning.
                xRecyclerView.refreshOrLoadMoreComplate(isMore);
                try {
                    List<NewsListBean> page = SpecialetailBiz.getInstance().getNews(
                            JsonUtils.validStringIsNull(new JSONObject(response), "data"), false);
                    // A missing page counts as empty, so a refresh with no data clears the list
                    // and shows the no-data view.
                    list = NewsHolderUtil.setRefreshData(isMore, list, page == null ? new ArrayList<NewsListBean>() : page);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                    // The status also clears an earlier no-network or no-data view once articles
                    // exist.
                    empty_view.showEmptyView(list.isEmpty() ? EmptyView.STATUS_NO_DATA : EmptyView.STATUS_OK, Res.getString("data_warning"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is handled like a request failure: the current list is kept.
                    onFailure(code, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                xRecyclerView.refreshOrLoadMoreComplate(isMore);
                // Articles already shown stay up after a failed load; the no-data view appears
                // only on an empty list.
                if (list.isEmpty()) {
                    empty_view.showEmptyView(EmptyView.STATUS_NO_DATA, Res.getString("data_warning"));
                }
            }
        });
    }
}
