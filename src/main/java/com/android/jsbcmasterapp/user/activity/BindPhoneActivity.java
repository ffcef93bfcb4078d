/*
 * Shows the phone-binding screen by placing a BindPhoneFragment into the "content" container of
 * the shared fragment_layout and giving the fragment the caller's user id. The id comes from the
 * launching Intent's "userId" extra, is held in the userId field, and reaches the fragment through
 * an arguments Bundle under the same key. Each lifecycle override wraps its super call with NBS
 * agent calls, so the agent can record that step. onKeyDown reports each key press to the agent
 * before the default handling runs.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.BindPhoneFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BindPhoneActivity extends BaseCompatActivity {
    public NBSTraceUnit _nbs_trace;
    private BindPhoneFragment bindPhoneFragment;
    private String userId;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViews() {
        // The layout is looked up by name at runtime. The container id used in initViews must name
        // a view inside this layout, or replace() has nowhere to put the fragment.
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // This is null when the launcher sent no "userId" extra, and the null is then stored in
        // the Bundle unchanged.
        userId = getIntent().getStringExtra("userId");
        bindPhoneFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bindPhoneFragment.setArguments(bundle);
        // commit() queues the transaction to run later on the main thread, so the fragment is not
        // yet attached when initViews returns.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), bindPhoneFragment).commit();
    }

    @Override
    protected void initData() {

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
