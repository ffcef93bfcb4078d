/*
 * Hosts a tab bar and pager whose only page is a module fragment created by class name, plus a
 * button that routes a CustomModuleBean titled Demo. onCreateView inflates the layout and finds
 * the views before it builds the pager, because initData needs viewPager and tabLayout. The
 * lifecycle overrides only wrap the superclass calls in the NBS tracing agent's begin and end
 * hooks.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.CustomModuleBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class IndexDemoFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_push;
    /**
     * Kept across view rebuilds, so the same page fragment is reused when initData runs again; it
     * is created with isShowTopLine set to false.
     */
    private Fragment moduleFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.IndexDemoFragment");
        View view = View.inflate(getActivity(), Res.getLayoutID("fragment_index_demo"), null);
        initView(view);
        initData();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.fragment.IndexDemoFragment");
        return view;
    }

    private void initData() {
        // titles and fragmentList are indexed by the same pager position, so they must be added in
        // the same order and stay the same length. A view built again starts them anew.
        titles.clear();
        fragmentList.clear();
        titles.add("自定义");
        // The fragment is built only once per IndexDemoFragment; later calls reuse the earlier
        // instance, which is added back to the freshly cleared fragmentList.
        if (moduleFragment == null) {
            try {
                // loaded by name so a missing module falls back to NotFoundFragment
                moduleFragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.ModuleFragment").newInstance();
                Bundle args = new Bundle();
                args.putBoolean("isShowTopLine", false);
                moduleFragment.setArguments(args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                moduleFragment = new NotFoundFragment();
            }
        }

        fragmentList.add(moduleFragment);

        // Uses the child fragment manager, so the page is nested inside this fragment. The adapter
        // reads the two lists on each call, so it sees whatever initData has put in them.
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
        // Called after the adapter is set, so the tabs are built from its page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView(View view) {
        tabLayout = view.findViewById(Res.getWidgetID("tabLayout"));
        viewPager = view.findViewById(Res.getWidgetID("viewPager"));
        tv_push = view.findViewById(Res.getWidgetID("tv_push"));
        tv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                CustomModuleBean demoHomeBean = new CustomModuleBean();
                // Route receives the same bean it is called on, carrying articleType 9999 and the
                // title "Demo".
                demoHomeBean.articleType = 9999;
                demoHomeBean.title = "Demo";
                demoHomeBean.Route(getActivity(), demoHomeBean);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the superclass work falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported with isVisible() before the superclass pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.IndexDemoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.IndexDemoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.fragment.IndexDemoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.IndexDemoFragment");
    }
}
