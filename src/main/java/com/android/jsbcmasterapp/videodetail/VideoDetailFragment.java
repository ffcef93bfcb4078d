/*
 * Shows one video item chosen by the "id" argument and wires the player, the detail text,
 * comments, likes, favourites, sharing and recommendations around it. onViewCreated binds every
 * view, then initListener attaches the handlers, then getData requests the detail. When the detail
 * arrives, the response is kept in newsDetailBean and drives the rest of the page: comments load,
 * playback starts or a traffic prompt appears, and the counters and recommendation grid fill in. A
 * recommendation click replaces globalId and reruns getData in this same fragment. Watch time runs
 * from the controller's play callback (start_time) to statistical(), which reports it on pause and
 * destroy.
 */
package com.android.jsbcmasterapp.videodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.videodetail.adapter.VideoRecommentAdapter;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.VideoViewController;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import demo.android.com.devlib.NoScrollListView;

import java.util.ArrayList;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * Much of the state here is keyed by the mutable globalId, which every request and the reply and
 * comment screens read. Once a recommendation click replaces it, all later requests target the new
 * item.
 */
@NBSInstrumented
public class VideoDetailFragment extends BaseLiveFragment {


    public static final String TAG = "videodetail";
    public NBSTraceUnit _nbs_trace;
    private boolean isLive = true;// 是否为直播

    private IjkVideoView videoview;

    private ImageView image_back;
    private RelativeLayout livetitle_layout;
    private ImageButton title_back;
    private TextView tv_summary, replynum_tv, prisednum_tv;
    private ImageView image_share, prisedbtn, allreply_btn;
    public RelativeLayout bottom, rl_summary;
    public RelativeLayout rl_traffic_tips;
    private TextView tv_reload, reply_edittext, morereply_tv;
    private LinearLayout no_net;
    private LinearLayout ll_no_net, ll_comment_title, ll_recomment_title;
    private TextView tv_keep_play;
    public ImageView image_bg;
    public TextView tv_title;
    public String playUrl;
    private RelativeLayout top;
    private View comment_topline, view_video_recomment;
    public View view_bg;
    private ImageView icon_share, iamge_share, video_play_btn;


    /**
     * Set true by playUrl and never reset in this class. onResume restarts the player only once it
     * is true, so a resume before any URL has been played does nothing.
     */
    private boolean isViewPrepared;
    /**
     * Starts true and is set to false by onPause; nothing shown here sets it back.
     */
    public boolean is_play = true;
    /**
     * Item id read from the arguments, then overwritten by recommendation clicks. The detail,
     * comment, like, favourite and reply requests all use the current value.
     */
    private String globalId;
    private NoScrollListView list_comment;
    /**
     * Rebuilt on every showReplyDialog call. The keyboard watcher dismisses whichever instance is
     * current when the keyboard closes.
     */
    private ReplyDialog replyDialog;
    public ShareDialog shareDialog;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Replaced by each non-empty comment load. The keyboard watcher also closes this adapter's
     * dialog.
     */
    private CommentAdpater commentAdpater;

    /**
     * Wall-clock milliseconds. start_time is reset on every play and back to 0 once its span is
     * reported; end_time is stamped when statistical() runs.
     */
    public  long end_time;
    public long start_time;

