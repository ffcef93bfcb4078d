/*
 * Runs once per launch through initData. It records a shortcut's publisher and loads the
 * configuration, closing when there is none. It then either starts loading at once or waits for
 * the consent dialog. load fires two requests that share one countdown, and only the last reply to
 * arrive calls openNext, which picks the next screen and closes the splash.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.content.Intent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.SecretDialog;

import cn.jpush.android.api.JPushInterface;

/**
 * The launcher: reads the configuration, asks for consent until the user agrees once, loads what
 * the home screen shows once (ads, newest version), then opens the guide or the home screen,
 * passing on the payload of a tapped notification as "pushdata".
 */
public class SplashActivity extends BaseCompatActivity {
    /** Starting requests still running. */
    private int loading;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_splash");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Started from a publisher's shortcut: home opens that publisher's page.
        if (getIntent().hasExtra("publishId")) {
            MyApplication.isShortCut = true;
            MyApplication.publishId = getIntent().getStringExtra("publishId");
        }
        // Without a parsed configuration nothing else can start, so the activity just closes.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(this);
        if (ModuleConfig.moduleBean == null) {
            finish();
            return;
        }
        // Consent is stored as the int 1 under secret_agree. The default 0 means the dialog is
        // shown.
        if (Utils.obtainIntData(this, "secret_agree", 0) == 1) {
            load();
            return;
        }
        SecretDialog dialog = new SecretDialog(this, "");
        dialog.onSureClickListener = new SecretDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                Utils.saveIntData(SplashActivity.this, "secret_agree", 1);
                load();
            }

            @Override
            public void onExit() {
                finish();
            }
        };
        dialog.show();
    }

    private void load() {
        OnHttpRequestListener<String> listener = new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String object) {
                // Every reply counts whatever its code, so a failed request still lets the app
                // move on.
                if (--loading == 0) {
                    openNext();
                }
            }
        };
        // Set before either request starts. A reply arriving before this assignment would be
        // overwritten, and the count would never reach zero.
        loading = 2;
        HomBiz.getInstance().obtainIndexAds(this, listener);
        HomBiz.getInstance().obtainAppVersion(this, listener);
    }

    /** The guide once for each version, when the configuration has guide pages; else home. */
    private void openNext() {
        Class<?> next = MainActivity.class;
        // Example: with version code 12 and guide_init still 0, the guide opens. Once guide_init
        // holds 12, home opens instead.
        if (SystemBiz.AndroidStartUpCount > 0 && Utils.obtainIntData(this, "guide_init", 0) != Utils.obtainVersionCode(this)) {
            next = GuideActivity.class;
        }
        // The extra is null when the app was not opened from a notification. finish keeps the back
        // button from returning here.
        startActivity(new Intent(this, next).putExtra("pushdata", getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA)));
        finish();
    }
}
