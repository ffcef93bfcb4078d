/*
 * Screen that hosts a VideoDetailFragment. It reads the article id from the "globalId_string"
 * intent extra, passes it to the fragment as the "id" argument and places the fragment in the
 * "content" container. Back presses, resume and pause are forwarded to baseFragment.
 */
package com.android.jsbcmasterapp.videodetail;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseLiveActivity;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VideoDetailActivity extends BaseLiveActivity{

	private VideoDetailFragment detailFragment;
	
	@Override
	protected int getContentViews() {
		return Res.getLayoutID("fragment_layout");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so leaving the screen depends on the fragment's
		// onBackPress.
		if (baseFragment != null)
			baseFragment.onBackPress();
	}
	
	@Override
	protected void initViews() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		String globalId = getIntent().getStringExtra("globalId_string");
		detailFragment = new VideoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", globalId);
		detailFragment.setArguments(bundle);
		// Assigning baseFragment is what lets the back, resume and pause forwarding reach this
		// fragment.
		baseFragment = detailFragment;
		getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), detailFragment).commit();
	}

	@Override
	public void onResume() {
		// The instrumentation start mark is placed before super.onResume so the whole resume is
		// measured.
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// The fragment's onResume is also called explicitly, on top of the framework's own
		// fragment lifecycle call.
		if(baseFragment != null)
			baseFragment.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (baseFragment != null) {
			baseFragment.onPause();
		}
	}

}
