/*
 * Hosts RadioPlayerFragment as a full-screen player and passes user actions on to it. initData
 * copies the from_list flag and the global id from the launching intent into the fragment's
 * arguments, keeps the fragment as baseFragment and puts it in the content container. The back
 * button, back key, share and destroy are then handed to that fragment, and the other lifecycle
 * overrides only wrap the super calls in tracing hooks.
 */
package com.android.jsbcmasterapp.audio;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class RadioPlayerActivity extends BaseCompatActivity {
    /**
     * Key for both the intent extra and the fragment argument that says whether the player was
     * opened from a list; a missing extra reads as false.
     */
    public static final String FROM_LIST = "from_list";
    public NBSTraceUnit _nbs_trace;
    RadioPlayerFragment radioPlayerFragment;
    private boolean isFromList;
    private String globalId ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate so the base class's onCreate already sees the flag.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("item_radio_player_activity");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        isFromList = getIntent().getBooleanExtra(FROM_LIST, false);
        // Null when the launching intent carries no id, as with the one RadioLiveDetailFragment
        // sends.
        globalId = getIntent().getStringExtra("globalId_string");
        radioPlayerFragment = new RadioPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_LIST, isFromList);
        bundle.putString("globalId_string", globalId);
        radioPlayerFragment.setArguments(bundle);
        // baseFragment is the object that the back, share and destroy handlers below delegate to.
        baseFragment = radioPlayerFragment;
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), radioPlayerFragment).commit();
    }

    @Override
    public void onBack(View view) {
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
    }

    /**
     * super.onBackPressed is never called, so closing the screen is left to the fragment's
     * onBackPress.
     */
    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment's onDestroy is called directly, before the activity's own teardown.
        if(baseFragment != null){
            baseFragment.onDestroy();
        }
        super.onDestroy();
    }

    public void onShare(View v) {
        if (baseFragment != null) {
            baseFragment.onShare(v);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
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
