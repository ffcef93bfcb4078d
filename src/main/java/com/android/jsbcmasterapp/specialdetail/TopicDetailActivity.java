/*
 * Hosts a TopicDetailFragment for one topic. initData reads the "globalId_string" extra, passes it
 * to the fragment as "id" and places the fragment in the "content" container. The fragment is also
 * kept as baseFragment so that resume, pause and back presses are forwarded to it. The other
 * lifecycle overrides wrap their super calls in NBS instrumentation begin and end calls.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.os.Bundle;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 专题详情
 */
@NBSInstrumented
public class TopicDetailActivity extends BaseCompatActivity {

    public NBSTraceUnit _nbs_trace;

    private TopicDetailFragment topicDetailFragment;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // This is set before super.onCreate so it is already in place while the base class's
        // onCreate runs.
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
        // If the extra is absent this is null and is passed to the fragment unchanged.
        id = getIntent().getStringExtra("globalId_string");
        topicDetailFragment = new TopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        topicDetailFragment.setArguments(bundle);

        // Assigning baseFragment is what lets onResume, onPause and onBackPressed forward to this
        // fragment.
        baseFragment = topicDetailFragment;

        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), topicDetailFragment).commit();

    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        if (baseFragment != null) {
            // The fragment is resumed before the activity's own super.onResume runs.
            baseFragment.onResume();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onPause() {

        if (baseFragment != null) {
            baseFragment.onPause();
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            // In landscape (full screen) the fragment only returns the player to its small screen.
            baseFragment.onBackPress();
            // In portrait the press still falls through to the default back handling after the
            // fragment has handled it.
            if (!ViewTool.isPortraitScreen(this)) {
                return;
            }
        }
        super.onBackPressed();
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
