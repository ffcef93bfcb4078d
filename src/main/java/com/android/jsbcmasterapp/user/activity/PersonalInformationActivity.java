/*
 * Builds the personal-information screen from a PersonalInformationFragment placed into the
 * "content" container of fragment_layout. The fragment is stored in baseFragment, and three
 * callbacks read that field: onActivityResult, onRequestPermissionsResult and onBackPressed. Each
 * callback checks for null, so nothing is forwarded before initViews has run. Lifecycle overrides
 * bracket their super calls with NBS agent calls, and onKeyDown reports keys before deferring.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.PersonalInformationFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * Hosts PersonalInformationFragment and hands it activity results, permission answers and back presses.
 */
@NBSInstrumented
public class PersonalInformationActivity extends BaseCompatActivity {
    public NBSTraceUnit _nbs_trace;
    private PersonalInformationFragment personalInformationFragment;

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
        personalInformationFragment = new PersonalInformationFragment();
        // Every forwarding callback below depends on this assignment. Without it, results,
        // permission answers and back presses would reach no fragment.
        baseFragment = personalInformationFragment;
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), personalInformationFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the codes and data exactly as delivered, and then super runs the
        // activity's default handling.
        if(baseFragment != null){
            baseFragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called here, so permission answers go only to baseFragment, with the same
     * request code and arrays the system delivered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The camera's answer: the fragment takes the photo once it is granted.
        if (baseFragment != null) {
            baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
        // Begin and end markers bracket super.onResume, so the agent times only the base class's
        // resume work.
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

    /**
     * super.onBackPressed is never called, so what a back press does rests wholly on
     * baseFragment.onBackPress. When baseFragment is null, a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if(baseFragment != null){
            baseFragment.onBackPress();
        }
    }
}
