/*
 * Shows one navigation module as a tab strip over a ViewPager, or as a single title when the
 * module has only one channel. getLayoutId fills the top bar and returns the layout. onViewCreated
 * then reads the arguments, styles the tabs, hooks the pager and asks HomBiz for the channel list.
 * The reply builds the page adapter and links the tabs to the pager. A static Handler lets other
 * code show or hide the top bar while this is the home fragment.
 */
package com.android.jsbcmasterapp.navitems;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

public class NodesFragment extends BaseFragment {

    public static final String TAG = "navitems";

    private View tabslayout;
    private ViewPager viewpager;
    private boolean isShowTopLine;

    private FragmentItemAdapter adapter;
    public String id;
    private TextView single_title;
    /**
     * Static, so other code can post to it without a reference to this fragment. Each
     * onViewCreated replaces it with a handler bound to the newest instance, and it stays null
     * until the first one runs.
     */
    public static Handler mhandle;
    public String moduleStyle;

    @Override
    protected int getLayoutId() {
        // The "navitems" entry must be registered in ModuleConfig.modulesMap, or this lookup
        // throws NullPointerException before any layout exists.
        moduleStyle = ModuleConfig.modulesMap.get(TAG).getStyle();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("sliding_menu_layout"), null));
        // getArguments() must be non-null here. The back button is added only when the caller set
        // isFromActivity to true, because a missing key reads as false.
        if (getArguments().getBoolean("isFromActivity")) {
            addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        }

        return Res.getLayoutID("nodes_fragment_layout");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        id = getArguments().getString("id");
        isShowTopLine = getArguments().getBoolean("isShowTopLine");
        tabslayout = getView(view, Res.getWidgetID("tabslayout"));
        single_title = (TextView) getView(view, Res.getWidgetID("single_title"));
        View topLine = view.findViewById(Res.getWidgetID("topline"));
        if (isShowTopLine) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
        // tabs comes from BaseFragment and may be absent, so all styling is skipped when it is
        // null.
        if (tabs != null) {
            tabs.setxTabDisplayNum(0);
            // With DevConfig.isFilter set, one resource color serves as both the selected text
            // color and the indicator color; otherwise the colors come from AppSettingConfig
            // strings.
            if (DevConfig.isFilter) {
                tabs.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
                tabs.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
            } else {
                // Empty configured colors are replaced with fixed defaults and written back into
                // the shared AppSettingConfig fields, so later readers see them too. A malformed
                // non-empty string still makes Color.parseColor throw IllegalArgumentException.
                if (TextUtils.isEmpty(AppSettingConfig.textColor)) {
                    AppSettingConfig.textColor = "#727374";
                }
                if (TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
                    AppSettingConfig.sTextColor = "#f54343";
                }
                tabs.setTabTextColors(Color.parseColor(AppSettingConfig.textColor), Color.parseColor(AppSettingConfig.sTextColor));
                // The indicator color is changed only when a line color is configured; otherwise
                // the tab widget keeps its own.
                if (!TextUtils.isEmpty(AppSettingConfig.sLineColor)) {
                    tabs.setSelectedTabIndicatorColor(Color.parseColor(AppSettingConfig.sLineColor));
                }
            }
        }
        viewpager = (ViewPager) getView(view, Res.getWidgetID("viewpager"));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Changing pages pauses whatever PlayerUtils is playing, so media started on one
                // channel does not keep running behind another.
                PlayerUtils.getInstance().pausePlay(getActivity());
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // refreshTabs uses viewpager and single_title, so it must run after they are bound above.
        refreshTabs();
        initBarHandler();
    }

    private void initBarHandler() {
        mhandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1003 is acted on. msg.obj must be a Boolean, since the unboxing
                // cast throws on null or any other type. Example: true hides linear_bar and false
                // shows it, and this happens only when is_home_fragment is set.
                switch (msg.what) {
                    case 1003:
                        boolean isGone = (boolean) msg.obj;
                        if (linear_bar != null) {
                            if (is_home_fragment) {
                                if (isGone) {
                                    linear_bar.setVisibility(View.GONE);
                                } else {
                                    linear_bar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void refreshTabs() {
        HomBiz.getInstance().obtainNavs(getActivity(), id, new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String msg, ArrayList<ChannelItem> result, List<String> lastid) {
                // A null or empty list leaves the pager without an adapter and the tabs as they
                // were.
                if (result != null && result.size() > 0) {
                    // Example: a single channel hides the tab strip, shows its name in
                    // single_title, and puts title_layout in the bar center before tv_title gets
                    // the same name. Two or more channels show the tabs instead.
                    if (result.size() == 1) {
                        tabs.setVisibility(View.GONE);
                        single_title.setVisibility(View.VISIBLE);
                        single_title.setText(result.get(0).getName());
                        View titleLayout = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
                        addBarCenter(titleLayout);
                        tv_title.setText(result.get(0).getName());
                    } else {
                        tabs.setVisibility(View.VISIBLE);
                        single_title.setVisibility(View.GONE);
                    }
                    adapter = new FragmentItemAdapter(getChildFragmentManager(), result);
                    adapter.isHideSearch = true;
                    adapter.isHideColorBgSearch = false;
                    viewpager.setAdapter(adapter);
                    // Keeps up to four pages on each side of the current one alive, so nearby
                    // channels are not rebuilt on every swipe.
                    viewpager.setOffscreenPageLimit(4);
                    tabs.setupWithViewPager(viewpager);

                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to BaseFragment.handleResult with this fragment first, then to the
        // default handling.
        handleResult(0, this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
