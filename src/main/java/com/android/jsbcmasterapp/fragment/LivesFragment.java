/*
 * Inflates this screen's view from a layout looked up by name through Res and adds no behaviour of
 * its own. Each lifecycle override wraps the BaseFragment call with NBSFragmentSession or
 * NBSTraceEngine reports, so the agent can time every phase.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 直播
 */

@NBSInstrumented
public class LivesFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.LivesFragment");
        // attachToRoot is false, so the inflated root comes back unattached and the fragment
        // manager adds it to container later. The layout name is not a fixed literal in this
        // class.
        View view = inflater.inflate(Res.getLayoutID(ui), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.fragment.LivesFragment");
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and fragmentOnCreateEnd follows it, so the reported
        // span covers the base class's creation work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before super.onPause, along with whether the fragment is still
        // visible at that moment.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.LivesFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.LivesFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.fragment.LivesFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.LivesFragment");
    }
}
