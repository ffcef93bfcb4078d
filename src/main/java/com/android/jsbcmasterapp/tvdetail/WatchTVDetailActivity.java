/*
 * Hosts a single WatchTVDetailFragment for a TV channel detail screen. initData reads the channel
 * and global ids from the launching intent, packs them with a fixed article type of 80 into the
 * fragment's arguments, and swaps the fragment into the "content" container. The same fragment is
 * kept in baseFragment so that back presses reach it. The remaining lifecycle overrides only wrap
 * the superclass calls with NBS tracing calls.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.os.Bundle;
import android.view.KeyEvent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseLiveActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class WatchTVDetailActivity extends BaseLiveActivity {
    public NBSTraceUnit _nbs_trace;
    private WatchTVDetailFragment detailFragment;
    private String channelId;
    private String globalId;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initData() {
        // The extras are copied under new keys, "extraId" and "globalId", which are the names the
        // fragment reads. An article route sends the channel as "extraId".
        globalId = getIntent().getStringExtra("globalId_string");
        // "channelId" wins when present, even if its value is null; when neither extra exists,
        // channelId is null and the fragment receives null under "extraId".
        channelId = getIntent().hasExtra("channelId") ? getIntent().getStringExtra("channelId") : getIntent().getStringExtra("extraId");
        detailFragment = new WatchTVDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extraId", channelId);
        bundle.putString("globalId", globalId);
        // The fragment copies this value onto its assist as articletype.
        bundle.putInt("articletype", 80);
        detailFragment.setArguments(bundle);
        // Stored in the base class field so onBackPressed below can forward the key to the
        // fragment.
        baseFragment = detailFragment;
        // replace leaves this fragment as the only one in the container; commit is queued, so the
        // fragment's views are built after initData returns.
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), detailFragment).commit();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAssist() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so whether the screen closes depends on the
        // fragment's onBackPress; with no baseFragment, back does nothing.
        if(baseFragment!=null){
            baseFragment.onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base class's setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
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
