/*
 * Hosts a page whose view comes from the fragment_module layout and whose top-line setting is
 * taken from its arguments. The lifecycle overrides only bracket the BaseFragment calls with
 * NBSFragmentSession and NBSTraceEngine reports, in the same begin, super, end order as the other
 * fragments.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
public class ModuleFragment extends BaseFragment {


    public NBSTraceUnit _nbs_trace;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.android.jsbcmasterapp.fragment.ModuleFragment");
        // The view is inflated against container without attaching, so the fragment manager adds
        // the returned root itself.
        View view = inflater.inflate(Res.getLayoutID("fragment_module"), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"com.android.jsbcmasterapp.fragment.ModuleFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the view is created, since getArguments() is dereferenced
        // directly; a bundle without isShowTopLine yields false. The flag is assigned before
        // super.onViewCreated, so code in that call that reads isNeedTopLine already sees it.
        // IndexDemoFragment, for one, passes false for the page it builds.
        isNeedTopLine = getArguments().getBoolean("isShowTopLine");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing is opened before the base onCreate and closed after it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.ModuleFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.ModuleFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.fragment.ModuleFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.ModuleFragment");
    }
}
