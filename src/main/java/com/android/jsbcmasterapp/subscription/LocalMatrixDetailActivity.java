/*
 * Loads one publisher through SubscriptionBiz when the page starts, then fills the header views
 * and the article list from the reply. initViews creates the adapter, and initData's callback
 * later swaps in the publisher's articles, so initViews must run before initData. The adapter and
 * the three header views are the only state the callback writes.
 */
package com.android.jsbcmasterapp.subscription;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * A publisher's page, opened with its id in "extraId": its name, picture and summary over its
 * articles, each opening its page on tap.
 */
public class LocalMatrixDetailActivity extends BaseCompatActivity {
    private ImageView iv_avatar;
    private TextView tv_name, tv_summary;
    private NewsAdapter adapter;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_local_matrix_detail");
    }

    @Override
    protected void initViews() {
        iv_avatar = (ImageView) findViewById(Res.getWidgetID("iv_avatar"));
        tv_name = (TextView) findViewById(Res.getWidgetID("tv_name"));
        tv_summary = (TextView) findViewById(Res.getWidgetID("tv_summary"));
        RecyclerView recyclerView = (RecyclerView) findViewById(Res.getWidgetID("rv_articles"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No articles are set here; the rows come only from the publisher reply.
        adapter = new NewsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        SubscriptionBiz.getInstance().publisherDetail(this, getIntent().getStringExtra("extraId"), new OnHttpRequestListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, PubLishBean publisher) {
                // A reply that arrives after the page began closing is dropped, so none of its
                // views are written.
                if (isFinishing()) {
                    return;
                }
                // Any code other than 200, or a missing publisher, shows the server's message and
                // leaves the page as it was. SubscriptionBiz gives code -1 with a null message
                // when the reply can't be parsed.
                if (code != 200 || publisher == null) {
                    ToastUtils.showShort(LocalMatrixDetailActivity.this, msg);
                    return;
                }
                tv_name.setText(publisher.name);
                tv_summary.setText(publisher.summary);
                NewsHolderUtil.showImage(LocalMatrixDetailActivity.this, iv_avatar, publisher.avatar);
                // The adapter gets the reply's own list, not a copy, and is then redrawn in full.
                adapter.list = publisher.articles;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
