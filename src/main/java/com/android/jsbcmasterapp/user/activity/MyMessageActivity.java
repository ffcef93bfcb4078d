/*
 * Shows the message list by placing a MyMessageFragment into the "content" container of
 * fragment_layout, together with a flag that says whether the screen was opened from a push. The
 * flag is read from the launching Intent's "isPush" extra, stored in the isPush field, and passed
 * to the fragment's arguments under the same key. Lifecycle overrides bracket their super calls
 * with NBS agent calls. onKeyDown reports keys before deferring.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.MyMessageFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class MyMessageActivity extends BaseCompatActivity {
    public NBSTraceUnit _nbs_trace;
    private MyMessageFragment myMessageFragment;
    private boolean isPush = false;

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
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The flag defaults to false. For example, an Intent built without the extra yields isPush
        // = false, and an Intent with putExtra("isPush", true) yields true.
        isPush = getIntent().getBooleanExtra("isPush", false);
        myMessageFragment = new MyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPush", isPush);
        myMessageFragment.setArguments(bundle);
        // commit() queues the replacement on the main thread. The fragment reads its arguments
        // after it is attached, not at this line.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), myMessageFragment).commit();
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
