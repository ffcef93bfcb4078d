/*
 * Shows a TV channel detail by handing all work to an assist object. onCreateView reads the ids
 * and article type from its arguments, picks the assist from the style configured for the
 * "tvdetail" module, and inflates the layout that assist names. After that, view creation, resume,
 * pause, back, destroy and visibility changes are passed on to the assist, most of them behind a
 * null check. onViewCreated also registers for network changes and pauses the inherited
 * playService, and a network state of 3 pauses the assist. NBS session calls bracket the lifecycle
 * callbacks.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.tvdetail.model.WatchTVDetailDefaultAssist;
import com.android.jsbcmasterapp.tvdetail.model.WatchTvDetailAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class WatchTVDetailFragment extends BaseFragment{

    public NBSTraceUnit _nbs_trace;
    public WatchTvDetailAssist assist;
    private String id;
    private String globalId;
    private int articletype;

    public static final String TAG = "tvdetail";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.android.jsbcmasterapp.tvdetail.WatchTVDetailFragment");
        // The fragment needs arguments; a fragment built without them fails here.
        Bundle bundle = getArguments();
        // Keys match those the activity writes; a missing key gives null for the strings and 0 for
        // articletype.
        id = bundle.getString("extraId");
        globalId = bundle.getString("globalId");
        articletype = bundle.getInt("articletype");
        // ModuleConfig.modulesMap must hold a "tvdetail" entry whose style is not null, since a
        // switch on a null String throws NullPointerException.
        String style = ModuleConfig.modulesMap.get(TAG).getStyle();
        switch (style) {
            // Every style, known or not, falls through to the default assist.
            case "default":
            default:
                assist = new WatchTVDetailDefaultAssist((AppCompatActivity) getActivity(), id, globalId);
                break;
        }
        // Set after the constructor has run, so the value is not yet set while the constructor
        // executes; it is in place before getContentView and onViewCreated.
        assist.articletype = articletype;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(assist.getContentView(), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.android.jsbcmasterapp.tvdetail.WatchTVDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerNetChangeReceiver();
        // Pauses whatever the shared play service is playing before the assist sets up this
        // screen's playback.
        playService.pausePlay();
        if (assist != null) {
            assist.onViewCreated(view);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.android.jsbcmasterapp.tvdetail.WatchTVDetailFragment");
        super.onResume();
        if (assist != null) {
            assist.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.android.jsbcmasterapp.tvdetail.WatchTVDetailFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (assist != null) {
            assist.onPause();
        }
    }

    @Override
    public void netChangeResult() {
        // Only state 3 pauses the assist; the base handling below runs for every state.
        if (3 == NetTools.getInstance().getNetworkState(getActivity())) {
            assist.onPause();
        }
        super.netChangeResult();
    }

    @Override
    public void onBackPress() {
        if(assist!=null){
            assist.onBackPressed();
        }
        // The assist reacts first, then the base fragment's back handling runs.
        super.onBackPress();
    }

    @Override
    public void onDestroy() {
        // The assist is released before the base class tears down the fragment.
        if(assist!=null){
            assist.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Mirrors the user-visible hint for the assist. If the hint arrives before onCreateView has
     * built the assist, it is stored here but not forwarded, and nothing forwards it later.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        if(assist!=null){
            assist.setUserVisibleHint(isVisible);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that call is inside the traced span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.android.jsbcmasterapp.tvdetail.WatchTVDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.android.jsbcmasterapp.tvdetail.WatchTVDetailFragment");
    }
}
