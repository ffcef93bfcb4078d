/*
 * Shows the detail of one submitted question. onViewCreated reads globalId and status from the
 * arguments and binds the widgets. refreshData then fetches a PoliticsDetailBean through PolicyBiz
 * and passes it to setData, which fills the text, photo strip, progress list and the
 * status-dependent checking, reject and score panels. The loaded bean's globalId becomes
 * commentId, the key that HomBiz later uses for the comment list, the reply dialog and likes. The
 * reply, all-replies and like handlers do nothing until politicsDetailBean is loaded. When the
 * argument status is 1, leaving the screen or a successful rating sends a local broadcast with
 * action 109.
 */
package com.android.jsbcmasterapp.policy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.policy.adapter.ProgressAdapter;
import com.android.jsbcmasterapp.policy.bean.PhotoBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import demo.android.com.devlib.NoScrollListView;

import java.util.ArrayList;

/**
 * Hosts the detail screen. The lifecycle overrides at the end only wrap the super calls with
 * NBSFragmentSession and NBSTraceEngine hooks.
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class AskPoliticsDetailFragment extends BaseFragment {
    private ImageView iv_back;

    private TextView tv_title, tv_userName, tv_time, tv_category, tv_type, tv_content;
    private RecyclerView recyclerView;
    private ArrayList<String> photoList = new ArrayList<>();
    private LinearLayout ll_score;
    private RelativeLayout rl_score_title;
    private TextView tv_userScore, tv_score, tv_submit;
    private RatingBar ratingBar;
    private LinearLayout ll_images;

    private LinearLayout ll_progress;
    private View divider;
    private LinearLayout ll_checking, ll_reject;

    private TextView morereply_tv;
    private TextView replynum_tv, prisednum_tv;
    private ImageView prisedbtn, allreply_btn;
    private TextView reply_edittext;
    private NoScrollListView list_comment;
    private LinearLayout ll_comment_title;
    private View comment_topline;

    private ReplyDialog replyDialog;
    private KeyboardWatcher keyboardWatcher;

    public static final String TAG = "policy";

    /**
     * Id of the item to fetch, taken from the "globalId" argument and also sent with the rating.
     * It is separate from commentId, which comes from the server response.
     */
    private String globalId;
    /**
     * Holds the last non-null detail returned by refreshData and stays null until then. The reply,
     * all-replies and like handlers test it before acting.
     */
    private PoliticsDetailBean politicsDetailBean;
    /**
     * Backing list shared with ProgressAdapter. setData replaces its contents in place and
     * notifies the adapter, so reassigning the field would leave the adapter on the old list.
     */
    private ArrayList<ProgressBean> progressList = new ArrayList<>();
    private ProgressAdapter adapter;
    /**
     * Star count chosen by the user or loaded from the bean, where 0 means no rating. submit
     * refuses to send 0.
     */
    private int score = 0;
    /**
     * Status passed in the fragment arguments. It is compared only with STATUS_PROCESSING to
     * decide whether leaving or rating sends the action-109 broadcast. It is separate from
     * bean.status, which drives the panels.
     */
    private int status = 0;
    /**
     * The only argument status value that triggers the broadcast.
     */
    private static final int STATUS_PROCESSING = 1;
    private CommentAdpater commentAdpater;

    /**
     * Set to the loaded bean's globalId and empty until then. It is the key for comments, replies
     * and likes.
     */
    private String commentId = "";
    public NBSTraceUnit _nbs_trace;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name through Res rather than a generated id, and the begin
        // and end trace calls bracket only the inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
        View view=inflater.inflate(Res.getLayoutID("activity_ask_politics_detail"),container,false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is used without a null check, so the fragment needs a Bundle holding
        // "globalId". A missing "status" reads as 0, which never matches STATUS_PROCESSING.
        Bundle bundle = getArguments();
        globalId = bundle.getString("globalId");
        status = bundle.getInt("status");
        // Every widget is resolved by its string name through Res.getWidgetID, so renaming an id
        // in the layout means changing the matching string here.
        iv_back = (ImageView) view.findViewById(Res.getWidgetID( "iv_back"));
        tv_title = (TextView) view.findViewById(Res.getWidgetID( "tv_title"));
        tv_userName = (TextView) view.findViewById(Res.getWidgetID( "tv_userName"));
        tv_time = (TextView) view.findViewById(Res.getWidgetID( "tv_time"));
        tv_category = (TextView) view.findViewById(Res.getWidgetID( "tv_category"));
        tv_type = (TextView) view.findViewById(Res.getWidgetID( "tv_type"));
        tv_content = (TextView) view.findViewById(Res.getWidgetID( "tv_content"));
        recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID( "recyclerView"));
        ll_score = (LinearLayout) view.findViewById(Res.getWidgetID( "ll_score"));
        rl_score_title = (RelativeLayout) view.findViewById(Res.getWidgetID( "rl_score_title"));

        tv_userScore = (TextView) view.findViewById(Res.getWidgetID( "tv_userScore"));
        tv_score = (TextView) view.findViewById(Res.getWidgetID( "tv_score"));
        ratingBar = (RatingBar) view.findViewById(Res.getWidgetID( "ratingBar"));

        tv_submit = (TextView) view.findViewById(Res.getWidgetID( "tv_submit"));
        ll_images = (LinearLayout) view.findViewById(Res.getWidgetID( "ll_images"));
        ll_progress = (LinearLayout) view.findViewById(Res.getWidgetID( "ll_progress"));
        divider = view.findViewById(Res.getWidgetID( "divider"));
        ll_checking = (LinearLayout) view.findViewById(Res.getWidgetID( "ll_checking"));
        ll_reject = (LinearLayout) view.findViewById(Res.getWidgetID( "ll_reject"));
        prisedbtn = (ImageView) view.findViewById(Res.getWidgetID( "prisedbtn"));

        prisednum_tv = (TextView) view.findViewById(Res.getWidgetID( "prisednum_tv"));
        replynum_tv = (TextView) view.findViewById(Res.getWidgetID( "replynum_tv"));
        allreply_btn = (ImageView) view.findViewById(Res.getWidgetID( "allreply_btn"));

        reply_edittext = (TextView) view.findViewById(Res.getWidgetID( "reply_edittext"));
        morereply_tv = (TextView) view.findViewById(Res.getWidgetID( "morereply_tv"));
        list_comment = (NoScrollListView) view.findViewById(Res.getWidgetID( "list_comment"));
        ll_comment_title = (LinearLayout) view.findViewById(Res.getWidgetID( "ll_comment_title"));
        comment_topline = view.findViewById(Res.getWidgetID( "comment_topline"));

        // The progress RecyclerView gets a vertical LinearLayoutManager and an adapter bound to
        // the still-empty progressList; setData fills the list later.
        adapter = new ProgressAdapter(getActivity(), progressList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The comment adapter starts empty and is attached to list_comment only once getComment
        // receives at least one entry.
        commentAdpater = new CommentAdpater(getActivity());

        // Listeners are registered before refreshData starts the request, so taps during loading
        // reach handlers that still see politicsDetailBean as null.
        initListener();
        refreshData();
    }

    private void initListener() {
        // Sends the rating; submit itself rejects a score of 0.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // RatingBar calls this for user drags and also for programmatic setRating changes, such as
        // the one in setData, so the label under the stars follows the loaded score as well.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                setScore(ratingBar, rating);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // checkStatus runs before finish, so the broadcast goes out while getActivity
                // still returns the host.
                checkStatus();
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Category and type taps both open QuestionDetailActivity. While the bean is still null,
        // the intent carries no extras.
        tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                if (politicsDetailBean != null) {
                    intent.putExtra("title", politicsDetailBean.categoryName);
                    intent.putExtra("category", politicsDetailBean.category);
                }
                startActivity(intent);
                redirectTransition();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same as the category handler, but passes typeName as the title and sets the "type" extra
        // instead of "category".
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                if (politicsDetailBean != null) {
                    intent.putExtra("title", politicsDetailBean.typeName);
                    intent.putExtra("type", politicsDetailBean.type);
                }
                startActivity(intent);
                redirectTransition();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        reply_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Comment entry: it is ignored before load and shows a toast when allowComment is
                // 0. Otherwise the dialog opens only when Configs.isLogin returns true.
                if (null!=politicsDetailBean){
                    if (politicsDetailBean.allowComment == 0) {
                        ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                    } else {
                        if (Configs.isLogin(getActivity(), 0)) {
                            showReplyDialog();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Watches the activity's decor view. When the soft keyboard hides, the reply dialog is
        // dismissed, so closing the keyboard also closes an open reply box.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean keyboardShowing, int keyboardHeight) {
                if (!keyboardShowing) {
                    if (replyDialog != null) {
                        replyDialog.dismiss();
                    }
                }
            }
        });
        // Opens the full comment list keyed by commentId, behind the same allowComment gate as the
        // reply entry.
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null!=politicsDetailBean){
                    if (politicsDetailBean.allowComment == 0) {
                        ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                    } else {
                        startActivity(new Intent(getActivity(), CommentListActivity.class)
                                .putExtra("globalId", commentId));
                        redirectTransition();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Like button gate: allowLike 0 shows one toast and isLiked 1 shows another. Only in the
        // remaining case does prise send the request.
        prisedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null!=politicsDetailBean){
                    if (politicsDetailBean.allowLike == 0) {
                        ToastUtils.showToast(getActivity(), Res.getString("notopen1"));
                    } else {
                        if (politicsDetailBean.isLiked == 1) {
                            ToastUtils.showToast(getActivity(), Res.getString("hase_prised"));
                        } else {
                            prise();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This link has no allowComment check, unlike the icon handler; getComment makes it
        // visible when more than three comments return.
        morereply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startActivity(new Intent(getActivity(), CommentListActivity.class)
                        .putExtra("globalId", commentId));
                redirectTransition();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Sends action 109 on the app's local broadcast action only when the argument status equals
     * STATUS_PROCESSING; onBackPress repeats the same check inline.
     */
    private void checkStatus() {
        if (status == STATUS_PROCESSING) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                    .putExtra("action", 109));
        }
    }

    /**
     * Fetches the detail for globalId. A null result is ignored and leaves the layout as inflated;
     * code and msg are not inspected.
     */
    private void refreshData() {
        PolicyBiz.getInstance().politicsDetail(getActivity(), globalId, new OnHttpRequestListener<PoliticsDetailBean>() {
            @Override
            public void onResult(int code, String msg, PoliticsDetailBean result) {
                if (result != null) {
                    politicsDetailBean = result;
                    // The like icon follows isLiked from the server: 1 shows icon_like_on and any
                    // other value shows icon_praise.
                    if (result.isLiked == 1) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                    } else {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_praise"));
                    }
                    // commentId has to be set before getComment runs, because the comment request
                    // and every later reply or like use it.
                    commentId = politicsDetailBean.globalId;
                    setData(result);
                    // Comments are requested only when allowComment is 1; any other value leaves
                    // the comment section untouched.
                    if (result.allowComment == 1) {
                        getComment();
                    }
                }
            }
        });
    }

    /**
     * Builds a new ReplyDialog on each open and keeps it in replyDialog so the keyboard listener
     * can dismiss it. Its finish callback reloads comments through getComment.
     */
    private void showReplyDialog() {
        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                getComment();
                commentAdpater.notifyDataSetChanged();
            }
        });
        replyDialog.globalId = commentId;
        replyDialog.show();
    }

    // 点赞
    private void prise() {
        // Likes the item keyed by commentId, passing an empty string and 0 as the request's
        // remaining arguments.
        HomBiz.getInstance().prise(getActivity(), commentId, "", 0, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int code, String msg, BaseBean bean) {
                ToastUtils.showToast(getActivity(), msg);
                // Only code 200 counts as success. The toast shows the server message either way.
                if (code == 200) {
                    // The displayed count is likeCount + 1 while likeCount itself is left as is;
                    // for example, likeCount 4 displays 5. Setting isLiked to 1 makes the next tap
                    // show the already-liked toast instead of sending again.
                    if (politicsDetailBean != null && politicsDetailBean.isLiked == 0) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                    }
                    prisednum_tv
                            .setText("" + (politicsDetailBean.likeCount + 1));
                    prisednum_tv.setVisibility(View.VISIBLE);
                    politicsDetailBean.isLiked = 1;

                }
            }
        });
    }

    /**
     * Fills the screen from one bean. Each text field is set only when JsonUtils.checkStringIsNull
     * returns true for its value, otherwise the layout's own text remains. The category and type
     * views also become visible only in that case.
     */
    private void setData(PoliticsDetailBean bean) {
        if (JsonUtils.checkStringIsNull(bean.title)) {
            tv_title.setText(bean.title);
        }

        if (JsonUtils.checkStringIsNull(bean.nickName)) {
            tv_userName.setText(bean.nickName);
        }
        if (JsonUtils.checkStringIsNull(bean.createTime)) {
            tv_time.setText(bean.createTime);
        }
        if (JsonUtils.checkStringIsNull(bean.content)) {
            tv_content.setText(bean.content);
        }
        if (JsonUtils.checkStringIsNull(bean.categoryName)) {
            tv_category.setText(bean.categoryName);
            tv_category.setVisibility(View.VISIBLE);
        }
        if (JsonUtils.checkStringIsNull(bean.typeName)) {
            tv_type.setText(bean.typeName);
            tv_type.setVisibility(View.VISIBLE);
        }
        // A count of 0 leaves the reply or like number hidden rather than showing 0.
        if (bean.commentCount != 0) {
            replynum_tv.setText("" + bean.commentCount);
            replynum_tv.setVisibility(View.VISIBLE);
        }
        if (bean.likeCount != 0) {
            prisednum_tv.setVisibility(View.VISIBLE);
            prisednum_tv.setText("" + bean.likeCount);
        }
        // Photos are rebuilt on each call: old views are removed, then one inflated "image" view
        // per PhotoBean is added in list order.
        if (bean.photos != null && bean.photos.size() > 0) {
            ll_images.removeAllViews();
            for (int i = 0; i < bean.photos.size(); i++) {
                final PhotoBean photoBean = bean.photos.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID( "image"), null);
                ImageView imageView = (ImageView) view.findViewById(Res.getWidgetID( "iv_image"));
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Each image spans the screen width minus Utils.dip2px(30f). Its height keeps the
                // photo's aspect ratio when both sides are positive, multiplying before dividing
                // in int arithmetic. Example: with 990 px available and an 800x600 photo,
                // 990*600/800 gives 742 (742.5 truncated). Without sizes, the fallback is 0.7 of
                // the width, 693.
                params.width = BaseApplication.width - Utils.dip2px(getActivity(), 30f);
                if (photoBean.width > 0 && photoBean.height > 0) {
                    params.height = (BaseApplication.width - Utils.dip2px(getActivity(), 30f)) * photoBean.height / photoBean.width;
                } else {
                    params.height = (int) ((BaseApplication.width - Utils.dip2px(getActivity(), 30f)) * 0.7);
                }
                // All four loading callbacks are empty; the display options come from
                // MyApplication.initDisplayImageOptions.
                ImageLoader.getInstance().displayImage(photoBean.url, imageView, MyApplication.initDisplayImageOptions(getActivity()), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                ll_images.addView(view);
            }
        }

        // A non-empty progress list replaces the adapter's data in place. Without one, the
        // progress section is hidden, and the divider shows only for status 0 or 2, the same
        // statuses that open the checking and reject panels below.
        if (bean.progressList != null && bean.progressList.size() > 0) {
            progressList.clear();
            progressList.addAll(bean.progressList);
            adapter.notifyDataSetChanged();
        } else {
            if (bean.status == 0 || bean.status == 2) {
                divider.setVisibility(View.VISIBLE);
                ll_progress.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.GONE);
                ll_progress.setVisibility(View.GONE);
            }
        }

        // The loaded score is copied into the field and the stars. When this changes the rating,
        // RatingBar calls the listener, which sets the label text.
        score = bean.score;
        ratingBar.setRating(score);
        // Status 0 and 2 only reveal their own panel and skip all score handling. For other
        // statuses the score panel shows only at status 6, and even then it stays hidden when the
        // viewer is not the owner and no score exists.
        if (bean.status == 0) {
            ll_checking.setVisibility(View.VISIBLE);
        } else if (bean.status == 2) {
            ll_reject.setVisibility(View.VISIBLE);
        } else {
            if (bean.status == 6) {
                if (bean.isOwn == 0 && score == 0) {
                    ll_score.setVisibility(View.GONE);
                } else {
                    ll_score.setVisibility(View.VISIBLE);
                }
            } else {
                ll_score.setVisibility(View.GONE);
            }
            // An existing score makes the panel read-only: submit and the score title hide, the
            // label and user score show, and setIsIndicator stops further touches. With no score,
            // only the owner (isOwn 1) gets the submit button.
            if (score != 0) {
                tv_submit.setVisibility(View.GONE);
                rl_score_title.setVisibility(View.GONE);
                tv_score.setVisibility(View.VISIBLE);
                tv_userScore.setVisibility(View.VISIBLE);
                ratingBar.setIsIndicator(true);
            } else {
                if (bean.isOwn == 1) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
                tv_score.setVisibility(View.GONE);
                tv_userScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Truncates the float rating to an int, so 3.5 becomes 3. It then picks one of five
     * satisfaction labels, from 1 (very dissatisfied) to 5 (very satisfied). A score of 0 hides
     * the label, and any other value leaves it unchanged.
     */
    private void setScore(RatingBar ratingBar, float rating) {
        score = (int) rating;
        if (score == 1) {
            tv_score.setText("非常不满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 2) {
            tv_score.setText("不满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 3) {
            tv_score.setText("一般");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 4) {
            tv_score.setText("满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 5) {
            tv_score.setText("非常满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 0) {
            tv_score.setVisibility(View.GONE);
        }
        ratingBar.setRating(rating);
    }

    /**
     * Without a rating, it shows a toast asking for a score first. Otherwise it posts score for
     * globalId and toasts the server message in every case. Only code 200 runs checkStatus and
     * locks the rating UI, the same way setData does for an existing score.
     */
    private void submit() {
        if (score == 0) {
            ToastUtils.showLong(getActivity(), "请先打分!");
        } else {
            HomBiz.getInstance().ratingScore(getActivity(), globalId, score, new OnHttpRequestListener<String>() {
                @Override
                public void onResult(int code, String msg, String object) {
                    ToastUtils.showLong(getActivity(), msg);
                    if (code == 200) {
                        checkStatus();
                        tv_submit.setVisibility(View.GONE);
                        rl_score_title.setVisibility(View.GONE);
                        tv_score.setVisibility(View.VISIBLE);
                        tv_userScore.setVisibility(View.VISIBLE);
                        ratingBar.setRating(score);
                        ratingBar.setIsIndicator(true);
                    }
                }
            });
        }

    }

    /**
     * Loads comments for commentId with fixed arguments 1 and 0. A null or empty list changes
     * nothing, so the section keeps its previous state. A non-empty list is handed to the adapter
     * by reference, and the adapter is reattached to the list view.
     */
    private void getComment() {
        HomBiz.getInstance().commentList(getActivity(), commentId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<CommentBean> list) {
                if (list != null && list.size() > 0) {
                    list_comment.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                    comment_topline.setVisibility(View.VISIBLE);
                    commentAdpater.globalId = commentId;
                    commentAdpater.list = list;
                    list_comment.setAdapter(commentAdpater);
                    // The "more replies" link appears only above three entries: 4 comments show
                    // it, 3 hide it.
                    if (list.size() > 3) {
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

    /**
     * When the argument status is 1, sends the same action-109 broadcast as checkStatus. It then
     * finishes the host activity and calls the base handler.
     */
    @Override
    public void onBackPress() {
        if (status == STATUS_PROCESSING) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                    .putExtra("action", 109));
        }
        getActivity().finish();
        super.onBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts tracing before the super onCreate; onStart and onResume below likewise wrap their
        // super calls between begin and end markers.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment");
    }

    @Override
    public void onPause() {
        // Reports the fragment's visibility to the session before the super call.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
}
