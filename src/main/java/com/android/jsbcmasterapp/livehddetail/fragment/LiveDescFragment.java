/*
 * Builds the description panel of a live detail screen: it inflates a layout, adds a web view to
 * the description container, and shows either the plain-text summary or that web view, chosen by
 * isWebDesc. Callers must set Summary and isWebDesc before the view is created, because
 * onCreateView is the only place that reads them.
 */
package com.android.jsbcmasterapp.livehddetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.view.X5WebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LiveDescFragment extends BaseFragment {
    /**
     * Container from the inflated layout; the web view is appended to it at runtime.
     */
    private RelativeLayout desc_content;
    /**
     * Read once in onCreateView, so changing it after the view exists does not update desc_tv.
     */
    public String Summary;
    public boolean isWebDesc;//是否有url标识
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(Res.getLayoutID("livedesc_layout"), container, false);

        desc_content = (RelativeLayout) getView(view, Res.getWidgetID("desc_content"));
        TextView desctitle_tv = (TextView) getView(view, Res.getWidgetID("desctitle_tv"));
        TextView desc_tv = (TextView) getView(view, Res.getWidgetID("desc_tv"));


        // A new web view is created every time the view is built; no page is loaded into it here.
        X5WebView x5WebView=new X5WebView(getActivity());
        desc_content.addView(x5WebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));






       // showWeb simply mirrors isWebDesc: true hides the text and shows the web view, false does
       // the reverse.
       boolean showWeb=false;
       if ( isWebDesc){//有url标识，显示h5
           showWeb=true;
       }

        // The title is always hidden, whatever the mode.
        desctitle_tv.setVisibility(View.GONE);
        desc_tv.setVisibility(showWeb?View.GONE:View.VISIBLE);
        x5WebView.setVisibility(showWeb?View.VISIBLE:View.GONE);
        // The text is set even when desc_tv is hidden.
        desc_tv.setText(Summary);

        return view;
    }

}
