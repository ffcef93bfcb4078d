/*
 * The page's life starts in onViewCreated, which binds views, sets up the web view and bridge,
 * installs the click handlers and calls loadData. loadData ends in show or showFailure. show
 * stores the response in bean, the shared state that every action reads and updates. Like,
 * favourite and comment check bean first, update it on success, and repaint through showActions or
 * a fresh loadData. A return from login reloads the page, and onDestroy reports the time spent
 * when the article had loaded.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.newsdetail.NewsBiz;
import com.android.jsbcmasterapp.newsdetail.adapter.RelatedRecommendAdapter;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A news article's page: the article's HTML in a web view with the app's JS bridge, its title,
 * source and time, read aloud, ads and related articles, and the bar of comment, like and
 * favourite. The layouts of the subclasses place the share.
 */
public abstract class NewsDetailAssist extends BaseAssist {
    /** The request code of the login that liking, favouriting or commenting asks for. */
    public static final int REQUEST_LOGIN = 3001;
    /**
     * Exposed to the page's JavaScript under ConstData.WEB_JS. show fills in its publisher and
     * cover before loading the HTML.
     */
    public WebJsAssist webJsAssist;
    /**
     * Null until the first successful load. Each action returns early while it is null.
     */
    public NewsDetailBean bean;
    protected AppCompatActivity activity;
    protected String id;
    private X5WebView webview;
    private View scroll_view, bottom_bar, tv_related;
    private TextView tv_news_title, tv_news_from, tv_news_time, tv_comment_count, tv_like, tv_favourite;
    private EmptyView empty_view;
    private RelatedRecommendAdapter relatedAdapter, adsAdapter;
    /**
     * Set when the assist is built. onDestroy turns the time since then into whole seconds.
     */
    private long openTime = System.currentTimeMillis();

    public NewsDetailAssist(AppCompatActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("news_detail_layout");
    }

    @Override
    public void onViewCreated(View view) {
        scroll_view = view.findViewById(Res.getWidgetID("scroll_view"));
        bottom_bar = view.findViewById(Res.getWidgetID("bottom_bar"));
        tv_related = view.findViewById(Res.getWidgetID("tv_related"));
        tv_news_title = (TextView) view.findViewById(Res.getWidgetID("tv_news_title"));
        tv_news_from = (TextView) view.findViewById(Res.getWidgetID("tv_news_from"));
        tv_news_time = (TextView) view.findViewById(Res.getWidgetID("tv_news_time"));
        tv_comment_count = (TextView) view.findViewById(Res.getWidgetID("tv_comment_count"));
        tv_like = (TextView) view.findViewById(Res.getWidgetID("tv_like"));
        tv_favourite = (TextView) view.findViewById(Res.getWidgetID("tv_favourite"));
        empty_view = (EmptyView) view.findViewById(Res.getWidgetID("empty_view"));
        webview = (X5WebView) view.findViewById(Res.getWidgetID("webview"));

        // Needed for the bridge and for the script injected each time a page finishes.
        webview.getSettings().setJavaScriptEnabled(true);
        webJsAssist = new WebJsAssist(activity, webview);
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        webview.setWebViewClient(new WebViewClient() {
            // Returning true keeps the article here: any link the page follows opens in
            // WebJSActivity instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                activity.startActivity(new Intent(activity, WebJSActivity.class).putExtra("url", url));
                Utils.redirectTransition(activity);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // the page side of the bridge, which read aloud calls back into
                webview.evaluateJavascript(Utils.readFile(activity, "jsbc.js"), null);
                super.onPageFinished(webView, url);
            }
        });

        // Two adapters of the same type, one for related articles and one for ads, each bound to
        // its own grid.
        relatedAdapter = new RelatedRecommendAdapter(activity);
        ((MyGridView) view.findViewById(Res.getWidgetID("gridview_related"))).setAdapter(relatedAdapter);
        adsAdapter = new RelatedRecommendAdapter(activity);
        ((MyGridView) view.findViewById(Res.getWidgetID("gridview_ads"))).setAdapter(adsAdapter);

