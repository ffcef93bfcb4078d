/*
 * Gives every screen the application, its playService and the shared ImageLoader as fields,
 * handles the status bar and fitsSystemWindows, and sets the layout before the init hooks run. A
 * screen may also ask for network-change broadcasts, which it then gets until onDestroy. There a
 * flag makes sure only a registered receiver is unregistered.
 */
package com.android.jsbcmasterapp.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: onCreate sets the content view of getContentViews(), then runs
 * initAssist, initViews, initListener and initData in that order. Subclasses set isImageTranslucentTheme and
 * fitsSystemWindows before super.onCreate.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    /** The content reaches under a translucent status bar. */
    protected boolean isImageTranslucentTheme;
    /** The content root keeps clear of the system bars. */
    protected boolean fitsSystemWindows = true;
    public MyApplication application;
    public RadioPlayService playService;
    public ImageLoader imageLoader;
    /** The page's main fragment, which results and key events are handed on to. */
    public BaseFragment baseFragment;
    /** The fragment shown in the screen's content. */
    public BaseFragment fragment;
    private boolean isRegisterNetChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        // Read once at creation, so the screen keeps the service the application held then, null
        // included.
        playService = application.playService;
        imageLoader = ImageLoader.getInstance();
        // The flag needs API 19; older devices keep an opaque status bar whatever
        // isImageTranslucentTheme says.
        if (isImageTranslucentTheme && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getContentViews());
        // The first child of android.R.id.content is the root of the layout just set; a
        // translucent theme turns fitsSystemWindows off so the content can draw under the status
        // bar.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows && !isImageTranslucentTheme);
        }
        initAssist();
        initViews();
        initListener();
        initData();
    }

    /** Sets up the screen's helpers before its views. */
    protected void initAssist() {
    }

    protected abstract int getContentViews();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * Null-safe; unlike dismiss, cancel also runs the dialog's cancel listener.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Calls netChangeResult, which does nothing unless a screen overrides it.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netChangeResult();
        }
    };

    /** netChangeResult runs at each network change until the screen is destroyed. */
    public void registerNetChangeReceiver() {
        isRegisterNetChangeReceiver = true;
        registerReceiver(netChangeReceiver, new IntentFilter("com.mainproject.netchange"));
    }

    public void netChangeResult() {
    }

    /** The back button of a layout (android:onClick). */
    public void onBack(View view) {
        onBackPressed();
    }

    public void closePage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so it runs only after
        // registerNetChangeReceiver; the flag is cleared first.
        if (isRegisterNetChangeReceiver) {
            isRegisterNetChangeReceiver = false;
            unregisterReceiver(netChangeReceiver);
        }
        super.onDestroy();
    }
}
