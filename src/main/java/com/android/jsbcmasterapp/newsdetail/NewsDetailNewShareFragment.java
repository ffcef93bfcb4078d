/*
 * Shows a news detail screen whose content view, web view and bottom bar come from a
 * NewsBottoomBarAssist built from the "id" argument, and adds a share button to the top bar.
 * getLayoutId creates the assist, so it must run before onViewCreated, which gives the view to the
 * assist and then wires the listeners. Pause, portrait configuration changes, successful activity
 * results, permission results and destroy are passed on to the assist or its web JS helper. The
 * assist calls back through two listeners to show a divider line and to hide the top bar.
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
import com.android.jsbcmasterapp.newsdetail.model.NewsBottoomBarAssist;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewsDetailNewShareFragment extends BaseFragment {

    public NewsDetailAssist assist;
    public static final String TAG = "newsdetail";

    String id;

    @Override
    public void onPause() {
        super.onPause();
        if (assist != null) {
            assist.onPause();
        }
    }

    @Override
    protected int getLayoutId() {
        // Needs arguments to have been set, or getArguments() returns null and this throws; a
        // missing "id" key gives a null id.
        id = getArguments().getString("id");
        assist = new NewsBottoomBarAssist(((AppCompatActivity) getActivity()), id);
        // The share view is inflated without a parent and added to the bar's right side.
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        // The layout comes from the assist rather than a fixed resource, so the assist must be
        // built first.
        return assist.getContentView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The flag is set on the whole host activity window, not just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        super.onViewCreated(view, savedInstanceState);
        // Relies on assist having been created in getLayoutId.
        assist.onViewCreated(view);
        initListener();
    }

    private void initListener() {
        // Sharing is bound only when the share view exists.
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

        if (view_line != null) {

            assist.showLineListener = new BaseAssist.OnShowLineListener() {
                @Override
                public void showLine() {
                    view_line.setVisibility(View.VISIBLE);
                }
            };

            // The bar-hiding listener is nested, so it is set only when the line view also exists.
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
        // Only portrait changes reach the assist; other orientations go only to super.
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
        // Any result code other than RESULT_OK is ignored; on OK, the assist and its web JS helper
        // both get the same result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (assist != null) {
                    assist.onActivityResult(requestCode, resultCode, data);
                }
                if (assist.webJsAssist != null) {
                    assist.webJsAssist.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the web JS helper; super is not called.
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared BDSynthUtils instance is stopped even when assist is already null.
        BDSynthUtils.getInstance().stop();
        // Exceptions are swallowed; if one is thrown before assist is cleared, assist stays set.
        // Clearing it makes later null-checked callbacks skip it.
        try {
            if (assist != null) {
                assist.onDestroy();
                assist.getWebView().destroy();
                assist = null;
            }
        } catch (Exception e) {
        }
    }

}
