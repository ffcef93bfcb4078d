/*
 * Hosts one live video room. It reads the room's ids from the launching Intent, hands them to a
 * LiveVideoDetailFragment placed in the "content" container, and passes back presses and network
 * changes on to that fragment. The base activity drives setup through getContentViews, initViews
 * and initData. The remaining lifecycle overrides wrap the superclass call with NetworkBench
 * tracing calls: the begin call comes before super and the end call after it.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseLiveActivity;
import com.android.jsbcmasterapp.utils.NetTools;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class LiveVideoActivity extends BaseLiveActivity {

    public NBSTraceUnit _nbs_trace;
    private String roomId;
    /**
     * Set in initData; until then it is null, which netChangeResult checks before touching it.
     */
    private LiveVideoDetailFragment detailFragment;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LiveVideoActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViews() {
        // This layout must hold a view with id "content", because initData uses it as the fragment
        // container.
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Turns on the connectivity callbacks that netChangeResult below handles.
        registerNetChangeReceiver();
    }

    @Override
    public void netChangeResult() {
        if(null != detailFragment){
            // Only network state 3 from NetTools pauses the fragment; any other state leaves it
            // running.
            if(3 == NetTools.getInstance().getNetworkState(LiveVideoActivity.this)){
                detailFragment.onPause();
            }
        }
    }

    @Override
    protected void initData() {

        // Intent extras "globalId_string" and "roomId" become the arguments "id" and "roomId", the
        // keys the fragment reads in onCreateView; a missing extra is passed on as null.
        String globalId = this.getIntent().getStringExtra("globalId_string");
        roomId = this.getIntent().getStringExtra("roomId");

        detailFragment = new LiveVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", globalId);
        bundle.putString("roomId", roomId);
        detailFragment.setArguments(bundle);
        // onBackPressed goes through baseFragment, so it has to point at this same fragment.
        baseFragment = detailFragment;
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), baseFragment).commit();

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the Back key only reaches the fragment and the activity does not
        // handle it itself.
        if (baseFragment != null)
            baseFragment.onBackPress();
    }

    @Override
    protected void initAssist() {

    }

    @Override
    protected void initListener() {

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
