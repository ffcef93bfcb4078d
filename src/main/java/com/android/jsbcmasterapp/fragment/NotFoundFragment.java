/*
 * Shows a not-found page with an optional top bar whose back button closes the host activity.
 * onViewCreated calls initView, which looks up the bar and the button, reads isFromActivity from
 * the arguments to decide whether the bar shows, and wires the click. The other overrides only
 * bracket the BaseFragment lifecycle with NBSFragmentSession and NBSTraceEngine reports.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 404
 */
@NBSInstrumented
public class NotFoundFragment extends BaseFragment {


    public NBSTraceUnit _nbs_trace;
    private View divider;
    private RelativeLayout top;
    private ImageView iv_back;
    /**
     * Stays false unless the arguments carry isFromActivity as true. It controls only the top
     * bar's visibility.
     */
    private boolean isFromActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.android.jsbcmasterapp.fragment.NotFoundFragment");
        // The view is inflated with a null parent, so it comes back unattached, and layout
        // attributes on the XML root that need a parent are not applied.
        View view = inflater.inflate(Res.getLayoutID("fragment_not_found"), null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"com.android.jsbcmasterapp.fragment.NotFoundFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base class has finished its setup before the
        // widgets are looked up.
        initView(view);
    }

    private void initView(View view) {
        top = (RelativeLayout) view.findViewById(Res.getWidgetID("top"));
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        // A fragment made without arguments, as IndexDemoFragment's fallback is, keeps
        // isFromActivity false and so hides the bar.
        if (getArguments() != null) {
            isFromActivity = getArguments().getBoolean("isFromActivity");

        }
        if (isFromActivity) {
            top.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
            top.setVisibility(View.GONE);

        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closes the whole host activity, not just this fragment. The enter and exit calls
                // around it bracket the click for the agent.
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.fragment.NotFoundFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.NotFoundFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.fragment.NotFoundFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.fragment.NotFoundFragment");
    }
}
