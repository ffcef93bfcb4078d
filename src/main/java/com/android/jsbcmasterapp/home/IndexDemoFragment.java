package com.android.jsbcmasterapp.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.CustomModuleBean;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class IndexDemoFragment extends BaseFragment {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_push;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private BaseFragment moduleFragment;


    /**
     * Besides returning the content layout, this fills the toolbar with a centered title view and
     * the search box and scan button on the right; the push button is the content's.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        View title = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(title);
        View pushLayout = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("push_layout"), null);
        tv_push = (TextView) pushLayout.findViewById(Res.getWidgetID("tv_push"));
        addBarRight(pushLayout);
        return Res.getLayoutID("fragment_index_demo");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * titles and fragmentList are parallel lists. The adapter reads both at the same position, so
     * every page added needs its title at the same index.
     */
    private void initData() {
        // A view built again starts both lists anew.
        titles.clear();
        fragmentList.clear();
        titles.add("自定义");
        // Built once and reused when the view is recreated.
        if (moduleFragment == null) {
            try {
                // The page comes from the second configured tab, index 1. Having no module map,
                // fewer than two tabs or no module of the tab's name counts as class not found and
                // falls back to NotFoundFragment, as a class that cannot be made does.
                if (ModuleConfig.modulesMap == null || ModuleConfig.modulesMap.size() <= 0 || ModuleConfig.moduleBean == null || ModuleConfig.moduleBean.tabs == null || ModuleConfig.moduleBean.tabs.size() <= 1
                        || ModuleConfig.modulesMap.get(ModuleConfig.moduleBean.tabs.get(1).moduleName) == null) {
                    throw new ClassNotFoundException();
                }
                // The tab's moduleName selects the map entry whose vcClassName is instantiated
                // reflectively. That class needs a public no-argument constructor and must extend
                // BaseFragment.
                moduleFragment = (BaseFragment) Class.forName(ModuleConfig.modulesMap.get(ModuleConfig.moduleBean.tabs.get(1).moduleName).vcClassName).newInstance();
                moduleFragment.is_need_height = false;
                Bundle bundle = new Bundle();
                // ModuleFragment reads this key in onViewCreated. False hides its top line.
                bundle.putBoolean("isShowTopLine", false);
                bundle.putString("id",ModuleConfig.moduleBean.tabs.get(1).extend.globalId);
                moduleFragment.setArguments(bundle);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                moduleFragment = new NotFoundFragment();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                moduleFragment = new NotFoundFragment();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                moduleFragment = new NotFoundFragment();
            }
        }
        fragmentList.add(moduleFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called after the adapter is set, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(Res.getWidgetID("tabLayout"));
        viewPager = (ViewPager) view.findViewById(Res.getWidgetID("viewPager"));
        // Replaces the reference taken in getLayoutId. The click listener goes on the view this
        // lookup returns.
        tv_push = (TextView) view.findViewById(Res.getWidgetID("tv_push"));
        tv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                CustomModuleBean bean = new CustomModuleBean();
                bean.articleType = 9999;
                bean.title = "Demo";
                bean.Route(getActivity(), bean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // tv_title is inherited from BaseFragment and is restyled here for this screen.
        tv_title.setText("DEMO");
        tv_title.setTextSize(20);
        int color = Res.getColor("list_news_title_light");
        tv_title.setTextColor(color);
    }

    /**
     * A result of a screen opened from home (e.g. the scanner of the top bar) goes to the second
     * tab's page, which hands it on to its visible pages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (moduleFragment != null) {
            moduleFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }
}
