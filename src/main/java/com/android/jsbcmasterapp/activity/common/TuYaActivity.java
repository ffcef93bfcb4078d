/*
 * Shows an image from a local file or a URL beneath a full-size TuYaView drawing layer, lets the
 * user pick brush size and color from tagged views, and shares a snapshot of both. initViews
 * builds the canvas and pre-selects the "tuya_size_s" and "tuyacolor_red" views; onSizeChange and
 * onColorChange later compare the clicked view's integer tag against these. share renders
 * tuyacontent_layout to a temporary JPEG and keeps its path in shareImage, so the next share or a
 * back press can delete it. The lifecycle and key overrides only wrap the base calls with NBS
 * instrumentation hooks.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TuYaView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

//涂鸦界面
@NBSInstrumented
public class TuYaActivity extends BaseCompatActivity {
    /**
     * Intent extra keys read by initData: IMAGE_PATH is tried first, and IMAGE_URL is read only
     * when that check fails.
     */
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_URL = "image_url";

    /**
     * This is in dp; transY converts it with Utils.dip2px, so the raised offset scales with screen
     * density.
     */
    private static final int TRANS_Y = 13; //选中时移动的距离
    private TuYaView tuya_view;
    /**
     * These hold the current selections, and their tags must parse as integers. initViews has to
     * set them before either change handler runs.
     */
    private View selectedSizeView, selectedColorView;
    private ImageView imageview, share_btn;
    private RelativeLayout clean_tv, tuyacontent_layout;
    private ShareDialog shareDialog;
    /**
     * shareImage stays null until the first share and then holds the latest snapshot path;
     * imagePath holds whichever extra initData picked.
     */
    private String shareImage, imagePath;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("tuya_layout");
    }

    @Override
    protected void initViews() {
        share_btn = (ImageView) getView(Res.getWidgetID("share_btn"));
        clean_tv = (RelativeLayout) getView(Res.getWidgetID("clean_tv"));
        tuyacontent_layout = (RelativeLayout) getView(Res.getWidgetID("tuyacontent_layout"));
        imageview = (ImageView) getView(Res.getWidgetID("imageview"));
        /**
         * 初始化画布
         */
        tuya_view = new TuYaView(this, MyApplication.width, MyApplication.height);
        // addView appends the canvas as the last child of tuyacontent_layout, so it draws over the
        // children the layout already has.
        tuyacontent_layout.addView(tuya_view);

        selectedSizeView = getView(Res.getWidgetID("tuya_size_s"));
        // The first selection must be raised and enlarged here because later handlers lower the
        // old selection by the same relative amount; without this, the first deselect would push
        // it below its resting place.
        transY(selectedSizeView, true);
        selectedColorView = getView(Res.getWidgetID("tuyacolor_red"));
        scaleView(selectedColorView, true);
    }

    @Override
    protected void initListener() {
        clean_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //清空画布
                tuya_view.clearCanvas();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                share();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    // 分享
    public void share() {
        tuyacontent_layout.invalidate();
        // The whole layout is captured, so the snapshot holds both the loaded image and the
        // strokes.
        Bitmap bitmap = Utils.getViewBitmap(tuyacontent_layout);
        //生成分享的图片路径 (the previous share's picture is deleted, as back deletes only the last)
        if (JsonUtils.checkStringIsNull(shareImage)) {
            new File(shareImage).delete();
        }
        // The millisecond timestamp gives every share a new file name in Const.APP_TEMP; the
        // returned path feeds both the dialog and the later cleanup.
        shareImage = Utils.createFile(this, bitmap,
                Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".jpg");
        // The previous share's dialog, null on the first share, goes to closeDialog before the
        // field is replaced.
        closeDialog(shareDialog);
        shareDialog = new ShareDialog(this, true,
                getString(Res.getStringID("app_name")),
                getString(Res.getStringID("app_name")),
                shareImage, null);
        shareDialog.onShareListener = new ShareDialog.OnShareListener() {
            @Override
            public void onShare(int comeFrom) {
            }
        };
        shareDialog.show();
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        // When JsonUtils.checkStringIsNull returns true for the path extra, Glide loads the local
        // file; otherwise the URL extra is loaded and also stored in imagePath.
        if (JsonUtils.checkStringIsNull(imagePath)) {
            File file = new File(imagePath);
            Glide.with(this).load(file).into(imageview);
        } else {
            imagePath = getIntent().getStringExtra(IMAGE_URL);
            Glide.with(this).load(imagePath).into(imageview);
        }
    }

    /**
     * 改变画笔粗细
     */
    public void onSizeChange(View view) {
        // The tag is both the selection's identity and the paint size. For example, tapping a view
        // tagged 10 while the selected tag is 5 lowers the old view, raises the new one and sets
        // size 10. A non-numeric tag throws NumberFormatException.
        int size = Integer.parseInt(view.getTag().toString());
        int selectedSize = Integer.parseInt(selectedSizeView.getTag().toString());
        // Tapping the selected size again skips the animation, so the view is not raised twice;
        // setPaintSize still runs.
        if (size != selectedSize) {
            transY(selectedSizeView, false);
            transY(view, true);
            selectedSizeView = view;
        }
        tuya_view.setPaintSize(size);
    }

    private void transY(View view, boolean isEnlarge) {
        view.animate().setDuration(200);
        // translationYBy is relative: selecting moves the view up by TRANS_Y dp and deselecting
        // moves it down the same amount, so paired calls return it to rest. Both steps use the
        // view's own animator, so the 200 ms duration applies to this move.
        view.animate().translationYBy(Utils.dip2px(this, TRANS_Y) *
                (isEnlarge ? -1 : 1));
    }

    /**
     * 改变画笔颜色
     */
    public void onColorChange(View view) {
        // The tag holds the paint color as a decimal integer, and two views with equal tags count
        // as the same selection.
        int color = Integer.parseInt(view.getTag().toString());
        int selectedColor = Integer.parseInt(selectedColorView.getTag().toString());
        if (color != selectedColor) {
            scaleView(selectedColorView, false);
            scaleView(view, true);
            selectedColorView = view;
        }
        tuya_view.setPaintColor(color);
    }

    private void scaleView(View view, boolean isEnlarge) {
        // Scale is absolute, unlike transY, so repeated calls are harmless: 1.5 when selected and
        // 1 otherwise.
        view.animate().setDuration(200);
        view.animate().scaleX(isEnlarge ? 1.5f : 1f);
        view.animate().scaleY(isEnlarge ? 1.5f : 1f);
    }

    @Override
    public void onBackPressed() {
        // Exceptions from either deletion, such as one from a null imagePath, are swallowed, so
        // the back navigation always proceeds.
        try {
            // 删除图片
            new File(imagePath).delete();
            if (JsonUtils.checkStringIsNull(shareImage)) {
                new File(shareImage).delete();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void onBack(View view) {
        // Routing through onBackPressed makes the same file cleanup run for this handler.
        onBackPressed();
    }
public NBSTraceUnit _nbs_trace;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole base creation falls inside the traced
        // span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The NBS state monitor is told about the start before the base onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
