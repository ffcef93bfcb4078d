/*
 * Answers payment requests on the main thread without charging anything. aliPay reports the
 * not-paid code to its listener, and wxPay sends the failure code as a local broadcast. Both post
 * to the main looper, so the answer always arrives after the calling method has returned. Neither
 * method reads orderInfo.
 */
package com.android.jsbcmasterapp.utils.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.utils.Utils;

/**
 * Stand-in for the Alipay and WeChat Pay SDKs (billing services that can't be had here): every
 * order answers unpaid. Alipay answers the listener; WeChat answers, as its callback screen does,
 * with the "<package>.wxpay" local broadcast (code 0 failed, 1 paid).
 */
public class PayUtils {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** payResult 0 paid, 1 not paid. */
    public interface OnLinePayListener {
        void onLinePay(int payResult, String info);
    }

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    public void aliPay(String orderInfo, final OnLinePayListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLinePay(1, "unpaid");
            }
        });
    }

    public void wxPay(String orderInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(
                        new Intent(Utils.obtainData(activity, "app_package", null) + ".wxpay").putExtra("code", 0));
            }
        });
    }
}
