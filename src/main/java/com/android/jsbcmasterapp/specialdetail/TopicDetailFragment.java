/*
 * Shows a topic detail screen: a collapsing header with a cover image and title, a list header
 * with the summary and a row of tappable sub-topic labels, and a list built from the topic's
 * topicList. onViewCreated binds the views and wires the toolbar, the app bar offset listener, the
 * reload and share actions, then calls refreshData. refreshData checks the network and asks
 * SpecialetailBiz for the topic named by the "id" argument. Its callback stores the bean in
 * detailBean, which share reads later, fills the header and builds a TopicDetailAdapter. The
 * lifecycle overrides pair NBS tracing calls with pausing and resuming the PlayerUtils player.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.adapter.TopicDetailAdapter;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.MultipleTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类描述：专题列表
 */
@NBSInstrumented
public class TopicDetailFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;
    private XRecyclerView listview;
    private EmptyView empty_view;
    private TopicDetailAdapter adapter;
    private ImageView share_btn, news_img;
    private AppBarLayout barlayout;
    private TextView title_tv;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private Toolbar toolbar;
    /**
     * Topic id taken from the "id" argument and sent with every topicDetail request, including
     * reloads from the empty view.
     */
    private String id;
    /**
     * Latest topicDetail result; it is null before the first response and after a failed one, and
     * share does nothing while it is null.
     */
    private TopicDetailBean detailBean;
    private int titleColor;
    private ShareDialog shareDialog;
    private TextView dec_textview;
    private MultipleTextView topic_titles;
    public static final String TAG = "specialdetail";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.android.jsbcmasterapp.specialdetail.TopicDetailFragment");
        View view = inflater.inflate(Res.getLayoutID("topic_index_layout"), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.android.jsbcmasterapp.specialdetail.TopicDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with an arguments Bundle, or getArguments returns null and
        // this line throws; a Bundle without "id" gives a null id.
        id = getArguments().getString("id");
        titleColor = getResources().getColor(Res.getColorID("list_title_color"));
        barlayout = (AppBarLayout) getView(view, Res.getWidgetID("barlayout"));
        title_tv = (TextView) getView(view, Res.getWidgetID("title_tv"));
        collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(view, Res.getWidgetID("collapsing_toolbar_layout"));
        toolbar = (Toolbar) getView(view, Res.getWidgetID("toolbar"));
        share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));
        news_img = (ImageView) getView(view, Res.getWidgetID("news_img"));
        listview = (XRecyclerView) getView(view, Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(getActivity(), listview);
        // The list is loaded in one request by refreshData, so pull-to-refresh and load-more are
        // both switched off.
        listview.setPullRefreshEnabled(false);
        listview.setLoadingMoreEnabled(false);
        // The header is inflated with no parent and added as a list header, so the summary and
        // sub-topic labels scroll with the list items.
        View headView = View.inflate(getActivity(), Res.getLayoutID("topic_detail_head_layout"), null);
        listview.addHeaderView(headView);
        dec_textview = (TextView) getView(headView, Res.getWidgetID("dec_textview"));
        topic_titles = (MultipleTextView) getView(headView, Res.getWidgetID("topic_titles"));
        empty_view = (EmptyView) getView(view, Res.getWidgetID("empty_view"));
        empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));

        // The host must be an AppCompatActivity, and setSupportActionBar must run before
        // getSupportActionBar, which would otherwise return no toolbar-backed bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeButtonEnabled(true);

        // The up arrow is shown only when the host is TopicDetailActivity; other hosts get the
        // home button without the arrow.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(getActivity() instanceof TopicDetailActivity);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping anywhere on the toolbar scrolls the list back to its first item.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listview.smoothScrollToPosition(0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            //状态标识符
            private int mCurrentState = 3;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scrim fades in with the collapse, for example a scroll range of 300 and an
                // offset of -150 give alpha 0.5, a half-opaque white scrim.
                float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, alpha));
                // Icons and title visibility change only when a state is entered, not on every
                // offset callback.
                if (verticalOffset == 0) {
                    /**
                     * 完全展开,修改导航栏的颜色
                     */
                    if (mCurrentState != 0) {
                        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                        title_tv.setVisibility(View.GONE);
                    }
                    mCurrentState = 0;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 1) {
                        toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                        title_tv.setVisibility(View.VISIBLE);
                    }
                    mCurrentState = 1;
                } else {
                    if (mCurrentState != 2) {
                    }
                    mCurrentState = 2;
                }
            }

        });
        // Reloading from the empty view repeats the full request, including the network check.
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                refreshData();
            }
        };

        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                share();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshData();
    }

    private void refreshData() {
        // Offline, the bar is collapsed and a network warning is shown, and no request is sent.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            barlayout.setExpanded(false);
            empty_view.showEmptyView(0, Res.getString("net_warning"));
            empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
            return;
        }
        SpecialetailBiz.getInstance().topicDetail(getActivity(), id, new OnHttpRequestListener<TopicDetailBean>() {
            @Override
            public void onResult(int errCode, String message, final TopicDetailBean bean) {
                // Stored even when null, so share always works from the latest response.
                detailBean = bean;
                if (bean != null) {
                    empty_view.showEmptyView(-1, null);
                    dec_textview.setText(bean.summary);
                    // When checkStringIsNull reports true for the cover URL, the bar opens with
                    // the title hidden; otherwise it stays collapsed, shows the title and stops
                    // nested scrolling in the list.
                    if (JsonUtils.checkStringIsNull(bean.articleCover)) {
                        barlayout.setExpanded(true);
                        title_tv.setVisibility(View.GONE);
                    } else {
                        barlayout.setExpanded(false);
                        title_tv.setVisibility(View.VISIBLE);
                        listview.setNestedScrollingEnabled(false);
                    }
                    title_tv.setText(bean.title);

                    // The cover is requested either way; once it loads, the bar height is set to
                    // width * 419 / 750, so a width of 1080 gives 603 after integer division.
                    ImageLoader.getInstance().displayImage(bean.articleCover, news_img, MyApplication.initDisplayImageOptions(getActivity()) , new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            ViewGroup.LayoutParams lp = barlayout.getLayoutParams();
                            lp.height = MyApplication.width * 419 / 750;
                            barlayout.setLayoutParams(lp);
                        }
                    });
                    // One label is created per titleList entry and filled with that entry's title;
                    // titleList must not be null here.
                    topic_titles.setTextViews(bean.titleList.size(), new MultipleTextView.OnSetTextValueListener() {
                        @Override
                        public void onSetTextValue(int position, TextView textView) {
                            textView.setText(bean.titleList.get(position).title);
                        }
                    });
                    // Tapping a label opens TopicAllNewsActivity with the entry's _id as
                    // "globalId_string", its getGlobalId value as "channelid" and its title.
                    topic_titles.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
                        @Override
                        public void onMultipleTVItemClick(View v, int position) {
                            NewsListBean newsListBean = bean.titleList.get(position);
                            startActivity(new Intent(getActivity(), TopicAllNewsActivity.class)
                                    .putExtra("globalId_string",newsListBean._id)
                                    .putExtra("channelid",newsListBean.getGlobalId())
                                    .putExtra("title",newsListBean.title));
                        }
                    });
                    if (bean.topicList == null || bean.topicList.size() == 0) {
                    } else {
                        // Each topicList entry must be a TopicDetailBean; its inner list is passed
                        // through NewsHolderUtil.setRefreshData and replaced by the result, while
                        // null groups and groups with empty inner lists are left untouched.
                        for (int i = 0; i < bean.topicList.size(); i++) {
                            TopicDetailBean detail = (TopicDetailBean) bean.topicList.get(i);
                            if (detail == null || detail.topicList.size() == 0) continue;
                            detail.topicList  = NewsHolderUtil.setRefreshData(false,null,detail.topicList);
                        }
                    }
                    // A new adapter is built on each successful response, replacing any list
                    // content from an earlier load.
                    adapter = new TopicDetailAdapter(getActivity(), bean.topicList );
                    listview.setAdapter(adapter);
                } else {
                    // On failure, the dark back and more icons are set directly and a data warning
                    // replaces the content.
                    toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                    share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    empty_view.showEmptyView(1, Res.getString("data_warning"));
                    empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));
                }
            }
        });
    }


    /**
     * Does nothing until a topic has loaded; the dialog is built from the loaded title, summary,
     * share thumbnail and link.
     */
    private void share() {
        if (detailBean != null) {
            shareDialog = new ShareDialog(getActivity(), false, detailBean.title,
                    detailBean.summary, detailBean.shareThumbnail, detailBean.href
            );
            // The platform filter and article source are assigned before show, so the dialog uses
            // them when it opens.
            shareDialog.filterPlatform=new int[]{6,7};
            shareDialog.docFrom = detailBean.articleFrom;
            shareDialog.show();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.android.jsbcmasterapp.specialdetail.TopicDetailFragment");
        // Playback resumes with the fragment and pauses in onPause, so the player follows this
        // screen's visibility.
        PlayerUtils.getInstance().resumePlay(getActivity());
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.android.jsbcmasterapp.specialdetail.TopicDetailFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        PlayerUtils.getInstance().pausePlay(getActivity());
        super.onPause();
    }


    @Override
    public void onBackPress() {
        // In landscape, back returns the player to its small screen and keeps the user on this
        // page; only in portrait does the normal back handling run.
        if (!ViewTool.isPortraitScreen(getActivity())) {//横屏返回
            PlayerUtils.getInstance().changeSmallScreen(getActivity());
        } else {
            super.onBackPress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and its end is recorded after it, so the measured
        // span covers the base class setup.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.android.jsbcmasterapp.specialdetail.TopicDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.android.jsbcmasterapp.specialdetail.TopicDetailFragment");
    }
}
