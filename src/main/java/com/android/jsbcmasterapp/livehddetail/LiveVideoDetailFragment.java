/*
 * Video detail screen that passes its view and lifecycle work to a LiveVideoAssist. onCreateView
 * reads the "id" and "roomId" arguments set by LiveVideoActivity, builds a LiveVideoDefaultAssit
 * with them and inflates the layout that assist names. Later lifecycle steps and back presses are
 * forwarded to the assist. The NetworkBench calls bracket the superclass calls for tracing.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoAssist;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoDefaultAssit;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 视频详细页面
 */
@NBSInstrumented
public class LiveVideoDetailFragment extends BaseFragment {
    public static final String TAG = "livehddetail";
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in onCreateView and cleared in onDestroy; every forwarding method checks it for
     * null, so calls outside that window do nothing.
     */
    LiveVideoAssist assist;
    public String globalId;//连续剧id
    public String roomId;//聊天室id服务端标识

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment");
        // getArguments() has to be non-null, so the fragment must be created with a Bundle, as
        // LiveVideoActivity.initData does.
        globalId = getArguments().getString("id");
        roomId = getArguments().getString("roomId");
        assist = new LiveVideoDefaultAssit((AppCompatActivity) getActivity(), globalId,roomId);
        // Back-reference so the assist can reach this fragment.
        assist.liveVideoDetailFragment = this;
        // The assist decides which layout is inflated; attachToRoot is false because the fragment
        // manager attaches the returned view itself.
        View v = inflater.inflate(assist.getContentView(), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment");
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The assist binds its views here, after inflation, using the view returned from
        // onCreateView.
        if (assist != null)
            assist.onViewCreated(view);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment");
        super.onResume();
        if (assist != null)
            assist.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        // LiveVideoActivity also calls onPause directly when the network state is 3, so this can
        // run outside the normal lifecycle order.
        if (assist != null)
            assist.onPause();
    }

    @Override
    public void onDestroy() {
        if (assist != null) {
            // The assist is destroyed before the field is nulled, so its own cleanup runs once and
            // any later callback finds null and skips it.
            assist.onDestroy();
            assist = null;
        }
        super.onDestroy();
    }



    @Override
    public void onBackPress() {
        if(assist!=null){
            // The assist handles Back first, and the base class's handling runs after it.
            assist.onBackPressed();
        }
        super.onBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment");
    }

}
