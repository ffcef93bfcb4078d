/*
 * A list screen that loads pages of question items into a pull-to-refresh list, with header
 * shortcuts and a badge showing a count from the server. Loading goes through initData: a refresh
 * starts again from cursor 0, and load-more uses the last item's publishTime as the cursor. Both
 * paths share the one list that backs the adapter. A local broadcast with action 0x6d, sent by
 * this fragment's own pull-to-refresh and caught by its receiver, reloads both the list and the
 * badge. Dragging the list slides and fades the header out of view or back in.
 */
package com.android.jsbcmasterapp.policy;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AskPoliticsFragment extends BaseFragment {

    /**
     * Id returned by getLayoutId, kept so the same value is reported again.
     */
    private int layout_id;
    private String title;
    private LinearLayout ll_header,ll_ask_question,ll_department_type,ll_ranking,ll_no_data,ll_no_net;
    private RelativeLayout ll_my_question;
    private TextView tv_reload,tv_update_num;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Read from the arguments in onViewCreated; it decides whether the toolbar bar is shown.
     */
    public boolean isShow=true;
    /**
     * Raw screen Y where the current drag began; 0 means no baseline yet.
     */
    private float startY;
    /**
     * True while the header is showing, so each drag direction starts only one animation until it
     * is reversed.
     */
    private boolean isVisible=true;
    /**
     * Paging cursor sent to the server: 0 for a fresh load, otherwise the publishTime of the last
     * loaded item.
     */
    private long orderIndex=0;  //分页标识
    private int pageSize=10; //每页条数 默认10
    private ArrayList<NewsListBean> list=new ArrayList<>();
    /**
     * Passed unchanged as the type argument of every list request.
     */
    private int type=1;
    @Override
    protected int getLayoutId() {
        // Sets up the toolbar with a centred title view and a back view on the right before giving
        // the content layout id.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        layout_id = Res.getLayoutID("fragment_new_ask_politics");
        return layout_id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set by whoever creates this fragment; getBoolean returns false when
        // "isShow" is absent.
        Bundle bundle = getArguments();
        isShow = bundle.getBoolean("isShow");
        title=bundle.getString("title");
        // Views must be bound before initData and the listeners, which use recyclerView, the
        // adapter and the status panels.
        initViews(view);
        initData(false);
        getStatusChange();
        initListener();
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        ll_header=view.findViewById(Res.getWidgetID("ll_header"));
        ll_ask_question=view.findViewById(Res.getWidgetID("ll_ask_question"));
        ll_department_type=view.findViewById(Res.getWidgetID("ll_department_type"));
        ll_ranking=view.findViewById(Res.getWidgetID("ll_ranking"));
        ll_my_question=view.findViewById(Res.getWidgetID("ll_my_question"));
        tv_update_num=view.findViewById(Res.getWidgetID("tv_update_num"));
        // Gives the update-count badge its background, using the two circle drawables.
        NewsHolderUtil.setBackgroundFilterColor(tv_update_num,Res.getDrawableID("circle_shape"),Res.getDrawableID("circle_gray_shape"));
        ll_no_data=view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net=view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload=view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView=view.findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter=new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        // When shown, the bar and its divider line are made visible; when hidden, only the bar is
        // set to GONE.
        if (linear_bar!=null){
            if (isShow){
                linear_bar.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            }else {
                linear_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化数据绑定
     */
    private void initData(final boolean isMore ) {
        // A state of 0 is handled as offline: the spinner is stopped, any loaded items are dropped
        // and the no-network panel is shown, with no request sent.
        int state=NetTools.getInstance().getNetworkState(getActivity());
        if (state==0){
            refreshComplete(isMore);
            if (list==null||list.size()==0){
            }else {
                list.clear();
                newsAdapter.list=list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }else {
            ll_no_net.setVisibility(View.GONE);
        }
        // Load-more pages on from the oldest item shown; for example, if the last item's
        // publishTime is 1700, the next request asks for items after cursor 1700, while a refresh
        // or an empty list resets the cursor to 0.
        if (isMore&&list!=null&&!list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        }else {
            orderIndex=0;
        }
        HomBiz.getInstance().allPoliticsQuestion(getActivity(),type, orderIndex,pageSize,new OnHttpRequestListener<List<NewsListBean>>() {
            @Override
            public void onResult(int code, String msg, List<NewsListBean> newsList) {
                // The spinner that matches this request is stopped first, whatever the result.
                refreshComplete(isMore);
                if (newsList!=null&&newsList.size()>0){
                    // A refresh replaces the old items; load-more appends to them.
                    if (!isMore){
                        list.clear();
                    }
                    list.addAll(newsList);
                    newsAdapter.list=list;
                    newsAdapter.notifyDataSetChanged();
                    if (list.size()>0){
                        ll_no_data.setVisibility(View.GONE);
                    }else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }else {
                    // An empty or null page on refresh clears the list and shows the empty panel;
                    // on load-more, the list and panels are left as they are.
                    if (!isMore){
                        if (list==null||list.size()==0){
                        }else {
                            list.clear();
                            newsAdapter.list=list;
                            newsAdapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * XRecyclerView keeps separate refresh and load-more states, so the one that started this
     * request is the one that gets ended.
     */
    private void refreshComplete(boolean isMore){
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    private void initListener() {
        // Reload re-runs a fresh load and re-fetches the badge count.
        tv_reload.setOnClickListener(v -> {
            initData(false);
            getStatusChange();
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Besides reloading, this broadcasts action 0x6d; every receiver of that action
                // reacts, including localReceiver below, which reloads again and refreshes the
                // badge.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action",0x6d));
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        // Asking a question requires login; otherwise the login activity is opened by its class
        // name.
        ll_ask_question.setOnClickListener(v -> {
            if (Configs.isLogin(getActivity())){
                getActivity().startActivity(new Intent(getActivity(),SubmitQuestionActivity.class));
            }else {
                getActivity().startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
            }
        });
        ll_department_type.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(),DepartmentActivity.class));
        });
        ll_ranking.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(),RankingListActivity.class));
        });
        ll_my_question.setOnClickListener(v ->{
            startActivity(new Intent(getActivity(),MyQuestionActivity.class));
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The header's measured height is read on each event, so the animation always
                // moves it by its current full height.
                final float height = ll_header.getMeasuredHeight();
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startY=event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clearing the baseline on release makes the next MOVE without a DOWN
                        // start a new baseline, not measure from an old gesture.
                        startY=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (startY==0){
                            startY=event.getRawY();
                        }
                        float distanceY=event.getRawY()-startY;
                        // A move of more than 5 px up hides the header and more than 5 px down
                        // shows it again; the isVisible flag keeps repeated moves from starting
                        // the animation twice.
                        if (distanceY<-5&&isVisible){
                            ValueAnimator va=ValueAnimator.ofFloat(0,1);
                            setValueAnimator(va,height);
                            isVisible=false;
                        }else if (distanceY>5&&!isVisible){
                            ValueAnimator va=ValueAnimator.ofFloat(1,0);
                            setValueAnimator(va,height);
                            isVisible=true;
                        }
                        break;
                }
                // Returns false so the list still gets the touch and scrolls normally.
                return false;
            }
        });
    }

    /**
     * Each frame sets topMargin to -height*value and alpha to 1-value; for example, with height
     * 200 and value 0.5, the margin is -100 and the alpha is 0.5, so at 1 the header sits fully
     * above view and is transparent.
     */
    private void setValueAnimator(ValueAnimator va, float  height){
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value= (float) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_header.getLayoutParams();
                layoutParams.topMargin =(int)(-height*value);
                ll_header.setLayoutParams(layoutParams);
                ll_header.setAlpha(1-value);
            }
        });
        va.setDuration(500);
        va.start();
    }

    BroadcastReceiver localReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the extra read as 0 and are ignored.
            int action=intent.getIntExtra("action",0);
            if (action==0x6d){
                initData(false);
                getStatusChange();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in initListener, so the receiver does not outlive the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * 获取问政状态变化
     */
    private void getStatusChange() {
        HomBiz.getInstance().getStatusChange(getActivity(), new OnHttpRequestListener<Integer>() {
            @Override
            public void onResult(int code, String msg, Integer count) {
                // A null or zero count hides the badge; any other value, for example 3, is shown
                // as the text "3".
                if (count==null||count==0){
                    tv_update_num.setVisibility(View.GONE);
                }else {
                    tv_update_num.setVisibility(View.VISIBLE);
                    tv_update_num.setText(count+"");
                }
            }
        });
    }
}
