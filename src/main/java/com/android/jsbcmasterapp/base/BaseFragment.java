/*
 * Base fragment that builds a shared page frame: onCreateView inflates a layout holding a top-bar
 * placeholder and a content frame, installs a toolbar chosen by the configured root, and sizes the
 * bar from the is_home_fragment, is_tab_or_slidemenu and is_need_height flags. onViewCreated then
 * inflates the subclass's getLayoutId layout into the content frame and wires the menu and avatar
 * buttons. Subclasses place their own views with addBarLeft, addBarCenter and addBarRight; the
 * center and right variants also look up and wire optional toolbar widgets such as search, scan,
 * weather, share, edit, title and tabs. The class also swaps child fragments, forwards activity
 * results to visible children, tracks a single loading dialog, and registers broadcast receivers
 * that onDestroy unregisters.
 */
package com.android.jsbcmasterapp.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.BarManager;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.SlideMenuCenterToolBar;
import com.android.jsbcmasterapp.utils.TabToolBar;
import com.android.jsbcmasterapp.utils.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;

import heweather.com.weathernetsdk.view.HeWeatherConfig;
import heweather.com.weathernetsdk.view.SynopticNetworkCustomView;

import java.util.List;

@NBSInstrumented
public class BaseFragment extends Fragment implements OnClickListener {
	/**
	 * Local broadcast action that makes the avatar reload; initSlideTopBtn registers the receiver
	 * for the same string literal.
	 */
	public static final String USER_LOGIN_ACTION = "com.android.jsbcmasterapp.userlogin.action";
	/**
	 * moduleName and style start empty and change only through setModule.
	 */
	public String moduleName = "";
	public String style = "";
	public boolean isNeedTopLine = true;
	public LayoutInflater inflater;
	public ViewGroup container;
	public View view;
	/**
	 * Copied from ModuleConfig.moduleBean.root in onCreateView; "tab" or "slidemenu" picks the
	 * toolbar class, and any other value falls back to the tab toolbar.
	 */
	public String root;
	public String ui;
	private ImageView image_user;
	public ImageView image_share;
	public TextView tv_edit;
	protected TextView tv_circle;
	/**
	 * Reloads the avatar picture when the login broadcast arrives; it is registered only when both
	 * the menu and avatar views are found.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initUserPic();
		}
	};
	public RadioPlayService playService;
	public MyApplication application;
	/**
	 * These flags are read inside onCreateView, so a subclass must set them before the view is
	 * created. With is_home_fragment the bar is shown as laid out. With is_tab_or_slidemenu the
	 * bar is left untouched. Otherwise is_need_height chooses between a 45dp bar with no padding
	 * and no back button, or a bar with a back button.
	 */
	public boolean is_home_fragment=false;
	public boolean is_tab_or_slidemenu=false;
	public boolean is_need_height=true;
	public interface OnSlideMenuClickListener {
		public void onSlideMenuClick(int index);
	}
	/** 占位布局 */
	public RelativeLayout linear_bar;
	/** 内容区 */
	public FrameLayout contentLayout;
	/**
	 * Container id remembered by changeContent and reused by the two-argument switchContent; it
	 * stays 0 until changeContent runs.
	 */
	public int contentId;
	/** 基础的title */
	public BaseToolBar baseToolBar;
	/**左侧菜单点击监听*/
	public OnSlideMenuClickListener slideMenuClickListener;
	/**当前显示的fragment*/
	public Fragment fragment;
	public ImageView topbar_bg_img;
	private SynopticNetworkCustomView weather_view;
	public ImageView image_icon_add;
	public XTabLayout tabs;
	public View head_rl_search;
	public View sacn_img;
	public TextView tv_title;
	public View view_line;
	private LinearLayout ll_slide_menu;
	/**
	 * Returns null instead of throwing when the root is null, so the toolbar lookups can run
	 * before any toolbar exists; the cast is unchecked, so a wrong target type fails where the
	 * result is assigned.
	 */
	protected <T extends View> T getView(View view, int id) {
		return view == null ? null : (T) view.findViewById(id);
	}

	/**
	 * Unlike the two-argument overload, this one assumes both the root and the child view exist.
	 */
	protected <T extends View> T getView(View view, int id, OnClickListener listener) {
		View mView = view.findViewById(id);
		mView.setOnClickListener(listener);
		return (T) mView;
	}

