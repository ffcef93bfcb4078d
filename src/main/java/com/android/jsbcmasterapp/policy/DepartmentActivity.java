/*
 * An activity that shows the department screen by putting a DepartmentFragment into its "content"
 * container once the base class calls initData. Each lifecycle and key override wraps the super
 * call with NBS tracing or state-monitor calls, in the begin, super, end order shown.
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
public class DepartmentActivity extends BaseCompatActivity {
    /**
     * Trace unit field kept for the NBS instrumentation that marks this class.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * 部门分类/单位
     */
    private DepartmentFragment departmentFragment;

    @Override
    protected int getContentViews() {
        // A generic layout that gives the container the fragment is placed in.
        return Res.getLayoutID("fragment_layout");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // The flag is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initData() {
        departmentFragment=new DepartmentFragment();
        // replace, not add, so a second call swaps the fragment in "content" instead of stacking
        // another one on top.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"),departmentFragment).commit();
    }

    @Override
    protected void initViews() {
    }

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
