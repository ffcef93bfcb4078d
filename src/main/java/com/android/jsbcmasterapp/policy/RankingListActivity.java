/*
 * Hosts a RankingListFragment in the content container of fragment_layout, so the activity itself
 * has no views or listeners of its own. initData creates the fragment and adds it in a
 * transaction. The lifecycle overrides wrap each superclass call with NBS tracing and
 * state-monitor calls.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class RankingListActivity extends BaseCompatActivity {

    public NBSTraceUnit _nbs_trace;
    private RankingListFragment rankingListFragment;

    /**
     * RequiresApi marks this onCreate as needing API level 21 (Lollipop) or higher.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // The flag is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    /**
     * Left empty because the hosted fragment finds and owns all the views.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Each call creates a new fragment and adds it to the container; commit schedules the
        // transaction instead of running it at once.
        rankingListFragment = new RankingListFragment();
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"), rankingListFragment)
                .commit();
    }

    /**
     * Left empty because refresh and reload listeners are attached inside the fragment.
     */
    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
