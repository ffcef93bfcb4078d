/*
 * Hosts one web fragment, chosen by the "webtype" extra as an index into WEB_FRAGMENTS, created
 * from its class name and added to the "content" container with the "id" and "url" extras as
 * arguments. The fragment is stored in both webFragment and the inherited baseFragment. Activity
 * results, permission results, back presses and destroy are then forwarded to it. Back leaves the
 * activity only when the fragment's back() returns true.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

//网页
@NBSInstrumented
public class WebJSActivity extends BaseCompatActivity {
    /**
     * These are indices into WEB_FRAGMENTS, and WEB_TYPE_X5 is used when the extra is absent.
     */
    public static final int WEB_TYPE_O = 0; //系统Fragment
    public static final int WEB_TYPE_X5 = 1;
    public static final int WEB_TYPE_XW = 2;
    /**
     * The order must match the WEB_TYPE_* indices. Fragment.instantiate loads these by name, so a
     * renamed class fails only at runtime.
     */
    private static final String[] WEB_FRAGMENTS = {
            "com.android.jsbcmasterapp.activity.fragment.WebFragment",
            "com.android.jsbcmasterapp.activity.fragment.X5WebFragment",
            "com.android.jsbcmasterapp.activity.fragment.XWalkViewFragment"
    };
    public static final String WEB_TYPE = "webtype";
    public String url;
    private int webtype = WEB_TYPE_X5;
    private BaseFragment webFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        isImageTranslucentTheme = true;
        // Both are set before super.onCreate. The platform requires FLAG_HARDWARE_ACCELERATED to
        // be set on the window before its content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        String id = getIntent().getStringExtra("globalId_string");
        webtype = getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_X5);
        url = getIntent().getStringExtra("url");
        // An out-of-range type such as 3 or -1 adds no fragment. Both fields then stay null, so
        // hideNavBar and the forwarders do nothing and back simply finishes.
        if (webtype >= 0 && webtype < WEB_FRAGMENTS.length) {
            webFragment = (BaseFragment) Fragment.instantiate(this, WEB_FRAGMENTS[webtype]);
            // baseFragment is inherited from BaseCompatActivity and gets the same reference, so
            // the forwarding methods below reach this fragment.
            baseFragment = webFragment;
            // WebFragment reads these exact keys in onViewCreated; "id" is null when the extra is
            // missing.
            Bundle b = new Bundle();
            b.putString("id", id);
            b.putString("url", url);
            webFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), webFragment)
                    .commit();
        }
    }

    @Override
    protected void initListener() {
    }

    public void hideNavBar(int type) {
        if (webFragment != null) {
            // The type is passed through unchanged; WebFragment hides its bar for 0.
            webFragment.hideNavBar(type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; the base implementation is not called here.
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (baseFragment != null) {
            baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            // false means the fragment used the press itself, for example by stepping back in web
            // history; true lets the activity close.
            boolean b = baseFragment.back();
            if (!b) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (baseFragment != null) {
            // This runs before super.onDestroy, and in WebFragment it destroys the WebView.
            baseFragment.onDestroy();
        }
        super.onDestroy();
    }
public NBSTraceUnit _nbs_trace;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to NBS before normal handling, and the base result is returned
        // unchanged.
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
