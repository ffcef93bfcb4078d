/*
 * Shows one article's detail by handing almost all work to a NewsTopBarAssist. getLayoutId creates
 * the assist from the "id" argument and takes its content view. onViewCreated gives the assist the
 * view and wires the share button and top-bar callbacks. Later pause, configuration, result and
 * permission events go to the assist or its web JS helper. The assist is released in onDestroy.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.newsdetail.model.NewsTopBarAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewsDetailFragment extends BaseFragment {

    public static final String TAG = "newsdetail";
    String id;
    public NewsDetailAssist assist;

    @Override
    public void onPause() {
        super.onPause();
        // assist is null after onDestroy, so a late pause does nothing.
        if (assist != null) {
            assist.onPause();
        }
    }

    @Override
    protected int getLayoutId() {
        // getLayoutId runs before onViewCreated, so the assist is created here and already exists
        // when the view is handed to it.
        id = getArguments().getString("id");
        ModuleConfig.modulesMap.get(TAG).getStyle();
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        assist = new NewsTopBarAssist((AppCompatActivity) getActivity(), id);
        return assist.getContentView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The flag is set on the window before super.onViewCreated and the assist's setup, so the
        // page is drawn with hardware acceleration from the start.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        super.onViewCreated(view, savedInstanceState);

        assist.onViewCreated(view);
        initListener();

    }

    private void initListener() {
        // image_share comes from the bar the base class builds. Without it, no share click is
        // wired.
        if (image_share != null) {
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (assist != null) {
                        assist.baseShare();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The hide-top-bar callback is nested here, so it is installed only when both view_line
        // and linear_bar exist.
        if (view_line != null) {
            assist.showLineListener = new BaseAssist.OnShowLineListener() {
                @Override
                public void showLine() {
                    view_line.setVisibility(View.VISIBLE);
                }
            };
            if (linear_bar != null) {
                assist.onHiddenTopBarListener = new BaseAssist.OnHiddenTopBarListener() {
                    @Override
                    public void onHideTorbar() {
                        linear_bar.setVisibility(View.GONE);
                    }
                };
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only changes to portrait reach the assist; other orientations get the default handling
        // alone.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (assist != null) {
                assist.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before they reach the assist or its web JS
        // helper.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (assist != null) {
            assist.onActivityResult(requestCode, resultCode, data);
        }
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the web JS helper, not to the assist itself.
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Speech playback is stopped first, outside the try.
        BDSynthUtils.getInstance().stop();
        try {
            if (assist != null) {
                assist.onDestroy();
                // The web view is destroyed after the assist's own teardown, and any exception is
                // ignored. assist is then cleared, so a second onDestroy, as after the activity's
                // back press has already called this, only stops speech again.
                assist.getWebView().destroy();
                assist = null;
            }
        } catch (Exception e) {
        }
    }
}
