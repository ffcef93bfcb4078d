/*
 * Shows a room's GraphicBean feed in a vertical XRecyclerView and manages the one inline
 * VideoPlayView that the adapter hands back through playview. onCreateView wires the views, then
 * the listeners, then the first request, then the static handler; getData calls HomBiz with roomId
 * and globalId and pushes the result into the adapter. The playback state in playView,
 * currentPosition and isPlaying is shared by the scroll listener, the handler, onPause and
 * closeVideo. Each of the three paths that ends playback clears the adapter's first_select and
 * second_select before calling closeVideo. Through the static handler, other code can stop
 * playback, pause it or set list_fullscreen by sending messages.
 */
package com.android.jsbcmasterapp.livehddetail.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.livehddetail.adapter.NewGraphicFragmentAdspter;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GraphicFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        NewGraphicFragmentAdspter.OnPlayViewListener
{

    public NBSTraceUnit _nbs_trace;
    private View newmsg_btn;
    /**
     * roomId and globalId must be set before onCreateView, because initData sends them with the
     * first request.
     */
    public String roomId;
    public String globalId;
    public XRecyclerView recyclerView;
    public NewGraphicFragmentAdspter newGraphicFragmentAdspter;
    private List<GraphicBean> mlist;
    /**
     * Becomes true in playview and stays true until closeVideo; the scroll check only acts while
     * it is true.
     */
    public boolean isPlaying;
    private long orderIndex;
    /**
     * -1 means no row is playing; playview sets it to the adapter position of the playing row.
     */
    private int currentPosition = -1;
    private VideoPlayView playView;
    /**
     * Written only by handler message 1.
     */
    public boolean list_fullscreen = false;
    private View currentItemView;
    /**
     * Static, so each onCreateView replaces it and messages reach the newest instance only.
     */
    public static Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each lifecycle method wraps its super call in NBS session begin/end calls that record
        // the fragment's timing.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment");
        View view = inflater.inflate(Res.getLayoutID("interactlive_layout"), container, false);

        // initView must run first: initListener uses newmsg_btn and recyclerView, and initData
        // needs the adapter to receive results.
        initView(view);
        initListener();
        initData();
        initHandler();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment");
        return view;
    }

    private void initHandler()
    {
        // A Handler built without a Looper binds to the calling thread, which here is the thread
        // running onCreateView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // what 0 stops playback and drops the selection in the adapter, the same as
                    // scrolling the player out of view.
                    case 0:
                        newGraphicFragmentAdspter.first_select = -1;
                        newGraphicFragmentAdspter.second_select = -1;
                        closeVideo();
                        break;
                    case 1:
                        // msg.obj must be a Boolean; another type throws ClassCastException and
                        // null throws on unboxing.
                        list_fullscreen = (Boolean) msg.obj;
                        break;
                    case 2:
                        // what 2 only pauses, so the player and its position are kept for
                        // resuming.
                        if (playView != null)
                        {
                            playView.pause();
                        }
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    public void changeScreen()
    {
        // Passes false to the player and does nothing when no video is playing.
        if (playView != null)
            playView.changeScreen(false);
    }

    private void initListener()
    {
        newmsg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Scrolls to the top with no delay; this list's newest content is taken to be at
                // position 0.
                resetListPosition(0, 0);
                newmsg_btn.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Visibility can only be worked out with a LinearLayoutManager, so any other
                // layout leaves playback alone.
                if (null == layoutManager)
                {
                    return;
                }
                if (!(layoutManager instanceof LinearLayoutManager))
                {
                    return;
                }
                LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                int first = linear.findFirstVisibleItemPosition();
                int last = linear.findLastVisibleItemPosition();
                // Playback stops once its row has scrolled off, in portrait only; e.g. with
                // currentPosition 3 it stops when first is 5 (4 < 5) or last is 2, but keeps
                // playing at first 4.
                if ((currentPosition + 1 < first || currentPosition > last) && isPlaying && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    newGraphicFragmentAdspter.first_select = -1;
                    newGraphicFragmentAdspter.second_select = -1;
                    closeVideo();
                }
            }
        });
    }

    private void initView(View view)
    {
        newmsg_btn = getView(view, Res.getWidgetID("newmsg_btn"));
        recyclerView = (XRecyclerView) getView(view, Res.getWidgetID("recyclerView"));
        // 布局类型
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // 设置方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置给RecyclerView
        recyclerView.setLayoutManager(linearLayoutManager);

        // Load-more is switched off, so the only path to getData through the listener is
        // pull-to-refresh with isMore false.
        recyclerView.setLoadingMoreEnabled(false);

        newGraphicFragmentAdspter = new NewGraphicFragmentAdspter(getActivity());
        // Registering this fragment is what makes the adapter call playview when a row starts
        // playing.
        newGraphicFragmentAdspter.playViewListener = this;
        recyclerView.setAdapter(newGraphicFragmentAdspter);
        recyclerView.setLoadingListener(this);
    }

    private void initData()
    {

        getData(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void getData(final boolean isMore)
    {
        if (isMore && mlist != null && !mlist.isEmpty())
        {
            // orderIndex取最后一条
            orderIndex = mlist.get(mlist.size() - 1).orderIndex;
        }
        else
        {
            orderIndex = 0;
        }
        HomBiz.getInstance().getGraphicInfo(getActivity(), roomId, globalId, new OnHttpRequestListListener<GraphicBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<GraphicBean> list)
            {
                // Ends whichever spinner started this request, before the data is handled.
                if (isMore)
                    recyclerView.loadMoreComplete();
                else
                    recyclerView.refreshComplete();
                // A refresh replaces mlist with the response; a load-more appends to it and
                // creates the list if needed.
                if (isMore)
                {
                    if (mlist == null)
                        mlist = new ArrayList<>();
                    mlist.addAll(list);
                }
                else
                {
                    mlist = list;
                }
                // An empty or null response leaves the adapter showing its previous rows, even
                // though a refresh has already replaced mlist.
                if (list != null && list.size() > 0)
                {
                    newGraphicFragmentAdspter.setData(mlist);
                    // A 100 ms delay lets the adapter lay out the new rows before the scroll back
                    // to the top.
                    resetListPosition(0, 100);
                }
            }
        });

    }

    private void resetListPosition(final int position, int delayMillis)
    {
        // Posting through the view puts the scroll after pending layout passes on the UI thread.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                recyclerView.scrollToPosition(position);
            }
        }, delayMillis);
    }

    @Override
    public void onClick(View v)
    {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId())
        {

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void addNewMsg(String msg)
    {
        // Before onCreateView has built the adapter, the message is dropped.
        if (newGraphicFragmentAdspter != null)
        {
            newGraphicFragmentAdspter.addNewMsg(msg);
        }
    }

    // 播放
    @Override
    public void playview(VideoPlayView playView, int current)
    {
        // Records the player and its row so the scroll listener, handler and onPause can find and
        // stop it later.
        isPlaying = true;
        this.playView = playView;
        currentPosition = current;
        playView.setMediaPlayerListenr(new VideoPlayView.MediaPlayerImpl() {
            @Override
            public void onExpend()
            {

            }

            @Override
            public void onShrik()
            {

            }

            @Override
            public void onError()
            {

            }

            @Override
            public void recalculate()
            {

            }
        });

    }

    @Override
    public void onResume()
    {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment");
    }

    @Override
    public void onPause()
    {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Leaving the screen always stops inline playback, with the adapter's selection cleared
        // first.
        if (playView != null)
        {
            newGraphicFragmentAdspter.first_select = -1;
            newGraphicFragmentAdspter.second_select = -1;
            closeVideo();
        }
    }

    private void closeVideo()
    {
        // The reset comes before notifyDataSetChanged, so the rebind sees no playing row.
        currentPosition = -1;
        isPlaying = false;
        if (playView != null)
            playView.stop();
        // Rebinding lets rows redraw using the first_select and second_select values the callers
        // have just set to -1.
        newGraphicFragmentAdspter.notifyDataSetChanged();
        // Dropping the references lets later playView null checks, such as in onPause and
        // changeScreen, treat playback as ended.
        playView = null;
        currentItemView = null;
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh reloads from the start and replaces the list.
        getData(false);
    }

    @Override
    public void onLoadMore()
    {
        getData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart()
    {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment");
    }
}
