/*
 * Inflates the fragment_item layout as its view and adds no behaviour of its own. Each lifecycle
 * override wraps the BaseFragment call with NBSFragmentSession or NBSTraceEngine reports, so the
 * agent can time creation, start, resume and pause.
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

@NBSInstrumented
public class VideosFragment extends BaseFragment {


    public NBSTraceUnit _nbs_trace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.VideosFragment");
        // The view is inflated with a null parent, so the root comes back unattached and any
        // layout_ attributes on the XML root are dropped. The fragment manager places it in
        // container later.
        View view = inflater.inflate(Res.getLayoutID("fragment_item"), null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.fragment.VideosFragment");
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause report comes before super.onPause and includes whether the fragment is visible
        // at that point.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.VideosFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.VideosFragment");
    }

    @Override
    public void onStart() {
        // Start and resume are each reported in two parts around the super call, begin before and
        // end after, so the recorded time covers the base class's work.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.fragment.VideosFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.VideosFragment");
    }
}
