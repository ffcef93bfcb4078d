/*
 * Hosts a MyQuestionFragment in the "content" container of the fragment_layout layout.
 * getContentViews supplies that layout, initData places the fragment, and initViews and
 * initListener are left empty. isImageTranslucentTheme is set before super.onCreate, so the flag
 * is already true whenever the base onCreate runs. The lifecycle and key overrides only wrap their
 * base calls with tracing hooks.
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
public class MyQuestionActivity extends BaseCompatActivity {
    public NBSTraceUnit _nbs_trace;
    private MyQuestionFragment myQuestionFragment;

    /**
     * RequiresApi only marks this method for API 21 and up for lint; it adds no check at runtime.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // This must come before super.onCreate, or the base class's creation would run with the
        // flag still false.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Each call puts a new MyQuestionFragment in the "content" container, in place of a restored one.
        myQuestionFragment = new MyQuestionFragment();
        // commit() is asynchronous, so the fragment is attached after this method returns, not at
        // once.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"),myQuestionFragment).commit();

    }

    @Override
    protected void initListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press and then delegates, so back and other key handling stay as in the
        // base class.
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
        // Reports the start before super.onStart, and onStop reports the stop before super.onStop.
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
