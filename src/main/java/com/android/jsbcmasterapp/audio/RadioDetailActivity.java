/*
 * Hosts the radio detail screen. It copies the type, global id and extra id from the launching
 * intent into the arguments of a RadioDetailFragment and puts that fragment in the content
 * container. The fragment is also kept as baseFragment so that back, resume and destroy are
 * forwarded to it.
 */
package com.android.jsbcmasterapp.audio;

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
public class RadioDetailActivity extends BaseCompatActivity{
	public static final String TAG = "audio";
	public NBSTraceUnit _nbs_trace;
	private RadioDetailFragment detailFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		this.isImageTranslucentTheme=true;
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
		// A missing radio_type extra yields 0, which the fragment treats as a live channel.
		int type=getIntent().getIntExtra(RadioDetailFragment.RADIO_TYPE,0);
		String id=getIntent().getStringExtra("globalId_string");

		String extraId=getIntent().getStringExtra("extraId");

		detailFragment = new RadioDetailFragment();
		// extraId goes both to the field and into the arguments, and the fragment reads it back
		// from the arguments in onViewCreated.
		detailFragment.extraId=extraId;

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("id", id);
		bundle.putString("extraId", extraId);
		detailFragment.setArguments(bundle);

		baseFragment=detailFragment;

		getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), detailFragment).commit();
	}
	
	@Override
	public void onBackPressed(){
		// The fragment's onBackPress cannot cancel going back, because super.onBackPressed runs
		// afterwards in every case.
		if(baseFragment!=null){
			baseFragment.onBackPress();
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		// Forwards resume before the activity's own super call; for RadioDetailFragment this asks
		// the play service to refresh progress.
		if(baseFragment!=null){
			baseFragment.onResume();
		}
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onDestroy() {
		// Forwarding destroy lets RadioDetailFragment unregister its receiver and record its
		// behaviour event.
		if(baseFragment!=null){
			baseFragment.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode ,getClass().getName());
		return super.onKeyDown(keyCode,event);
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