        view.findViewById(Res.getWidgetID("tv_read")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading goes through the bridge and the injected script, so it needs the page to
                // have loaded.
                webJsAssist.readArticle();
            }
        });
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prise();
            }
        });
        tv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favourite();
            }
        });
        view.findViewById(Res.getWidgetID("tv_comment")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
        tv_comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id the page was opened with, so the list opens even before the article
                // loads.
                activity.startActivity(new Intent(activity, CommentListActivity.class).putExtra("globalId", id));
                Utils.redirectTransition(activity);
            }
        });
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                // The empty view's retry runs the same fetch again.
                loadData();
            }
        };
        // First fetch. Later calls come from a retry, a posted comment and a return from login,
        // and each one replaces bean.
        loadData();
    }

    /** Fetches the article; a failure, or an id that is no number, shows the failure state. */
    private void loadData() {
        try {
            NewsBiz.getInstance().obtainNewsDetail(activity, id, new OnHttpRequestListener<NewsDetailBean>() {
                @Override
                public void onResult(int code, String msg, NewsDetailBean data) {
                    // Only status 200 with a body is shown. A 200 with no data is treated as a
                    // failure.
                    if (code == 200 && data != null) {
                        show(data);
                    } else {
                        showFailure();
                    }
                }
            });
        } catch (NumberFormatException e) {
            showFailure();
        }
    }

    private void showFailure() {
        scroll_view.setVisibility(View.GONE);
        bottom_bar.setVisibility(View.GONE);
        // A network state of 0 gets the no-network message, and any other state gets the
        // load-failure message.
        if (NetTools.getInstance().getNetworkState(activity) == 0) {
            empty_view.showEmptyView(EmptyView.STATUS_NO_NET, Res.getString("no_net"));
        } else {
            empty_view.showEmptyView(EmptyView.STATUS_NO_DATA, Res.getString("news_load_fail"));
        }
    }

    private void show(NewsDetailBean data) {
        // Stored first so the action handlers and sharing see the new article.
        bean = data;
        empty_view.showEmptyView(EmptyView.STATUS_OK, null);
        scroll_view.setVisibility(View.VISIBLE);
        bottom_bar.setVisibility(View.VISIBLE);
        tv_news_title.setText(data.title);
        tv_news_from.setText(data.articleFrom);
        // A publishTime of 0 or less leaves the time empty. Otherwise its digits go to the
        // formatter as a string.
        tv_news_time.setText(data.publishTime > 0 ? Utils.getTimeValueForNews(String.valueOf(data.publishTime)) : "");
        // Set before the HTML loads, so the bridge has them once the page can call it.
        webJsAssist.publisher = data.publisher;
        webJsAssist.readNewsBgImg = data.articleCover;
        // Using Urls.SERVER as the base URL lets relative paths inside the HTML resolve against
        // the server.
        webview.loadDataWithBaseURL(Urls.SERVER, data.htmlContent, "text/html", "utf-8", null);
        relatedAdapter.recommendArticles = data.recommendArticles;
        relatedAdapter.notifyDataSetChanged();
        // The related heading shows only when there are related items. The ads grid has no heading
        // to toggle.
        tv_related.setVisibility(relatedAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        adsAdapter.recommendArticles = data.ads;
        adsAdapter.notifyDataSetChanged();
        // Each action shows only when its allow flag is exactly 1. allowComment hides both the
        // comment entry and the count.
        tv_like.setVisibility(data.allowLike == 1 ? View.VISIBLE : View.GONE);
        tv_comment_count.setText(String.valueOf(data.commentCount));
        bottom_bar.findViewById(Res.getWidgetID("tv_comment")).setVisibility(data.allowComment == 1 ? View.VISIBLE : View.GONE);
        tv_comment_count.setVisibility(data.allowComment == 1 ? View.VISIBLE : View.GONE);
        showActions();
        // Notifies showLineListener, if one is set, once the content is in place.
        if (showLineListener != null) {
            showLineListener.showLine();
        }
    }

    /** Like and favourite as the article's state has them. */
    private void showActions() {
        // A value of 1 means liked or favourited and turns the text theme red. Any other value
        // shows it in gray.
        tv_like.setText(String.valueOf(bean.likeCount));
        tv_like.setTextColor(Res.getColor(bean.isLiked == 1 ? "theme_red" : "text_gray"));
        tv_favourite.setText(Res.getString(bean.isFavourite == 1 ? "favourited" : "favourite"));
        tv_favourite.setTextColor(Res.getColor(bean.isFavourite == 1 ? "theme_red" : "text_gray"));
    }

    private void prise() {
        if (bean == null) {
            return;
        }
        // Decided from local state alone: an article already liked gets a toast and no request.
        if (bean.isLiked == 1) {
            ToastUtils.showToast(activity, Res.getString("hase_prised"));
            return;
        }
        HomBiz.getInstance().prise(activity, String.valueOf(bean.globalId), null, 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                // On success the count is raised locally rather than fetched again, so 12 becomes
                // 13. On failure the server's msg is shown unchanged.
                if (code == 200 && bean != null) {
                    bean.isLiked = 1;
                    bean.likeCount++;
                    showActions();
                    msg = Res.getString("prised_ok");
                }
                ToastUtils.showToast(activity, msg);
            }
        });
    }

    /** Adds the article to the user's favourites, or takes it out; asks a guest to log in. */
    private void favourite() {
        // When isLogin returns false nothing happens here. A login under REQUEST_LOGIN comes back
        // through onActivityResult, which reloads.
        if (bean == null || !Configs.isLogin(activity, REQUEST_LOGIN)) {
            return;
        }
        // The target state: a favourited article (1) goes to 0 and is removed, and any other value
        // goes to 1 and is added. It is final because the listener reads it.
        final int favourite = bean.isFavourite == 1 ? 0 : 1;
        OnHttpRequestListener<BaseBean> listener = new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                if (code == 200 && bean != null) {
                    bean.isFavourite = favourite;
                    showActions();
                    msg = Res.getString(favourite == 1 ? "collect_ok" : "cancel_collect_ok");
                }
                ToastUtils.showToast(activity, msg);
            }
        };
        // Adding and removing use different services but share one listener, which sets
        // isFavourite only on status 200.
        if (favourite == 1) {
            HomBiz.getInstance().collection(activity, String.valueOf(bean.globalId), 0, listener);
        } else {
            MeBiz.getInstance().deleteRecord(activity, 1, new ArrayList<>(Collections.singletonList(String.valueOf(bean.globalId))), listener);
        }
    }

    private void comment() {
        if (bean == null || !Configs.isLogin(activity, REQUEST_LOGIN)) {
            return;
        }
        // When the dialog finishes, the article reloads so the new comment count shows.
        ReplyDialog replyDialog = new ReplyDialog(activity, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                loadData();
            }
        });
        // The dialog gets the loaded article's globalId, not the id the page was opened with.
        replyDialog.globalId = String.valueOf(bean.globalId);
        replyDialog.show();
    }

    /** The share sheet of the article. */
    public void baseShare() {
        // Does nothing until the article has loaded.
        if (bean != null) {
            new ShareDialog(activity, false, bean.title, bean.summary, bean.shareThumbnail, bean.href).show();
        }
    }

    /** The page has no player of its own: nothing changes with the orientation. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Back from the login: the article again, with the user's like and favourite. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code reloads the article, including a login the user backed out of.
        if (requestCode == REQUEST_LOGIN) {
            loadData();
        }
    }

    /** Records the visit in the user's history. */
    @Override
    public void onDestroy() {
        if (bean != null) {
            // Runs only after a successful load. The duration is in whole seconds by integer
            // division, so 95999 ms gives 95.
            BehaviourUtil.collectBehaviour(activity, id, 10, (System.currentTimeMillis() - openTime) / 1000, "", 2, 0, 0, 0);
        }
    }

    public X5WebView getWebView() {
        // Null until onViewCreated has run.
        return webview;
    }
}
