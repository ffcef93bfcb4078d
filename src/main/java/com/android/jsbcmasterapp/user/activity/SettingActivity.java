/*
 * Shows the settings screen by placing a SettingFragment in the content container of
 * fragment_layout, through getContentViews and initViews. The other lifecycle and key callbacks
 * keep the base behaviour and wrap each super call in NBS trace or instrumentation calls, with the
 * begin call before it and the end call after, so the super call's work falls between them.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.SettingFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SettingActivity extends BaseCompatActivity {
    public NBSTraceUnit _nbs_trace;

    private SettingFragment settingFragment;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts first so that everything up to activityCreateEndIns falls inside the
        // trace, including the base class's onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate so the flag is already in place while BaseCompatActivity's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViews() {
        // The layout is looked up by name through Res, and it must contain a view with the id
        // content, because initViews places the fragment there.
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        settingFragment = new SettingFragment();
        // A new SettingFragment goes into the "content" container of "fragment_layout"; commit()
        // only schedules the replace, so the fragment is not attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), settingFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the key press; the base class still handles the event and its result is
        // returned unchanged.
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
        // The state monitor hears of the start before super.onStart, and the end marker follows
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Unlike the other callbacks, onStop only reports the stop before super and has no
        // matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
