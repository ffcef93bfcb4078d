package com.android.jsbcmasterapp.qrscan.zxing.android;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/** The QR scanner, started for result 4010; the scanned text returns in the "qrcode" extra. */
public class CaptureActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
