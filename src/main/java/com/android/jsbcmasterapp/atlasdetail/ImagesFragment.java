/*
 * Shows one image set as a swipeable pager with a caption, a page counter and like, comment,
 * share, favourite and graffiti actions. onViewCreated reads the set id from the arguments, wires
 * the handlers in initListener, then refreshData fetches the set. The response fills the shared
 * state (imageInfo, contents, the current page bean, image_url and the comment and like flags)
 * before initViewPager builds one page per image and shows the caption for page 0. Swiping updates
 * the current bean and caption through onPageSelected. The share, like, favourite and reply
 * actions read that shared state, so most of them do nothing or refuse until a load has succeeded.
 */
package com.android.jsbcmasterapp.atlasdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.atlasdetail.model.ImageBiz;
import com.android.jsbcmasterapp.atlasdetail.model.ImageSetBean;
import com.android.jsbcmasterapp.atlasdetail.model.ImageSetContentBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.WebLongClickDialog;
import com.android.jsbcmasterapp.view.goodview.GoodView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.ColorFilterImageView;
import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集内容详情
 */
@NBSInstrumented
public class ImagesFragment extends BaseFragment {

    public static final String TAG = "atlasdetail";
    public NBSTraceUnit _nbs_trace;
    /**
     * Root view kept from onViewCreated; initListener and newsPrised look up child views through
     * it after creation.
     */
    private View view;
    private View top, contentlayout, reply_layout;
    private RelativeLayout  item;
    private TextView title, description, tvtotal, tvcurrent, tv_like_count, tv_comment_count, reply_tv, tv_reload;
    private ImageView image_share, image_like, iv_pic;
    private ScrollView scrollview;
    private View allreply_btn;
    private ViewPager viewpager;
    /**
     * True while the top bar, caption and reply bar are hidden; only showHideDesc flips it.
     */
    private boolean isShowScreen;
    private ImageAdapter imageAdapter;
    /**
     * id comes from the "id" argument and is sent with every request; name is the set title shown
     * on every page; image_url follows the current page and goes to the graffiti screen.
     */
    private String name, id, image_url;
    private GoodView mGoodView;
    /**
     * Filled from the response: isLiked 1 means already liked, canlike 1 lets the like button send
     * a request, like_count is the shown count.
     */
    private int like_count = 0, isLiked, canlike;
    /**
     * 1 lets the comment list open; 0 blocks both the list and the reply box.
     */
    private int commentable;
    private List<NewsListBean> relatedList;
    /**
     * The response's imageList; initImageContent reads it, and the adapter keeps its own reference
     * to the same list.
     */
    private List<ImageSetContentBean> contents;
    /**
     * Last loaded set, null until a response with a body arrives; share and fav do nothing while
     * it is null.
     */
    private ImageSetBean imageInfo;
    private ShareDialog shareDialog;
    /**
     * Bean of the page on screen; share sends its summary and image url.
     */
    private ImageSetContentBean imageSetContentBean;
    private DisplayImageOptions imageOptions;
    private KeyboardWatcher keyboardWatcher;
    private TextView empty_view;
    /**
     * Latest reply dialog; the keyboard watcher dismisses it when the keyboard hides.
     */
    ReplyDialog replyDialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the "images" layout without attaching it to the container; the NBS calls
        // bracket the inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.atlasdetail.ImagesFragment");
        View view = inflater.inflate(Res.getLayoutID("images"), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.atlasdetail.ImagesFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments, because a null bundle would throw on the
        // next line; a missing "id" key leaves id null, and that null is sent with each request.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        // Stored before initListener runs, since the listeners look up share_btn, image_graffiti
        // and image_like through this field.
        this.view = view;

        image_share = getView(view, Res.getWidgetID("image_share"));
        image_like = getView(view, Res.getWidgetID("image_like"));

        iv_pic = getView(view,Res.getWidgetID("iv_pic"));
        tv_reload = getView(view,Res.getWidgetID("tv_reload"));
        empty_view = getView(view, Res.getWidgetID("empty_view"));
        item = getView(view,Res.getWidgetID("item"));


        reply_tv = getView(view, Res.getWidgetID("reply_tv"));
        allreply_btn = getView(view, Res.getWidgetID("allreply_btn"));
        tv_comment_count = getView(view, Res.getWidgetID("tv_comment_count"));
        top = getView(view, Res.getWidgetID("top"));
        tv_like_count = getView(view, Res.getWidgetID("tv_like_count"));
        viewpager = getView(view, Res.getWidgetID("viewpager"));
        reply_layout = getView(view, Res.getWidgetID("reply_layout"));
        contentlayout = getView(view, Res.getWidgetID("contentlayout"));
        title = getView(view, Res.getWidgetID("title"));
        description = getView(view, Res.getWidgetID("description"));
        tvtotal = getView(view, Res.getWidgetID("tvtotal"));
        tvcurrent = getView(view, Res.getWidgetID("tvcurrent"));
        scrollview = getView(view, Res.getWidgetID("scrollview"));
        // When the shared filter flag is on, both count badges switch to the gray background.
        if (ColorFilterImageView.isFilter) {
            tv_comment_count.setBackgroundResource(Res.getDrawableID("bg_like_gray_shape"));
            tv_like_count.setBackgroundResource(Res.getDrawableID("bg_like_gray_shape"));
        }
        // initListener must come first: it builds imageOptions and mGoodView, which the pager
        // pages and newsPrised use once the data arrives.
        initListener();
        initData();
    }