	/**
	 * contentId is recorded even when the activity is finishing, so later switchContent calls
	 * still target it; passing null clears the current-fragment field without running a
	 * transaction.
	 */
	public void changeContent(Fragment f, int contentId) {
		this.contentId = contentId;
		if (!getActivity().isFinishing()) {
			fragment = f;
			if (f != null) {
				// commitAllowingStateLoss avoids the exception thrown once state is saved, but the
				// change may be lost if the fragment is restored.
				getChildFragmentManager().beginTransaction().replace(contentId, f).commitAllowingStateLoss();
				// 立刻执行事务
				getChildFragmentManager().executePendingTransactions();
			}
		}
	}

	/**
	 * Uses the container last given to changeContent.
	 */
	public void switchContent(Fragment from, Fragment to) {
		switchContent(from, to, contentId);
	}

	/**
	 * Hides the old fragment instead of removing it, so its views and state survive. The target is
	 * added to parentId the first time and only shown after that. Passing the same fragment as
	 * both arguments does nothing.
	 */
	public void switchContent(Fragment from, Fragment to, int parentId) {
		if (!getActivity().isFinishing() && from != to) {
			fragment = to;
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				// 先隐藏当前Fragment
				transaction.hide(from).add(parentId, to).commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Stores the values without acting on them here.
	 */
	public void setModule(String moduleName, String style) {
		this.moduleName = moduleName;
		this.style = style;
	}

	@Override
	public void onClick(View v) {
		// The default click handler only reports the tracing enter/exit pair; subclasses override
		// it to react to clicks.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		NBSActionInstrumentation.onClickEventExit();
	};

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Performance tracing hooks bracket view creation; the matching end call runs just before
		// the return.
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.base.BaseFragment");
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		this.container = container;
		// Widget ids are resolved by name through Res. linear_bar is used below without a null
		// check, so the layout has to contain it.
		view = inflater.inflate(Res.getLayoutID("fragment_base"), container, false);
		contentLayout = (FrameLayout) view.findViewById(Res.getWidgetID("contentLayout"));
		linear_bar = (RelativeLayout) view.findViewById(Res.getWidgetID("linear_bar"));
		topbar_bg_img = (ImageView) view.findViewById(Res.getWidgetID("topbar_bg_img"));
		view_line = view.findViewById(Res.getWidgetID("view_line"));
		root = ModuleConfig.moduleBean.root;
		// initBaseBar reads root, so root has to be assigned first.
		initBaseBar();

		// Before API 23 the bar loses all its padding, whichever branch follows.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

			linear_bar.setPadding(0, 0, 0, 0);

		}
		if(is_home_fragment){
			linear_bar.setVisibility(View.VISIBLE);

		}else if(is_tab_or_slidemenu){

		}else {

			// The fixed 45dp height is converted to pixels with the activity's display metrics.
			if(!is_need_height){
				linear_bar.setPadding(0, 0, 0, 0);
				RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
				layoutParams.height= Utils.dip2px(getActivity(),45);
				linear_bar.setLayoutParams(layoutParams);

			}else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
					layoutParams.height= Utils.dip2px(getActivity(),45);
					linear_bar.setLayoutParams(layoutParams);
				}
				// Full-height pages that are neither home nor tab/slide-menu get a back button.
				showBack();

			}
			linear_bar.setVisibility(View.VISIBLE);
		}

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.base.BaseFragment");
		return view;
	}

	/**
	 * 添加顶部功能
	 */
	private void initBaseBar() {
		// 添加基础布局

		if ("tab".equals(root)) {
			// BarManager is a shared singleton, so the class set here applies to every later
			// getTopBar call from any fragment.
			BarManager.getInstance().setaClass(TabToolBar.class);

		} else if ("slidemenu".equals(root)) {
			BarManager.getInstance().setaClass(SlideMenuCenterToolBar.class);
		}else {
			BarManager.getInstance().setaClass(TabToolBar.class);
		}
		initTopBar();
	}

	/** 初始化容器 */
	public void initTopBar() {
		if (linear_bar != null) {
			linear_bar.removeAllViews();
			// The old bar is removed and a new one is built on each call, so calling initTopBar
			// again also drops views added through the addBar methods.
			baseToolBar = BarManager.getInstance().getTopBar(getActivity());
			if (baseToolBar != null) {
				linear_bar.addView(baseToolBar);
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 重新塞入新的view层
		View.inflate(getActivity(), getLayoutId(), contentLayout);
		// playService is read once here; onResume checks it for null before use.
		application = (MyApplication) getActivity().getApplication();
		playService = application.playService;
		initSlideTopBtn(view);
		if (isNeedTopLine) {
			View line = view.findViewById(Res.getWidgetID("topline"));
			if (line != null) {
				// The top line is hidden below API 19 and shown from API 19 on.
				line.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Subclasses override this to supply their own content layout.
	 */
	protected int getLayoutId() {
		return R.layout.alert_dialog_menu_layout;
	}

	/** 初始化顶部菜单和头像按钮 */
	private void initSlideTopBtn(View view) {
		// These lookups search the whole fragment view, including the toolbar.
		View menuView = getView(view, Res.getWidgetID("image_menu"));
		image_user = (ImageView) getView(view, Res.getWidgetID("image_user"));
		tv_circle = (TextView) getView(view, Res.getWidgetID("tv_circle"));

		if (menuView != null && image_user != null) {
			// Paired with the unregister call in onDestroy.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.userlogin.action"));
			initUserPic();
			// With a tab root, the menu and avatar buttons are hidden. Otherwise they are shown
			// only when is_need_height is set, and a tap sends index 0 for the menu or 1 for the
			// avatar to slideMenuClickListener.
			if("tab".equals(AppSettingConfig.root)){
				menuView.setVisibility(View.GONE);
				image_user.setVisibility(View.GONE);
			}else {
				if(!is_need_height){
					menuView.setVisibility(View.GONE);
					image_user.setVisibility(View.GONE);

				}else {

					menuView.setVisibility(View.VISIBLE);
					image_user.setVisibility(View.VISIBLE);
					menuView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							slideMenuClick(0);
							NBSActionInstrumentation.onClickEventExit();
						}
					});
					image_user.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							slideMenuClick(1);
							NBSActionInstrumentation.onClickEventExit();
						}
					});
				}
			}


		}
	}

	/** 初始化用户头像 */
	private void initUserPic() {
		if (image_user != null) {
			// When JsonUtils.checkStringIsNull accepts the stored photo value, it is loaded as an
			// image URL; otherwise the default picture is shown.
			String userPhoto = Utils.obtainData(getActivity(), "user_photo", null);
			if (JsonUtils.checkStringIsNull(userPhoto)) {
				ImageLoader.getInstance().displayImage(userPhoto, image_user, MyApplication.initDisplayImageOptions(getActivity()));
			} else {
				image_user.setImageResource(Res.getMipMapID("person_default"));

			}
		}
	}

	/** 打开 */
	public void redirectTransition() {
		// Only an enter animation is set, and 0 means no exit animation; call this right after
		// startActivity so it applies to that launch.
		getActivity().overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
	}

	/** 打开 */
	public void redirectLeftTransition() {
		getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_left"), 0);
	}

	/**
	 * Returns this so the call can be chained where the fragment is created.
	 */
	public Fragment setSlideMenuClickListener(OnSlideMenuClickListener slideMenuClickListener) {
		this.slideMenuClickListener = slideMenuClickListener;
		return this;
	}



	/**
	 * Does nothing when no listener has been set.
	 */
	public void slideMenuClick(int index) {
		if (slideMenuClickListener != null) {
			slideMenuClickListener.onSlideMenuClick(index);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// One receiver was registered on the activity and the other on the local broadcast
			// manager, so each is unregistered from its own source. Any exception thrown here is
			// swallowed.
			if (isRegisterNetChangeReceiver) {
				getActivity().unregisterReceiver(netChangeReceiver);
			}

			if (image_user != null) {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 将onActivityResult分发给可见的子fragment
	 */
	public void handleResult(int flag, Fragment f, int requestCode, int resultCode, Intent data) {
		// Flag 1 delivers the result to f itself. Any other flag skips f and reaches only its
		// visible descendants. The mask keeps the low 16 bits of the request code; for example,
		// 0x00010FAA becomes 0x0FAA, which is 4010.
		if (1 == flag) {
			f.onActivityResult(requestCode & 0xffff, resultCode, data);
		}
		// 遍历fragment
		List<Fragment> list = f.getChildFragmentManager().getFragments();
		if (list != null) {
			for (Fragment child : list) {
				if (child != null && child.isVisible()) {
					handleResult(1, child, requestCode, resultCode, data);
				}
			}
		}
	}

	public void Destory() {
	}

	/**
	 * Base implementation always returns true; subclasses may override it.
	 */
	public boolean back() {
		return true;
	}

	public void showBack() {
		if (baseToolBar != null) {
			// The back button finishes the whole host activity, not just this fragment.
			baseToolBar.showBack(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					getActivity().finish();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	public void addBarLeft(View view) {
		if (baseToolBar != null) {
			baseToolBar.addBarView(0, view);
		}
	}

	/**
	 * Besides placing the view, this scans the toolbar for the search box, scan icon, title and
	 * tab layout, so tv_title and tabs are set only after this runs.
	 */
	public void addBarCenter(View view) {
		if (baseToolBar != null) {
			baseToolBar.addBarView(1, view);
		}
		initBigSearch();
		scan();
		initTitle();
		initTab();
	}

	/**
	 * The weather widget appears only when the app root is "tab". scan() and initBigSearch() also
	 * run from addBarCenter; setting the listener twice just replaces it.
	 */
	public void addBarRight(View view) {
		if (baseToolBar != null) {
			baseToolBar.addBarView(2, view);
		}
		if(!TextUtils.isEmpty(AppSettingConfig.root)&& AppSettingConfig.root.equals("tab")){
			showWeather();
		}
		// image_icon_add, image_share and tv_edit stay null until this method runs and finds them
		// in the toolbar.
		initMenuChoose();
		initBigSearch();
		scan();
		initSmallSearch();
		initShare();
		initEdit();
	}
	
	/**
	 * Only the left slot uses repleaceTopView. The center and right variants call addBarView and
	 * skip the widget lookups that addBarCenter and addBarRight perform.
	 */
	public void repleaceBarLeft(View view) {
		if (baseToolBar != null) {
			baseToolBar.repleaceTopView(0, view);
		}
	}

	public void repleaceBarCenter(View view) {
		if (baseToolBar != null) {
			baseToolBar.addBarView(1, view);
		}
	}

	public void repleaceBarRight(View view) {
		if (baseToolBar != null) {
			baseToolBar.addBarView(2, view);
		}
	}

	public void standToolBarCenter() {
		if (baseToolBar != null) {
			baseToolBar.setStandCenter(true);
		}
	}

	/** 搜索 */
	private void initBigSearch() {
		// The search box is looked up in the toolbar, but the hint text is looked up in
		// linear_bar, which contains the toolbar.
		head_rl_search = getView(baseToolBar, Res.getWidgetID("head_rl_search"));
		if (head_rl_search != null) {
			TextView view = getView(linear_bar, Res.getWidgetID("top_search_tv"));
			String hotSearch = Utils.obtainData(getActivity(), "hotsearch", null);
			if (JsonUtils.checkStringIsNull(hotSearch)) {
				// The first comma-separated hot word becomes the hint; for example, "news,sports"
				// shows "news". An input made only of commas splits into zero items, which the
				// length check guards against.
				String[] split = hotSearch.split(",");
				if (split != null && split.length > 0) {
					view.setText(split[0]);
				}
			}
			
			head_rl_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					startActivity(new Intent(getActivity(), SearchActivity.class));
					redirectTransition();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/** 二维码扫描 */
	public void scan() {
		// Unlike the other widget lookups, the scan icon is searched in the whole fragment view.
		sacn_img = getView(view, Res.getWidgetID("sacn_img"));
		if (sacn_img != null) {
			sacn_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					openQrScan();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/*** 打开二维码扫描页面 */
	private void openQrScan() {
		// 4011 is passed to the permission check and 4010 is the request code for the scan result,
		// which a subclass receives in onActivityResult. When checkPermession returns false, no
		// scan page opens here.
		if (MyApplication.checkPermession(getActivity(), Configs.PERMESSION_CAMERA, 4011)) {
			Intent qrIntent = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(qrIntent, 4010);

		}
	}

	/** 上侧编辑按钮 */
	private void initEdit() {
		// Stays null when the current toolbar has no edit view.
		tv_edit = getView(baseToolBar, Res.getWidgetID("tv_edit"));
	}



	/** 上侧显示天气 */
	private void showWeather() {
		// Any exception from the weather view or its setup is ignored, so the rest of the toolbar
		// setup still runs.
		try {
			// 显示天气
			weather_view = (SynopticNetworkCustomView) getView(baseToolBar, Res.getWidgetID("weather_view"));
			if (weather_view != null) {
				weather_view.setVisibility(View.VISIBLE);
				if (JsonUtils.checkStringIsNull(AppSettingConfig.weather)) {
					// Every "CN" in the configured value is removed before it is used; for
					// example, "CN1234" becomes "1234".
					final String location = AppSettingConfig.weather.replace("CN", "");
					HeWeatherConfig.init("YOUR_HEWEATHER_KEY", location);
					// 天气参数配置
					weather_view.setViewGravity("left"); // 设置布局位置
					weather_view.setViewType("vertical"); // 设置布局类型
					weather_view.setViewStyle("black"); // 设置字体风格
					weather_view.setViewTextColor(Color.BLACK); // 设置字体颜色
					weather_view.setBackgroundColor(0);
					weather_view.show();
					weather_view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							// The stripped location is appended as a query parameter to the detail
							// page opened in the web activity.
							startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", "https://apip.weatherdt.com/sdk/weather.html?location=" + location));
							redirectTransition();
							NBSActionInstrumentation.onClickEventExit();
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}

	/** 上侧加号 */
	private void initMenuChoose() {
		image_icon_add = getView(baseToolBar, Res.getWidgetID("image_icon_add"));
	}

	/** 上侧title */
	private void initTitle() {
		tv_title = getView(baseToolBar, Res.getWidgetID("tv_title"));
	}

	/** 上侧tab */
	private void initTab() {
		tabs = getView(baseToolBar, Res.getWidgetID("tabs"));
	}

	/** 上侧搜索 */
	private void initSmallSearch() {
		// The small search icon opens the same search page as the large search box.
		View iv_search = getView(baseToolBar, Res.getWidgetID("iv_search"));
		if (iv_search != null) {

			iv_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					startActivity(new Intent(getActivity(), SearchActivity.class));
					redirectTransition();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/** 初始化分享按钮 */
	private void initShare() {
		image_share = getView(baseToolBar, Res.getWidgetID("image_share"));
	}

	public void onShare(View view) {

	}

	public void netChangeResult() {
	}

	public void onBackPress() {
	}

	public void hideNavBar(int visibility) {
	}

	public void showLoading(Context context, int resource, boolean showCancel) {
		// The string resource is resolved before delegating to the text overload.
		showLoading(context, getString(resource), showCancel);
	}

	/**
	 * Only one dialog is tracked at a time. A true flag dismisses the current dialog and shows a
	 * new one; false only dismisses it and clears the field.
	 */
	public void showLoading(Context context, String text, boolean showCancel) {
		// showCancel为false时关闭当前的对话框
		if (showCancel) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Subclasses can override initDialog to supply a different dialog.
			dialog = initDialog(context, text);
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * Holds the only tracked loading dialog; it is null when none is showing.
	 */
	Dialog dialog;

	protected Dialog initDialog(Context context, String text) {
		// ProgressDialog.show displays the dialog at once; the back key can cancel it, but touches
		// outside it cannot.
		ProgressDialog load_dialog = ProgressDialog.show(context, null, text);
		load_dialog.setCancelable(true);
		load_dialog.setCanceledOnTouchOutside(false);
		return load_dialog;
	}

	public void showLoading(Context context, int resource) {
		showLoading(context, getString(resource), true);
	}

	public void dismissLoading() {
		// Because false is passed, the null context and text are never used.
		showLoading(null, null, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onResume() {

		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.base.BaseFragment");

		super.onResume();
		try {
			// isBroadcast is set to false when the host activity matches the named player class
			// and to true otherwise. Any exception from the check is ignored.
			if (playService != null) {
				if (InstanceOfUtils.isInstanceOf(getActivity(), "com.android.jsbcmasterapp.audio.RadioPlayerFragment")) {
					playService.isBroadcast = false;
				} else {
					playService.isBroadcast = true;
				}
			}
		} catch (Exception e) {
		}

		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.base.BaseFragment");
	}

	@Override
	public void onPause() {
		// The pause is reported to the tracing session together with the current visibility before
		// the superclass call.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());

		super.onPause();
	}


	protected void closeDialog(Dialog dialogView) {
		if (dialogView != null) {
			dialogView.cancel();
		}
	}

	/**
	 * Calls the netChangeResult hook; it receives broadcasts only after registerNetChangeReceiver
	 * has run.
	 */
	BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			netChangeResult();
		}
	};
	private boolean isRegisterNetChangeReceiver;

	/**
	 * Needs an attached activity; the flag tells onDestroy to unregister this receiver from the
	 * activity.
	 */
	public void registerNetChangeReceiver() {
		isRegisterNetChangeReceiver = true;
		// 注册广播
		getActivity().registerReceiver(netChangeReceiver, new IntentFilter("com.mainproject.netchange"));
	}

	public NBSTraceUnit _nbs_trace;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before the superclass call so the whole creation is measured.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}


	@Override
	public void onStart() {
		// Start hooks bracket the superclass call, in the same pattern as onResume.
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.base.BaseFragment");

		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.base.BaseFragment");

	}


}
