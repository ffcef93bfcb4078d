/*
 * Shows a swipeable series of full-screen startup images with a row of page dots, and moves on to
 * MainActivity once the user is done with the last image. initData builds one image page and one
 * dot for each of SystemBiz.AndroidStartUpCount, then hands the pages to the pager. The listener
 * from initListener keeps the selected dot in step with the current page. The last page opens home
 * when it is tapped, or when a drag on it ends without the pager settling. openHome saves the
 * version code under "guide_init", forwards any "pushdata" extra and finishes this screen.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseViewPagerAdapter;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import demo.android.com.devlib.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

/** App引导页 */
@NBSInstrumented
public class GuideActivity extends BaseCompatActivity {

	public static final String TAG = "GuideActivity";
	public NBSTraceUnit _nbs_trace;
	private ViewPager mPager;
	private LinearLayout mDotsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// Set before super.onCreate so the flag is already in place when the base class's onCreate
		// runs.
		isImageTranslucentTheme = true;
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected int getContentViews() {
		return Res.getLayoutID("activity_guide");
	}

	@Override
	protected void initViews() {
		// mPager and mDotsLayout must be found here before initListener or initData use them.
		mPager = (ViewPager) findViewById(Res.getWidgetID("guide_viewpager"));
		mDotsLayout = (LinearLayout) findViewById(Res.getWidgetID("guide_dots"));
	}

	@Override
	protected void initListener() {
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Becomes true once the pager enters SETTLING after a drag, meaning it moved to
			// another page or snapped back. Each new drag resets it.
			boolean isScrolled = false;

			@Override
			public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
				// Selects only the dot whose index matches the new page, which relies on initData
				// building exactly one dot per page.
				for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
					if (i == position) {
						mDotsLayout.getChildAt(i).setSelected(true);
					} else {
						mDotsLayout.getChildAt(i).setSelected(false);
					}
				}
				NBSActionInstrumentation.onPageSelectedExit();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Reaching IDLE on the last page with no SETTLING since the drag means the
					// user pulled past the end, so the guide closes. Arriving on the last page by
					// a swipe passes through SETTLING and does not close it. With zero pages
					// getCount() - 1 is -1, which never matches.
					if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
						openHome();
					}
					break;

				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
					break;

				case ViewPager.SCROLL_STATE_SETTLING:
					isScrolled = true;
					break;
				}
			}
		});
	}

	@Override
	protected void initData() {

		mDotsLayout.removeAllViews();
		List<View> viewsList = new ArrayList<View>();
		// Builds one page and one dot per startup image. For i = 0 the drawable looked up is
		// "startup_750_1334_1", and for i = 2 it is "startup_750_1334_3".
		for (int i = 0; i < SystemBiz.AndroidStartUpCount; i++) {
			ColorFilterImageView img = new ColorFilterImageView(this);
			img.setImgColorFilter();
			mDotsLayout.addView(initDot());
			// Only the first dot starts selected, matching the pager's first page before any
			// onPageSelected call.
			if (i == 0) {
				mDotsLayout.getChildAt(0).setSelected(true);
			}
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(lp);
			img.setImageResource(Res.getDrawableID("startup_750_1334_"+(i+1)));
			viewsList.add(img);
			// Copied into a final local so the click listener can capture this page's index.
			final int index = i;
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSActionInstrumentation.onClickEventEnter(view, this);
					// Only a tap on the last image leaves the guide; taps on earlier pages do
					// nothing.
					if (index == SystemBiz.AndroidStartUpCount - 1)
						openHome();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		mPager.setAdapter(new BaseViewPagerAdapter(viewsList));
	}

	private View initDot() {
		// Inflated with no parent, so the dot gets default layout params from mDotsLayout when it
		// is added.
		return LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dot, null);
	}

	private void openHome() {
		// Saves the current version code under "guide_init". The "pushdata" extra this screen
		// received is passed on unchanged to MainActivity.
		Utils.saveIntData(GuideActivity.this, "guide_init", Utils.obtainVersionCode(this));
		startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("pushdata",
				getIntent().getStringExtra("pushdata")));
		// Finishing removes the guide from the back stack, so Back from MainActivity does not
		// return here.
		finish();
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
