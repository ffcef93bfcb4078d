/*
 * Shows one ask-politics detail by putting an AskPoliticsDetailFragment into the "content"
 * container. initData reads a global id and a status from the intent and passes them to the
 * fragment as arguments. The fragment is also stored as baseFragment, which receives back presses.
 * The remaining lifecycle and key overrides wrap the super calls in instrumentation begin and end
 * calls.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 政务问政详情
 */
@NBSInstrumented
public class AskPoliticsDetailActivity extends BaseCompatActivity {

    public NBSTraceUnit _nbs_trace;

    private AskPoliticsDetailFragment askPoliticsDetailFragment;

    /**
     * Defaults to 0 when the intent has no "status" extra.
     */
    private int status = 0;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The intent key is "globalId_string" but the fragment argument is "globalId"; a missing
        // extra passes null.
        String globalId = getIntent().getStringExtra("globalId_string");
        status = getIntent().getIntExtra("status", 0);
        askPoliticsDetailFragment = new AskPoliticsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("globalId", globalId);
        bundle.putInt("status", status);
        askPoliticsDetailFragment.setArguments(bundle);
        baseFragment = askPoliticsDetailFragment;
        // Each call puts a new fragment in the "content" container, in place of a restored one.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), askPoliticsDetailFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark comes after it, so the whole
        // base-class creation is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end marks bracket the super call, as in onCreate and onResume.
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
        // The stop is reported before super.onStop runs, and no end mark follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
