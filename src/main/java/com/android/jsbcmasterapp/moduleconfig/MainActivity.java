/*
 * Hosts the home screen. It loads the root module's fragment by reflection, shows the pop-up and
 * corner ads, offers app updates and keeps a radio play view in step with the player service.
 * initViews finds the ad views and installs the fragment. initListener sends reports and registers
 * one global and two local receivers, which onDestroy unregisters. initData starts text-to-speech,
 * routes any "pushdata" extra and shows the ads and the update dialog. An ad whose id matches the
 * one stored under "index_popup_ad_id" or "index_bottom_ad_id" is not shown. Permission and
 * activity results are forwarded to the fragment.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.NetChangeReceiver;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.view.DownloadDialog;
import com.android.jsbcmasterapp.view.indexdialog.IndexAdDialog;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class MainActivity extends BaseCompatActivity {

	public NBSTraceUnit _nbs_trace;
	private ImageView bottom_ad_img, bottom_ad_close;
	private boolean isShowBottomAd;
	/* 退出应用 */
	private long exitTime = 0;
	private String pushdata;
	public String root;
	private NetChangeReceiver netChangeReceiver;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		// Utils.isActive is set true here and back to false on the double-Back exit and in
		// onDestroy.
		Utils.isActive = true;
		// Assigned before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		fitsSystemWindows = false;
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected int getContentViews() {
		return Res.getLayoutID("activity_main");
	}

	@Override
	protected void initViews() {

		bottom_ad_img = (ImageView) findViewById(Res.getWidgetID("bottom_ad_img"));
		bottom_ad_close = (ImageView) findViewById(Res.getWidgetID("bottom_ad_close"));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_ad_close.getLayoutParams();
		// Lifts the close button 156 dp from the bottom, converted to pixels for this screen's
		// density.
		layoutParams.bottomMargin = Utils.dip2px(MainActivity.this, 156);
		bottom_ad_close.setLayoutParams(layoutParams);

		// 注册网络变化监听
		registerNetChangeReceiver();

		// Needs the home_content container from the layout returned by getContentViews.
		changeFragment();
	}

	public void changeFragment() {

		try {
			// vcClassName of the module stored under AppSettingConfig.root names the fragment
			// class. A missing entry throws a NullPointerException, which is caught below, as are
			// a bad class name and a class that is not a BaseFragment.
			Class<?> fragmentClass = Class.forName(ModuleConfig.modulesMap.get(AppSettingConfig.root).vcClassName);
			if (fragmentClass != null) {
				fragment = (BaseFragment) fragmentClass.newInstance();
				fragment.is_tab_or_slidemenu = true;
				// replace swaps out any fragment already in home_content, so a later call shows
				// the module for the current root.
				getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("home_content"), fragment).commit();
			}

		} catch (Exception e) {
			// On any failure the error is only printed; home_content stays empty and fragment
			// keeps its earlier value.
			e.printStackTrace();
		}
	}

	@Override
	public void netChangeResult() {
		// Any network change releases the shared player instance.
		PlayerUtils.getInstance().release();
	}


	public void setThreeQuarterWidth(View iv) {
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		// Integer math on the screen width: 1080 px gives 1080 * 3 / 4 = 810 px.
		params.width = BaseApplication.width * 3 / 4;
		iv.setLayoutParams(params);
	}

	//监听注册
	@Override
	protected void initListener() {

		AppReportUtils.BRReport(this);
		AppReportUtils.TYReport(this);
		AppReportUtils.DRReport(this);

		netChangeReceiver = new NetChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络变化的广播
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 更近一步精确wifi的状态
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		// Registered with the context for connectivity and Wi-Fi state broadcasts; onDestroy
		// unregisters it.
		registerReceiver(netChangeReceiver, filter);

		// Both local receivers hear only broadcasts sent inside this app and are unregistered in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
		LocalBroadcastManager.getInstance(this).registerReceiver(indexAdReceiver, new IntentFilter("com.android.jsbcmasterapp.index_bottom_ad_action"));
	}

	@Override
	protected void initData() {

		BDSynthUtils.getInstance().initTTs(this);

		pushdata = getIntent().getStringExtra("pushdata");
		// pushdata is the extra GuideActivity forwards when it opens this screen, handed to
		// RedirectUtil.pushData.
		RedirectUtil.pushData(this, pushdata);

		// app首页弹窗
		showIndexAdPopDialog();

		showIndexBottomAd();

		checkVersionUpdate();

	}

	private void showIndexAdPopDialog() {

		// Only the first pop-up ad is considered.
		if (HomBiz.popads != null && !HomBiz.popads.isEmpty()) {
			final NewsListBean popAd = HomBiz.popads.get(0);
			// The dialog shows only when the ad's first thumbnail and its global id both pass
			// checkStringIsNull, and the id differs from the one saved under "index_popup_ad_id".
			if (null != popAd.thumbnailsJson && !popAd.thumbnailsJson.isEmpty() &&
					JsonUtils.checkStringIsNull(popAd.thumbnailsJson.get(0)) &&
					JsonUtils.checkStringIsNull(popAd.getGlobalId()) && !popAd.getGlobalId()
					.equals(Utils.obtainData(this, "index_popup_ad_id", ""))) {
				IndexAdDialog dialog = new IndexAdDialog(this, popAd);
				dialog.show();
			}
		}
	}

	private void showIndexBottomAd() {

		if (HomBiz.cornerAds != null && !HomBiz.cornerAds.isEmpty()) {
			final NewsListBean bottomAd = HomBiz.cornerAds.get(0);
			// Closing the ad saves its id under "index_bottom_ad_id" below, so that ad stays
			// hidden afterwards; an ad with a new id shows again.
			if (JsonUtils.checkStringIsNull(bottomAd.getGlobalId()) && !bottomAd.getGlobalId()
					.equals(Utils.obtainData(this, "index_bottom_ad_id", ""))) {
				// The click and close listeners below are attached whenever the id check passes,
				// with or without a thumbnail.
				if (null != bottomAd.thumbnailsJson && !bottomAd.thumbnailsJson.isEmpty()) {
					isShowBottomAd = true;
					bottom_ad_img.setVisibility(View.VISIBLE);
					bottom_ad_close.setVisibility(View.VISIBLE);
					// The loaded bitmap only signals completion. On success the image view is
					// resized and Glide loads the same URL into it.
					imageLoader.loadImage(bottomAd.thumbnailsJson.get(0), MyApplication.initDisplayImageOptions(this), new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							ViewGroup.LayoutParams params = bottom_ad_img.getLayoutParams();
							// A square with a side of 156/750 of the screen width; on a 1080 px
							// screen, 1080 * 156 / 750 = 224 px after integer division.
							params.width = (MyApplication.width * 156 / 750);
							params.height = (MyApplication.width * 156 / 750);
							bottom_ad_img.setLayoutParams(params);
							Glide.with(MainActivity.this).load(bottomAd.thumbnailsJson.get(0)).into(bottom_ad_img);
						}
					});
				}
				bottom_ad_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						bottomAd.Route(MainActivity.this, bottomAd);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				bottom_ad_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						isShowBottomAd = false;
						// Saving the id hides this ad on later launches and also makes
						// indexAdReceiver ignore further show and hide broadcasts.
						Utils.saveData(getApplicationContext(), "index_bottom_ad_id", bottomAd.getGlobalId());
						bottom_ad_img.setVisibility(View.GONE);
						bottom_ad_close.setVisibility(View.GONE);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} else {
				// An ad that fails the id check, or an empty or null ad list, leaves both views
				// hidden.
				bottom_ad_img.setVisibility(View.GONE);
				bottom_ad_close.setVisibility(View.GONE);
			}
		} else {
			bottom_ad_img.setVisibility(View.GONE);
			bottom_ad_close.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测app版本更新
	 **/
	private void checkVersionUpdate() {

		AppVersionBean appbean = MyApplication.appVersionBean;
		if (appbean != null) {
			boolean isMustUp = false;
			// isForceUpdate equal to 1 makes the update mandatory; any other value leaves it
			// optional.
			if (1 == appbean.isForceUpdate) {
				isMustUp = true;
			}
			int currentCode = Utils.obtainCurrentVersionCode(getApplicationContext());
			// The dialog appears only when the offered versionCode is higher than the installed
			// one, for example installed 30 and offered 31.
			if (currentCode < appbean.versionCode) {
				DownloadDialog downloadDialog = new DownloadDialog(this, appbean.version, appbean.info, appbean.download, isMustUp);
				downloadDialog.appUpdateListener = new DownloadDialog.OnAppUpdateListener() {

					@Override
					public void onAppUpdate(boolean isMustUp) {
						// For a mandatory update the whole application exits through
						// MyApplication.exit.
						if (isMustUp) {
							MyApplication application = (MyApplication) getApplication();
							application.exit(MainActivity.this);
						}
					}
				};
				downloadDialog.show();
			}
		}
	}

	BroadcastReceiver indexAdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as false, so such a broadcast hides the ad.
			boolean isShow = intent.getBooleanExtra("isShow", false);
			// Acts only while no bottom ad id is saved, that is, while the user has not closed a
			// bottom ad.
			if (TextUtils.isEmpty(Utils.obtainData(MainActivity.this, "index_bottom_ad_id", ""))) {
				if (HomBiz.cornerAds != null && !HomBiz.cornerAds.isEmpty()) {
					if (isShow) {
						bottom_ad_img.setVisibility(View.VISIBLE);
						bottom_ad_close.setVisibility(View.VISIBLE);
					} else {
						bottom_ad_img.setVisibility(View.GONE);
						bottom_ad_close.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A null playService throws here and the empty catch drops it, so the broadcast
				// then has no effect.
				if (playService.isPlaying) {
					RadioViewUtils.getInstance().addPlayView(MainActivity.this);
				}
			} catch (Exception ignored) {
			}
		}
	};

	@Override
	public void onBackPressed() {
		// In landscape, Back first returns the player to the small screen and does not count
		// toward exit.
		if (!ViewTool.isPortraitScreen(this)) {
			PlayerUtils.getInstance().changeSmallScreen(this);
			return;
		}
		// Press Back twice to exit. A first press at t = 10000 ms with exitTime 0 shows the toast
		// and stores 10000. A second press at 11500 ms is within 2000 ms and exits.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), Res.getStringID("double_click_exit"), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			Utils.isActive = false;
			application.exit(MainActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		Utils.isActive = false;
		// The application exit and the play view removal run before the receivers are unregistered
		// and before super.onDestroy.
		application.exit(MainActivity.this);
		RadioViewUtils.getInstance().removePlayView(MainActivity.this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(indexAdReceiver);
		unregisterReceiver(netChangeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		if (playService != null) {
			// Runs only once playService exists. The play view is then added or removed to match
			// the current playing state.
			playService.refreshProgress(1);
			if (playService.isPlaying) {
				RadioViewUtils.getInstance().addPlayView(MainActivity.this);
			} else {
				RadioViewUtils.getInstance().removePlayView(MainActivity.this);
			}
		}
		PlayerUtils.getInstance().resumePlay(this);
		if (MyApplication.isShortCut) {
			// The flag is cleared first so the detail page opens once per shortcut launch, not on
			// every resume.
			MyApplication.isShortCut = false;
			// The target activity is named by a string, so its class is resolved only when the
			// intent is started.
			Intent matrixIntent = new Intent()
					.setClassName(getPackageName(), "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity")
					.putExtra("extraId", MyApplication.publishId);
			startActivity(matrixIntent);
		}
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onPause() {
		// Pauses the shared player whenever this screen leaves the foreground; onResume resumes
		// it.
		PlayerUtils.getInstance().pausePlay(this);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Forwarded only to the fragment installed by changeFragment, and skipped if none was
		// created.
		if (null != fragment) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != fragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// The instrumentation begin and end calls bracket super.onRestart so the restart is
		// measured around it.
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
