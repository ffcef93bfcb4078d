/*
 * Hosts the news detail screen. It reads the article id from the launching Intent, puts a
 * NewsDetailFragment into the content container, and forwards activity results and back presses to
 * it. The other lifecycle overrides report the start and end of each phase to the NBS tracing
 * agent around the base class's own work.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
public class NewsDetailActivity extends BaseCompatActivity {

    public NBSTraceUnit _nbs_trace;
    public NewsDetailFragment detailFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate, so any use of the flag during the base class's creation
        // already sees true.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initAssist() {
        super.initAssist();
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The id arrives under "globalId_string" and is passed on as "id", which the fragment
        // reads in getLayoutId. A missing extra passes null along.
        String globalId = intent.getStringExtra("globalId_string");
        detailFragment = new NewsDetailFragment();
        Bundle data = new Bundle();
        data.putString("id",globalId);
        detailFragment.setArguments(data);
        // Stored as baseFragment so that onActivityResult and onBackPressed reach this fragment.
        baseFragment = detailFragment;
        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), detailFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseFragment != null) {
            // The fragment sees the result before the base class handles it.
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Runs the fragment's teardown (stopping speech, destroying the web view) before the
        // default back handling. baseFragment is set in initData, so initData must have run.
        baseFragment.onDestroy();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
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
