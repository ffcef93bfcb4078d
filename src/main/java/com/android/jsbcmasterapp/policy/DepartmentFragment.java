/*
 * A tabbed screen of departments: it fetches the department list, makes one DepartmentItemFragment
 * per entry keyed by globalId, and shows them in a ViewPager linked to a SlidingTabLayout. Tab
 * titles come from each entry's name, by the same index as the pages. The no-data and no-network
 * panels show load failures, and the reload button repeats the fetch.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class DepartmentFragment extends BaseFragment {
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    /**
     * Null until the first non-empty response; it gives the tab titles and tells initData whether
     * anything was loaded.
     */
    private ArrayList<DepartmentBean> titleList;
    /**
     * Pages for the ViewPager, index-aligned with titleList.
     */
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private MyPageAdapter pageAdapter;
    private LinearLayout ll_no_data,ll_no_net;
    private TextView tv_reload;
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        return Res.getLayoutID("fragment_department");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();

        // The title is set after the views are bound; tv_title and view_line come from the base
        // fragment's toolbar.
        tv_title.setText(getResources().getString(Res.getStringID("department")));
        view_line.setVisibility(View.VISIBLE);

    }

    private void initView(View view) {
        slidingTabLayout=view. findViewById(Res.getWidgetID("slidingTabLayout"));
        viewPager=view. findViewById(Res.getWidgetID("viewPager"));
        ll_no_data=view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net=view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload=view.findViewById(Res.getWidgetID("tv_reload"));
    }

    private void initData() {
        int state=NetTools.getInstance().getNetworkState(getActivity());
        // A state of 0 is treated as offline: with nothing loaded yet, the no-network panel is
        // shown and no request is sent, but once a list exists the request still goes out.
        if (state==0){
            if (titleList==null){
                ll_no_net.setVisibility(View.VISIBLE);
                return;
            }
        }else {
            ll_no_net.setVisibility(View.GONE);
        }

        PolicyBiz.getInstance().getDepartmentList(getActivity(), new OnHttpRequestListListener<DepartmentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<DepartmentBean> list) {
                // An empty or null response shows the empty panel and leaves any pages already
                // shown as they are.
                if (list==null||list.size()==0){
                    ll_no_data.setVisibility(View.VISIBLE);
                }else {
                    ll_no_data.setVisibility(View.GONE);
                    titleList=list;
                    // Page i of mFragments and title i of titleList come from the same bean, so
                    // the indexes stay in step; a second load starts the pages anew.
                    mFragments.clear();
                    for (DepartmentBean bean : titleList) {
                        mFragments.add(DepartmentItemFragment.newInstance(bean.globalId));
                        // A new adapter is set and the tabs are re-linked, so the pager and tabs
                        // pick up the pages rebuilt from this response.
                        pageAdapter=new MyPageAdapter(getChildFragmentManager());
                        viewPager.setAdapter(pageAdapter);
                        slidingTabLayout.setViewPager(viewPager);
                    }
                }
            }
        });
    }

    private void initListener() {
        // Reload repeats the whole fetch, including the offline check.
        tv_reload.setOnClickListener(v -> initData());
    }

    /**
     * Serves pages straight from mFragments, so its count and titles follow whatever initData last
     * placed there.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return  mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Gives an empty title while no list has loaded; otherwise the department name at the
            // same index as the page.
            return titleList==null?"":titleList.get(position).name;
        }
    }
}