    /**
     * Registers every handler, then builds the image options and the keyboard watcher. Until the
     * first response arrives, commentable and canlike are 0 and image_url is null, so taps before
     * loading take the "not open" paths.
     */
    protected void initListener() {
        mGoodView = new GoodView(getActivity());
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only an exact 1 opens the list, so values other than 1 show the "notopen" toast.
                if (commentable == 1)
                    startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", id));
                else
                    ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only 0 is refused here; any other value goes on to the login check, and the
                // dialog opens only when Configs.isLogin returns true.
                if (commentable == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (Configs.isLogin(getActivity(), 10000))
                    showReplyDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Retry runs the full load again, including the offline check.
                initData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showHideDesc();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                share();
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
        getView(view, Res.getWidgetID("image_graffiti")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes the current page's url, which is null until the first response sets it.
                startActivity(new Intent(getActivity(), TuYaActivity.class).putExtra("image_url", image_url));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getView(view, Res.getWidgetID("image_like")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Does not check isLiked; newsPrised decides what an already-liked set does.
                if(canlike==1)
                    newsPrised();
                else
                    ToastUtils.showToast(getActivity(),Res.getString("notopen1"));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2 downsamples by
        // 2, 4, 8 and so on. Disk caching matters here, because loadData hands the subsampling
        // view the file taken from the disk cache rather than the decoded bitmap.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The adapter check skips selections made before data exists. imageInfo.imageList
                // is the same list as contents, so the position indexes both; swiping to position
                // 2 sets the caption counter to "3".
                if (imageAdapter != null && imageAdapter.getCount() > 0) {
                    imageSetContentBean = imageInfo.imageList.get(position);
                    image_url = imageSetContentBean.imageUrl;
                    initImageContent(position);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Closing the keyboard also closes any open reply dialog.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean isVisible, int navigationBarHeight) {
                if (!isVisible && replyDialog != null) {
                    replyDialog.dismiss();
                }
            }
        });
    }

    private void share() {
        // Sharing needs both the set and a current page; for a set with an empty image list the
        // page bean stays null, so nothing opens.
        if (imageInfo == null)
            return;
        if (imageSetContentBean == null)
            return;
        // The dialog gets the set title, the current page's summary and image, and the set link,
        // so the shared content follows the page on screen.
        shareDialog = new ShareDialog(getActivity(), imageInfo.title, imageSetContentBean.summary, imageSetContentBean.imageUrl, imageInfo.href, true, imageInfo.articleFrom);
        shareDialog.filterPlatform = new int[]{7};
        if (imageInfo != null)
            shareDialog.IsFavourited = imageInfo.isFavourite;
        shareDialog.onItemClickListener = new ShareDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Picking the item at position 5 toggles the favourite through fav; other items
                // are left to the dialog.
                if (position == 5)
                    fav();
            }
        };
        shareDialog.show();
    }

    /**
     * Used for the first load and for the reload button.
     */
    protected void initData() {
        refreshData();
    }

    private void refreshData() {
        // A network state of 0 shows the offline picture and message and sends no request;
        // otherwise the placeholder is hidden before the request starts.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            item.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(Res.getMipMapID("icon_no_net"));
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(Res.getStringID("net_warning"));
            return;
        }
        item.setVisibility(View.GONE);
        ImageBiz.getInstance().obtainImages(getActivity(), id, new OnHttpRequestListener<ImageSetBean>() {

            @Override
            public void onResult(int statusCode, String msg, final ImageSetBean entity) {
                // Status 400 shows the server message and closes the host activity after 1000 ms;
                // getActivity is checked again because the fragment may be detached by then.
                if (statusCode == 400) {
                    ToastUtils.showToast(getActivity(), msg);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }, 1000);
                    return;
                }
                // A null body with any other status changes nothing, so the screen keeps its
                // current content.
                if (entity != null) {
                    imageInfo = entity;
                    name = imageInfo.title;
                    commentable = imageInfo.allowComment;
                    canlike=imageInfo.allowLike;
                    isLiked = imageInfo.isLiked;
                    if (isLiked == 1)
                        image_like.setImageResource(Res.getMipMapID("icon_like_on"));
                    else
                        image_like.setImageResource(Res.getMipMapID("image_prise_off"));

                    // The badge needs both a positive count and comments allowed: 5 comments with
                    // allowComment 0 stays hidden. INVISIBLE keeps its space in the layout.
                    if (entity.commentCount > 0 && 1 == commentable) {
                        tv_comment_count.setVisibility(View.VISIBLE);
                        tv_comment_count.setText(String.valueOf(entity.commentCount));
                    } else {
                        tv_comment_count.setVisibility(View.INVISIBLE);
                    }
                    like_count = entity.likeCount;
                    // showPrised only reveals the badge, so a count of 0 leaves its visibility as
                    // it was.
                    showPrised();
                    contents = entity.imageList;
                    if (contents != null && contents.size() > 0) {
                        // The first page is set here because onPageSelected does not fire for the
                        // page shown when the adapter is set; without this, share and graffiti
                        // would have no target before a swipe.
                        imageSetContentBean = contents.get(0);
                        image_url = imageSetContentBean.imageUrl;
                    }
                    // No NewsListBean exists for this screen, so null is passed for the adapter's
                    // own field.
                    initViewPager(null, contents, entity.relatedList);
                }
            }
        });
    }

    /**
     * Builds one inflated page per image; an empty or null list gives a pager with no pages and a
     * hidden reply bar. Each reload creates fresh views and a new adapter, then fills the caption
     * for page 0.
     */
    private void initViewPager(NewsListBean newsListBean, List<ImageSetContentBean> contents, List<NewsListBean> relatedList) {
        List<View> views = new ArrayList<View>();
        if (contents != null && !contents.isEmpty()) {
            reply_layout.setVisibility(View.VISIBLE);
            int size = contents.size();

            for (int i = 0; i < size; i++) {
                views.add(View.inflate(getActivity(), Res.getLayoutID("images_viewpager_item"), null));
            }
        } else {
            reply_layout.setVisibility(View.INVISIBLE);
        }
        imageAdapter = new ImageAdapter(views, newsListBean, contents, relatedList);
        viewpager.setAdapter(imageAdapter);
        initImageContent(0);
    }

    private void initImageContent(int position) {
        // Out-of-range or missing data leaves the caption as it was.
        if (contents == null || contents.isEmpty() || position >= contents.size()) {
            return;
        }
        ImageSetContentBean bean = contents.get(position);
        title.setText(name);
        description.setText(bean.summary);
        // Counter example: with 10 images at position 0, tvcurrent shows "1" and tvtotal shows
        // "10".
        tvtotal.setText(contents.size() + "");
        tvcurrent.setText(String.valueOf(position + 1));
        // Posted so the scroll back to the top runs after the new summary has gone through layout
        // and the scroll range matches the new text.
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void newsPrised() {
        // Sends the like for the whole set id. On 200 the toast shows the local "cancel_prised_ok"
        // or "prised_ok" text when checkStringIsNull(msg) is false, and the server message
        // otherwise.
        HomBiz.getInstance().prise(getActivity(), id, null, 0, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int statusCode, String msg, BaseBean bean) {
                if (200 == statusCode) {
                    ToastUtils.showToast(getActivity(), !JsonUtils.checkStringIsNull(msg) ? getString(Res.getStringID(isLiked == 1 ? "cancel_prised_ok" : "prised_ok")) : msg);
                    // This writes the count from before the change. From like_count 4 and isLiked
                    // 0, the text first reads "4", then the block below raises it to 5 and
                    // showPrised writes "5".
                    tv_like_count.setText(String.valueOf(like_count));
                    // When isLiked is already 1, a 200 only shows the toast and repeats the old
                    // count; the icon and the flag stay as they are.
                    if (1 != isLiked) {
                        mGoodView.setImage(Res.getMipMapID("addone"));
                        mGoodView.show(getView(view, Res.getWidgetID("image_like")));
                        image_like.setImageResource(Res.getMipMapID("icon_like_on"));
                        like_count += 1;
                        showPrised();
                        isLiked = 1;
                    }
                } else {
                    ToastUtils.showToast(getActivity(), !JsonUtils.checkStringIsNull(msg) ? getString(Res.getStringID("prised_no")) : msg);
                }
            }
        });
    }

    /**
     * Shows the count only when it is positive and never hides the badge.
     */
    private void showPrised() {
        if (like_count > 0) {
            tv_like_count.setVisibility(View.VISIBLE);
            tv_like_count.setText(String.valueOf(like_count));
        }
    }

    private void fav() {
        // Needs a true login check and loaded data. isFavourite 0 adds the favourite through the
        // shared listener; any other value removes it through cancalCollect.
        if (Configs.isLogin(getActivity(), 1000) && imageInfo != null) {
            if (imageInfo.isFavourite == 0)
                HomBiz.getInstance().collection(getActivity(), id, 0, listener);
            else
                cancalCollect();
        }
    }

    /**
     * Reused list, cleared on each call so the delete request carries only this set's id.
     */
    ArrayList<String> globalIds = new ArrayList<String>();

    private void cancalCollect() {
        globalIds.clear();
        globalIds.add(id);
        MeBiz.getInstance().deleteRecord(getActivity(), 3, globalIds, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int statusCode, String msg, BaseBean bean) {
                // An answer that arrives after the screen has closed is dropped. The message is
                // shown whatever the status, and only a 200 marks the set as not favourite, so the
                // next fav call adds it again.
                if (getActivity() == null)
                    return;
                ToastUtils.toast(getActivity(), msg);
                if (statusCode == 200)
                    imageInfo.isFavourite = 0;
            }
        });
    }

    /**
     * A new dialog is created on each call and replaces the previous reference; its finish
     * callback does nothing. globalId is set before show so the reply goes to this set.
     */
    private void showReplyDialog() {
        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {

            @Override
            public void finish() {
            }
        });
        replyDialog.globalId = id;
        replyDialog.show();
    }

    /**
     * Runs only for adding, since fav sends this listener only when isFavourite is 0. An answer
     * that comes after the screen has closed is dropped.
     */
    OnHttpRequestListener listener = new OnHttpRequestListener() {

        @Override
        public void onResult(int statusCode, String msg, Object obj) {
            if (getActivity() == null)
                return;
            if (200 == statusCode) {
                // At this point isFavourite is still 0, so a successful add reports RESULT_OK to
                // the host activity before the flag flips to 1.
                getActivity().setResult(imageInfo.isFavourite == 0 ? Activity.RESULT_OK : 0);
                if (imageInfo.isFavourite == 0)
                    imageInfo.isFavourite = 1;
                else
                    imageInfo.isFavourite = 0;
            }
            // Shown for every status, so failures also display the server message.
            ToastUtils.showToast(getActivity(), msg);
        }
    };

    /**
     * Toggles the top bar, caption and reply bar together; INVISIBLE keeps their space, so the
     * pager's size does not change.
     */
    private void showHideDesc() {
        isShowScreen = !isShowScreen;
        top.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        contentlayout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        reply_layout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Reports a behaviour record for this set id before the fragment tears down, while
        // getActivity can still return the host.
        BehaviourUtil.collectBehaviour(getActivity(), id, 10, 0, "", 2, 0, 0, 0);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the NBS session covers the base class's work;
        // the other lifecycle hooks bracket their super calls in the same way.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.atlasdetail.ImagesFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.atlasdetail.ImagesFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.atlasdetail.ImagesFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.atlasdetail.ImagesFragment");
    }

    /**
     * Holds the pages built by initViewPager and fills one page from its position in loadData. The
     * imageInfo field here is a NewsListBean that hides the outer ImageSetBean inside this class,
     * and initViewPager passes null for it.
     */
    private class ImageAdapter extends ViewPagerAdapter {
        NewsListBean imageInfo;
        List<ImageSetContentBean> contents;
        List<NewsListBean> relatedList;

        public ImageAdapter(List<View> views, NewsListBean imageInfo, List<ImageSetContentBean> contents, List<NewsListBean> relatedList) {
            add(views);
            this.imageInfo = imageInfo;
            this.contents = contents;
            this.relatedList = relatedList;
        }

        @Override
        public void loadData(View view, int position) {
            // A page with no matching image entry is left blank.
            if (contents == null || contents.isEmpty() || position >= contents.size()) {
                return;
            }
            final SubsamplingScaleImageView imageview = getView(view, Res.getWidgetID("imageview"));

            final TextView progresstv = getView(view, Res.getWidgetID("progresstv"));
            final ImageView gifView = getView(view, Res.getWidgetID("gif_imageview"));
            final String url = contents.get(position).imageUrl;
            // Takes the GIF path when checkStringIsNull(url) is true and the url contains ".gif"
            // in any case; the GIF view replaces the scale view on that page.
            if (JsonUtils.checkStringIsNull(url) && url.toLowerCase().contains(".gif")) {
                imageview.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                progresstv.setVisibility(View.VISIBLE);

                // SOURCE caches the downloaded data itself. Both callbacks return false, so Glide
                // still handles the result normally, and either outcome hides the progress text.
                Glide.with(getActivity()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GifDrawable> target, boolean b) {
                        progresstv.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progresstv.setVisibility(View.GONE);
                        return false;
                    }
                }).into(gifView);
                gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        showHideDesc();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });


            } else {
                // Passing null as the target size makes ImageLoader only download and cache the
                // image; the returned bitmap is ignored.
                ImageLoader.getInstance().loadImage(url, null, imageOptions, new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progresstv.setVisibility(View.VISIBLE);
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
                                progresstv.setVisibility(View.GONE);
                                // The scale view decodes the cached file itself, so very large
                                // images can still be zoomed. If the disk cache has no file for
                                // the url, the page stays empty.
                                File file = ImageLoader.getInstance().getDiskCache().get(url);
                                if (file != null) {
                                    imageview.setImage(ImageSource.uri(file.getPath()));
                                }

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progresstv.setVisibility(View.GONE);
                            }
                        },
                        new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // The zero check avoids dividing by an unknown total; 512 of 2048
                                // bytes gives (int)(512 * 100.0 / 2048) = 25 and shows
                                // "Loading...25%".
                                if (total != 0) {
                                    int percent = (int) (current * 100.0 / total);
                                    progresstv.setText("Loading..." + percent + "%");
                                    if (percent == 100)
                                        progresstv.setVisibility(View.GONE);
                                }
                            }
                        });
                // Opens the long-press dialog for this page's url with isShowBigPic off. Returning
                // false reports the long press as not consumed.
                imageview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NBSActionInstrumentation.onLongClickEventEnter(v, this);
                        WebLongClickDialog dialog = new WebLongClickDialog(getActivity(), url);
                        dialog.isShowBigPic = false;
                        dialog.show();
                        NBSActionInstrumentation.onLongClickEventExit();
                        return false;
                    }
                });
                // A tap on a static image toggles the same bars as a tap on the caption.
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        showHideDesc();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            }
        }

    }


}
