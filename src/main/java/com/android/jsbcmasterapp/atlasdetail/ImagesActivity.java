/*
 * Shows an image set by hosting an ImagesFragment in the layout's content container. initData
 * takes the globalId_string extra from the launching intent and hands it to the fragment as its id
 * argument. The fragment is also stored in baseFragment so that onDestroy can forward destruction
 * to it. Lifecycle and key callbacks wrap the superclass calls in NBS tracing and state-monitor
 * calls.
 */
package com.android.jsbcmasterapp.atlasdetail;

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

@NBSInstrumented
public class ImagesActivity extends BaseCompatActivity {
    public NBSTraceUnit _nbs_trace;
    private ImagesFragment imagesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that creation work is measured, and
        // activityCreateEndIns closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate, so the flag already holds while the base class builds the
        // activity.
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
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Null if the intent lacks the extra, in which case the fragment receives a null id.
        String id = getIntent().getStringExtra("globalId_string");
        imagesFragment = new ImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        imagesFragment.setArguments(bundle);
        baseFragment = imagesFragment;
        // replace keeps a single fragment in the container, and commit schedules the change rather
        // than running it at once.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), imagesFragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Calls the fragment's onDestroy directly before the activity's own teardown. baseFragment
        // is null if initData never ran.
        if (baseFragment != null) {
            baseFragment.onDestroy();
        }
        super.onDestroy();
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