    private VideoViewController controller;
    private MyGridView gridview;
    private VideoRecommentAdapter videoRecommentAdapter;
    private ImageView arrow_down;
    private String summary;
    /**
     * Null until the first detail response arrives. Every click handler that reads it checks for
     * null first and shows a toast instead.
     */
    public VideoDetailBean newsDetailBean;
    /**
     * True while the summary is collapsed to two lines; the arrow's click handler flips it.
     */
    private boolean dwonFlag = true;
    /**
     * Player position saved in onPause and handed to controller.restart in onResume.
     */
    private int currentPlayDuation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing hooks bracket the super call so the traced span covers the whole creation
        // step.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.videodetail.VideoDetailFragment");
        // attachToRoot must be false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice and fail.
        View v = inflater.inflate(Res.getLayoutID("video_detail_activity"), container, false);//必须传第三个参数为false
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.videodetail.VideoDetailFragment");
        return v;
    }

    /**
     * Shared audio service owned by the application. It is paused when listeners are set up and is
     * consulted by quit before the video is stopped.
     */
    RadioPlayService playService;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run before initListener, which calls pausePlay on this reference.
        playService = ((MyApplication) getActivity().getApplication()).playService;

        // Registration is handled by BaseLiveFragment; this class reacts through its
        // netChangeResult override at the end.
        registerNetChangeReceiver();
        Bundle bundle = getArguments();
        // The arguments must carry the item id under "id". A fragment created without arguments
        // fails on this line.
        globalId = bundle.getString("id");
        view_bg = view.findViewById(Res.getWidgetID("view_bg"));
        no_net = (LinearLayout) view.findViewById(Res.getWidgetID("no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        image_back = (ImageView) view.findViewById(Res.getWidgetID("image_back"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        video_play_btn = (ImageView) view.findViewById(Res.getWidgetID("video_play_btn"));
        rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
        tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
        image_bg = (ImageView) view.findViewById(Res.getWidgetID("image_bg"));
        icon_share = (ImageView) view.findViewById(Res.getWidgetID("icon_share"));
        image_share = (ImageView) view.findViewById(Res.getWidgetID("image_share"));
        prisedbtn = (ImageView) view.findViewById(Res.getWidgetID("prisedbtn"));
        prisednum_tv = (TextView) view.findViewById(Res.getWidgetID("prisednum_tv"));
        replynum_tv = (TextView) view.findViewById(Res.getWidgetID("replynum_tv"));
        allreply_btn = (ImageView) view.findViewById(Res.getWidgetID("allreply_btn"));
        reply_edittext = (TextView) view.findViewById(Res.getWidgetID("reply_edittext"));
        morereply_tv = (TextView) view.findViewById(Res.getWidgetID("morereply_tv"));
        list_comment = (NoScrollListView) view.findViewById(Res.getWidgetID("list_comment"));
        ll_comment_title = (LinearLayout) view.findViewById(Res.getWidgetID("ll_comment_title"));
        comment_topline = view.findViewById(Res.getWidgetID("comment_topline"));
        view_video_recomment = view.findViewById(Res.getWidgetID("view_video_recomment"));
        ll_recomment_title = (LinearLayout) view.findViewById(Res.getWidgetID("ll_recomment_title"));
        gridview = (MyGridView) view.findViewById(Res.getWidgetID("gridview"));
        tv_summary = (TextView) view.findViewById(Res.getWidgetID("tv_summary"));
        rl_summary = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_summary"));
        arrow_down = (ImageView) view.findViewById(Res.getWidgetID("arrow_down"));
        tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        bottom = (RelativeLayout) view.findViewById(Res.getWidgetID("bottom"));
        top = (RelativeLayout) view.findViewById(Res.getWidgetID("top"));
        iamge_share = (ImageView) view.findViewById(Res.getWidgetID("iamge_share"));
        livetitle_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("livetitle_layout"));
        videoview = (IjkVideoView) view.findViewById(Res.getWidgetID("videoview"));
        controller = (VideoViewController) view.findViewById(Res.getWidgetID("controller"));
        title_back = (ImageButton) view.findViewById(Res.getWidgetID("title_back"));

        // The controller is given the top container and the video view before any listener or play
        // call reaches it.
        controller.setSurface_view(top, videoview);
        // Listeners go in before getData, because the detail response can start playback and needs
        // playListener already set so that start_time gets stamped.
        initListener();
        getData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Pauses the shared audio service, registers the local radio receiver, and attaches every
     * controller callback and click handler. It relies on all views having been bound.
     */
    protected void initListener() {
        playService.pausePlay();

        // Listens for the app-local action; radioReceiver handles it, and onDestroy unregisters
        // it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(radioReceiver,
                new IntentFilter("com.android.jsbcmasterapp.myplay"));
        controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {

            @Override
            public void onVideClick(boolean isLandscape, boolean isPlaying) {
                // A tap on the video toggles the title bar. When the bar is shown again,
                // hideProgress schedules it to hide automatically.
                if (livetitle_layout != null) {
                    if (livetitle_layout.isShown()) {
                        livetitle_layout.setVisibility(View.GONE);
                        title_back.setVisibility(View.GONE);
                    } else {
                        livetitle_layout.setVisibility(View.VISIBLE);
                        title_back.setVisibility(View.VISIBLE);
                        hideProgress();
                    }
                }
            }
        };
        // Each show/hide event from the controller restarts the five-second hide timer.
        controller.showHideListnener = new VideoViewController.ShowHideListnener() {

            @Override
            public void showhide() {
                hideProgress();
            }
        };
        controller.onLockClickListener = new VideoViewController.OnLockClickListener() {

            @Override
            public void onLockClick(boolean isLock) {
                // While the screen is locked the title bar and back button stay hidden; unlocking
                // shows them again.
                int v = isLock ? View.GONE : View.VISIBLE;
                livetitle_layout.setVisibility(v);
                title_back.setVisibility(v);

            }
        };

        controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {

            @Override
            public void onScreenChange(boolean isFullScreen) {
                // Full screen hides the bottom bar (likes, replies, share); leaving full screen
                // restores it.
                bottom.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            }
        };
        controller.completeListener = new VideoViewController.OnCompleteListener() {

            @Override
            public void onCompletion() {
                // When playback ends, the cover, play button and dimming layer return, so the play
                // button can start the same URL again.
                image_bg.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
                view_bg.setVisibility(View.VISIBLE);

            }
        };
        controller.playListener = new VideoViewController.OnPlayListener() {

            @Override
            public void onPlay(View v, int id, String path, boolean isPlay) {
                // Each play overwrites start_time. If a play starts again before statistical()
                // runs, the span is measured from the newer start.
                start_time = System.currentTimeMillis();
            }
        };
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPress();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        video_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clears the overlays and replays the URL stored in the playUrl field by the last
                // playUrl(String) call.
                video_play_btn.setVisibility(View.GONE);
                image_bg.setVisibility(View.GONE);
                view_bg.setVisibility(View.GONE);
                playUrl(playUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Collapsed state: rotate the arrow up and lift the line limit. Expanded state:
                // rotate it down and cap the text at two lines. For example, a first tap expands
                // the summary and sets the flag to false, and a second tap collapses it again.
                if (dwonFlag) {
                    Animation animUp = AnimationUtils.loadAnimation(getActivity(),
                            Res.getAnimID("video_rotate_up"));
                    animUp.setFillAfter(true); // 如果不想回复原位，加上这句...
                    arrow_down.setAnimation(animUp);
                    arrow_down.startAnimation(animUp);
                    dwonFlag = false;
                    tv_summary.setMaxLines(Integer.MAX_VALUE);
                    // The text is set again after the line limit changes so the view lays the
                    // summary out under the new limit.
                    tv_summary.setText(summary);
                } else {
                    Animation animDown = AnimationUtils.loadAnimation(getActivity(),
                            Res.getAnimID("video_rotate_down"));
                    animDown.setFillAfter(true); // 如果不想回复原位，加上这句...
                    arrow_down.setAnimation(animDown);
                    arrow_down.startAnimation(animDown);
                    dwonFlag = true;
                    tv_summary.setMaxLines(2);
                    tv_summary.setText(summary);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Opens the reply dialog only when the detail has loaded and allowComment is non-zero.
        // Each early return still calls onClickEventExit so the tracing enter/exit calls stay
        // paired.
        reply_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (newsDetailBean.allowComment == 0) {
                    ToastUtils.showToast(getActivity(), "当前内容不支持评论");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                showReplyDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // When the keyboard hides, both the reply dialog and the comment adapter's dialog are
        // dismissed, so closing the keyboard also closes any open input.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow()
                .getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean show, int hight) {
                if (!show) {
                    if (replyDialog != null) {
                        replyDialog.dismiss();
                    }
                    if (commentAdpater != null) {
                        commentAdpater.disMissDialog();
                    }
                }
            }
        });

        // Applies the same two checks as the reply field before opening the full comment list for
        // the current globalId. morereply_tv below opens the same screen without these checks.
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (newsDetailBean.allowComment == 0) {
                    ToastUtils.showToast(getActivity(), "当前内容不支持评论");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("globalId", globalId);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The checks run in order: detail loaded, then likes allowed, then not already liked. Only
        // when all three pass does prise() send the request.
        prisedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (newsDetailBean.allowLike == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("notopen1"));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (newsDetailBean.isLiked == 1) {
                    ToastUtils.showToast(getActivity(), Res.getString("hase_prised"));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                prise();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        morereply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("globalId", globalId);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                share();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                share();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This app-wide flag is set before the null check. getData shows the traffic
                // prompt only while the flag is 0, so later loads in the app play straight away.
                MyApplication.automaticallPlay = 1;
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                playUrl(newsDetailBean.url);
                rl_traffic_tips.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 5秒后隐藏标题栏
     */
    private void hideProgress() {
        // Removing pending messages before posting restarts the countdown, so only the last call
        // counts. For example, calls at 0 s and 3 s hide the bar at 8 s.
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    /**
     * A Handler built without an explicit Looper binds to the looper of the thread that constructs
     * this fragment; the view changes below run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, posted by hideProgress, is handled; it hides the title bar and back
            // button.
            switch (msg.what) {
                case 1:
                    if (livetitle_layout != null) {
                        livetitle_layout.setVisibility(View.GONE);
                        title_back.setVisibility(View.GONE);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 分享
     */
    public void share() {
        // Builds a new share dialog from the loaded detail each time it is called. The favourite
        // entry's state comes from isFavourite.
        if (newsDetailBean == null) {
            ToastUtils.showToast(getActivity(), "获取数据为空");
            return;
        }
        // The image is shareThumbnail when JsonUtils.checkStringIsNull accepts it; otherwise
        // articleCover is used.
        shareDialog = new ShareDialog(getActivity(), false, newsDetailBean.title, newsDetailBean.summary, JsonUtils.checkStringIsNull(newsDetailBean.shareThumbnail) ? newsDetailBean.shareThumbnail : newsDetailBean.articleCover,
                newsDetailBean.href);
        shareDialog.onItemClickListener = onItemClickListener;
        shareDialog.docFrom = newsDetailBean.articleFrom;
        shareDialog.filterPlatform = new int[]{7};
        shareDialog.IsFavourited = newsDetailBean.isFavourite;
        shareDialog.show();
    }

    /**
     * A user who is not logged in is sent to the login screen and the dialog stays open. Otherwise
     * the dialog closes, and position 5 toggles the favourite according to the current
     * isFavourite. Other positions do nothing more here.
     */
    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            if (!Configs.isLogin(getActivity())) {
                startActivity(new Intent().setClassName(getContext(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                Utils.redirectTransition(getActivity());
                return;
            }
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            if (position == 5) {
                if (newsDetailBean.isFavourite == 0) {
                    collect();
                } else {
                    cancalCollect();
                }
            }
        }
    };

    /**
     * 收藏
     */
    private void collect() {
        // isFavourite is set to 1 only on code 200. After any other result the next position-5 tap
        // tries to collect again.
        HomBiz.getInstance().collection(getActivity(), globalId, 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean response) {
                ToastUtils.toast(getActivity(), message);
                if (code == 200) {
                    newsDetailBean.isFavourite = 1;
                }
            }
        });
    }

    /**
     * Reused request list. cancalCollect clears it first, so each call sends exactly one id.
     */
    ArrayList<String> globalIds = new ArrayList<>();

    /**
     * 取消收藏
     */
    private void cancalCollect() {
        globalIds.clear();
        globalIds.add(globalId);
        // Sends the current id with type code 3. isFavourite drops to 0 only on code 200, and the
        // server's message is shown either way.
        MeBiz.getInstance().deleteRecord(getActivity(), 3, globalIds, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int code, String message, BaseBean response) {

                ToastUtils.toast(getActivity(), message);
                if (code == 200) {
                    newsDetailBean.isFavourite = 0;
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void prise() {
        // The empty string and 0 are fixed arguments for this screen. On code 200 the like button
        // switches to its "on" icon and further likes are refused locally.
        HomBiz.getInstance().prise(getActivity(), globalId, "", 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean bean) {
                ToastUtils.showToast(getActivity(), message);
                if (code == 200) {
                    // The count shown is the loaded likeCount plus one. likeCount itself is not
                    // updated, so it stays the value from the detail request; isLiked now refuses
                    // a second like.
                    prisednum_tv.setText((newsDetailBean.likeCount + 1) + "");
                    prisednum_tv.setVisibility(View.VISIBLE);
                    if (newsDetailBean != null && newsDetailBean.isLiked == 0) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                    }
                    newsDetailBean.isLiked = 1;
                }
            }
        });
    }

    /**
     * 显示评论dialog
     */
    private void showReplyDialog() {
        // When the dialog reports that it has finished, the comment section is reloaded so a new
        // reply can appear.
        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                getComment();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.show();
    }

    /**
     * 返回
     */
    @Override
    public void onBackPress() {
        // In full screen, back first returns to the normal layout; a second back leaves the
        // screen.
        if (controller != null && controller.isFullScreen) {
            controller.changeScreen();
        } else {
            quit();
        }
    }

    public void quit() {
        if (videoview != null) {
            // Playback is left running only when the service reports both isPlaying and isPause.
            // In every other case, including a null service, the video is stopped.
            if (playService == null || !playService.isPlaying || !playService.isPause) {
                videoview.stopPlayback();
            }
        }
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.videodetail.VideoDetailFragment");
        super.onResume();
        if (videoview != null) {
            if (isViewPrepared) {
                // Resumes from the position saved in onPause. This only happens once playUrl has
                // run at least once.
                controller.restart(currentPlayDuation);
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.videodetail.VideoDetailFragment");
    }

    /**
     * 暂停播放并记录进度
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (videoview != null) {
            // The position is read before controller.pause(). statistical() reports the span and
            // zeroes start_time, so destroy does not count the same span twice.
            currentPlayDuation = videoview.getCurrentPosition();
            controller.changePlayImage(true);
            is_play = false;
            statistical();
            controller.pause();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Network state 0 is treated as offline. The back button and the no-network panels are
        // shown and no request is made.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            image_back.setVisibility(View.VISIBLE);
            image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onBackPress();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The reload button checks the network again. While still offline it only shows a
            // toast; otherwise it hides the offline views and runs getData again.
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                        ToastUtils.showToast(getActivity(), "无网络");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    image_back.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    no_net.setVisibility(View.GONE);
                    getData();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ll_no_net.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.VISIBLE);
            return;
        }
        // Every later step depends on a non-null response. A null bean leaves the page as it is,
        // with no error shown.
        VideoDeailBiz.getInstance().obtainVideoDetail(getActivity(),globalId, new OnHttpRequestListener<VideoDetailBean>() {
            @Override
            public void onResult(int code, String message, VideoDetailBean newsDetailBean) {
                if (newsDetailBean != null) {
                    // Comments are requested with the current globalId before the bean is stored.
                    getComment();
                    VideoDetailFragment.this.newsDetailBean = newsDetailBean;
                    if (!TextUtils.isEmpty(newsDetailBean.imageUrl)) {
                        Glide.with(getActivity())
                                .load(newsDetailBean.imageUrl)
                                .error(Res.getMipMapID("img_default"))
                                .placeholder(Res.getMipMapID("img_default"))
                                .into(image_bg);
                    }
                    // In network state 3, while automaticallPlay is 0, the traffic prompt is shown
                    // and playback waits for tv_keep_play. In every other state playback starts at
                    // once.
                    if (NetTools.getInstance().getNetworkState(getActivity()) == 3 && MyApplication.automaticallPlay == 0) {
                        rl_traffic_tips.setVisibility(View.VISIBLE);
                    } else {
                        playUrl(newsDetailBean.url);
                        rl_traffic_tips.setVisibility(View.GONE);
                    }

                    if (newsDetailBean.isLiked == 1) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                    } else {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_praise"));
                    }
                    summary = newsDetailBean.summary;
                    tv_title.setText(newsDetailBean.title);
                    tv_summary.setText(newsDetailBean.summary);
                    // A zero count is never written, so the counter keeps whatever text and
                    // visibility it already had.
                    if (newsDetailBean.commentCount != 0) {
                        replynum_tv.setText(newsDetailBean.commentCount + "");
                        replynum_tv.setVisibility(View.VISIBLE);
                    }
                    if (newsDetailBean.likeCount != 0) {
                        prisednum_tv.setVisibility(View.VISIBLE);
                        prisednum_tv.setText(newsDetailBean.likeCount + "");
                    }
                    if (!TextUtils.isEmpty(newsDetailBean.summary)) {
                        rl_summary.setVisibility(View.VISIBLE);
                        // The stored summary is compared with the text view's current text. The
                        // expand arrow is shown only when they match.
                        if (summary.equals(tv_summary.getText().toString())) {
                            arrow_down.setVisibility(View.VISIBLE);
                        } else {
                            arrow_down.setVisibility(View.GONE);
                        }
                    } else {
                        rl_summary.setVisibility(View.GONE);
                    }
                    // The grid appears only for a non-empty list, and each load builds a fresh
                    // adapter. An empty list leaves the grid's earlier state unchanged.
                    if (newsDetailBean.recommendArticles != null && newsDetailBean.recommendArticles.size() > 0) {
                        view_video_recomment.setVisibility(View.VISIBLE);
                        ll_recomment_title.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.VISIBLE);
                        videoRecommentAdapter = new VideoRecommentAdapter(getActivity());
                        videoRecommentAdapter.list = newsDetailBean.recommendArticles;
                        videoRecommentAdapter.onCLickListener = recommendClickListener;
                        gridview.setAdapter(videoRecommentAdapter);
                    }
                }
            }
        });

    }

    /**
     * Hides the cover, the play button and the comment and recommendation sections, then switches
     * globalId to the chosen item. getData then reloads the whole page for that item inside this
     * fragment.
     */
    VideoRecommentAdapter.onCLickListener recommendClickListener = new VideoRecommentAdapter.onCLickListener() {

        @Override
        public void click(NewsListBean bean) {
            view_bg.setVisibility(View.GONE);
            video_play_btn.setVisibility(View.GONE);
            ll_recomment_title.setVisibility(View.GONE);
            view_video_recomment.setVisibility(View.GONE);
            list_comment.setVisibility(View.GONE);
            comment_topline.setVisibility(View.GONE);
            morereply_tv.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
            // Concatenating with "" turns whatever type bean.globalId has into the String that the
            // requests expect.
            globalId = bean.globalId + "";
            image_bg.setVisibility(View.GONE);
            getData();
        }
    };

    /**
     * 获取评论
     */
    private void getComment() {
        // The integer arguments are fixed for this screen. The adapter receives globalId so that
        // replies made from a comment target this item.
        HomBiz.getInstance().commentList(getActivity(), globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<CommentBean> data) {
                // A null or empty result leaves the comment section exactly as it was.
                if (data != null && data.size() > 0) {
                    list_comment.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                    comment_topline.setVisibility(View.VISIBLE);
                    commentAdpater = new CommentAdpater(getActivity());
                    commentAdpater.globalId = globalId;
                    commentAdpater.list = data;
                    list_comment.setAdapter(commentAdpater);
                    // The "more" link appears only for more than three comments: four comments
                    // show it, three hide it.
                    if (data.size() > 3) {
                        morereply_tv.setVisibility(View.VISIBLE);
                    } else {
                        morereply_tv.setVisibility(View.GONE);
                    }
                    comment_topline.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // The open span is reported before the receiver is unregistered and the controller is
        // stopped.
        statistical();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(radioReceiver);
        if (controller != null) {
            controller.stop();
        }
        super.onDestroy();

    }

    /**
     * When another player broadcasts "start", the video is paused and its play icon reset. Any
     * exception thrown by that call is caught and ignored.
     */
    BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            try {
                if ("start".equals(action)) {
                    controller.pauseAndChangePlayImage();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * 统计
     */
    private void statistical() {
        // Nothing is reported unless start_time was stamped and not yet reported. For example, a
        // start of 10000 and an end of 75500 gives 65500 / 1000 = 65 seconds, since integer
        // division drops the fraction.
        if (controller != null && start_time > 0) {
            end_time = System.currentTimeMillis();
            long durTime = (end_time - start_time) / 1000;
            // Sent only for a span that a play started and no earlier report ended; the other
            // arguments are fixed codes for this screen.
            BehaviourUtil.collectBehaviour(getActivity(), globalId, 40, durTime, "", 3, 0, 0, controller.getMaxTime());
            start_time = 0;
        }
    }

    /**
     * Stores the URL for the play button and marks the view as prepared for onResume. It then
     * resets the player and measures the screen before starting, in that order.
     */
    private void playUrl(String url) {

        playUrl = url;
        isViewPrepared = true;
        controller.resetPlayer();
        controller.getScreenSize();
        controller.play(playUrl);
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.videodetail.VideoDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.videodetail.VideoDetailFragment");
    }

    @Override
    public void netChangeResult() {
        // Network state 3 calls this fragment's own onPause. That saves the position, reports the
        // span and pauses playback, and it also runs the base class onPause.
        if (3 == NetTools.getInstance()
                .getNetworkState(getActivity())) {

            onPause();
        }
        super.netChangeResult();
    }

}
