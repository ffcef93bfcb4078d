/*
 * Shows the personal-center screen by handing its layout and data to a MeAllAssist chosen from the
 * module's configured style. onCreateView reads the isShowClose argument and the style, builds the
 * assist and returns its view. onViewCreated wires the optional close button and registers a local
 * broadcast receiver, which onDestroy unregisters. The receiver and onActivityResult drive the
 * assist, toggling its indicator or refreshing it. Lifecycle methods are wrapped in
 * instrumentation session hooks.
 */
package com.android.jsbcmasterapp.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.fragment.MyMessageFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

/**
 * The lint suppression is needed because of the non-default constructor below.
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class UserFragment extends BaseFragment implements
		View.OnClickListener {

	public static final String TAG = "user";
	/**
	 * Twelve icon ids looked up by resource name when the class loads; entries 0 and 4 use the
	 * same icon. titles also has twelve entries.
	 */
	public static final Integer[] imgs = {Res.getMipMapID("icon_score_shop"), Res.getMipMapID("icon_watch_history"),
			Res.getMipMapID("icon_me_collect"), Res.getMipMapID("icon_message"), Res.getMipMapID("icon_score_shop"),
			Res.getMipMapID("icon_theme_skin"), Res.getMipMapID("icon_invite_code"), Res.getMipMapID("icon_order"),
			Res.getMipMapID("icon_feed_back"), Res.getMipMapID("icon_about"), Res.getMipMapID("icon_setting"),
			Res.getMipMapID("icon_open_live")};
	public static final String[] titles = {"\u79ef\u5206", "\u5386\u53f2", "\u6536\u85cf", "\u6d88\u606f",
			"\u79ef\u5206\u5546\u57ce", "\u4e3b\u9898\u76ae\u80a4", "\u9080\u8bf7\u7801", "\u9884\u7ea6",
			"\u7528\u6237\u53cd\u9988", "\u5173\u4e8e\u6211\u4eec", "\u8bbe\u7f6e", "\u53d1\u8d77\u76f4\u64ad"};
	/**
	 * Stays null until onCreateView runs; the receiver checks for this before using it.
	 */
	private MeAllAssist assist;


	public UserFragment(){
		super();
	}

	public boolean isShowClose;
	/**
	 * A value passed here is not kept when the system recreates the fragment; onCreateView
	 * replaces it from the arguments whenever arguments exist.
	 */
	public UserFragment(boolean isShowClose){
		this.isShowClose = isShowClose;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.user.UserFragment");
		isNeedTopLine = false;
		if (getArguments() != null) {
			// A bundle without the key yields false, which overrides a true passed to the
			// constructor.
			isShowClose = getArguments().getBoolean("isShowClose");
		}
		// moduleName comes from BaseFragment; when it is empty the "user" module configuration is
		// used.
		if (TextUtils.isEmpty(moduleName)){
			moduleName = TAG;
		}
		// modulesMap must hold an entry for moduleName with a non-null style, or this line or the
		// switch throws NullPointerException.
		style = ModuleConfig.modulesMap.get(moduleName).getStyle();

		// Only "grid" selects MeFloatAssist; any other style falls back to MeDefaultAssist.
		switch (style) {
			case "grid":
				assist = new MeFloatAssist(this);
				break;

			default:
				assist = new MeDefaultAssist(this);
				break;
		}

		View rootView = assist.onCreateView(inflater,container);
		//控件点击事件绑定
		initListener();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.user.UserFragment");
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final View iv_close = view.findViewById(Res.getWidgetID("iv_close"));
		// The button is shown only when the layout has it and isShowClose is true; otherwise it
		// keeps its layout visibility.
		if (iv_close != null&&isShowClose){
			iv_close.setVisibility(View.VISIBLE);
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					getActivity().finish();
					// This is called right after finish so that the slide animation applies to
					// this exit.
					getActivity().overridePendingTransition(
							Res.getAnimID("slide_in_from_right"),
							Res.getAnimID("slide_out_from_left"));
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		// Listens for the app-wide local action; the matching unregister is in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
		super.onDestroy();
	}

	BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing action extra reads as 0, which matches no case and is ignored.
			int action = intent.getIntExtra("action",0);
			switch (action){
				case 101:
					// Action 101 shows or hides the indicator, and a missing "isShow" extra hides
					// it.
					if (assist!= null) assist.showCircle(intent.getBooleanExtra("isShow",false));
					break;
				case 112:
					if (assist!= null) assist.refreshData();
					break;
				case 1110:
					// After each refresh, the dot as 101 shows it: whether a message of the first page is unread.
					UserBiz.getInstance().getMessageList(getActivity(), 0, 0, new OnHttpRequestListener<ArrayList<MessageBean>>() {
						@Override
						public void onResult(int code, String msg, ArrayList<MessageBean> data) {
							// A failed request delivers null data and leaves the indicator
							// unchanged; the getActivity check skips the update once the fragment
							// is detached.
							if (data != null && getActivity() != null) assist.showCircle(MyMessageFragment.hasUnread(getActivity(), data));
						}
					});
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 and 1 both refresh the assist after RESULT_OK. Other codes and cancelled
		// results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
				case 1:
					assist.refreshData();
					break;
			}
		}
	}

	//进行控件点击事件绑定
	private void initListener() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.user.UserFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.user.UserFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.user.UserFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.user.UserFragment");
	}
	public NBSTraceUnit _nbs_trace;
}
