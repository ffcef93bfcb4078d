/*
 * Full-screen viewer for a single remote image, with saving to the device gallery. The URL arrives
 * as the IMAGE_URL intent extra. initData downloads it through the inherited imageLoader and shows
 * download progress. Once loading completes, it feeds the disk-cached file, not the decoded
 * Bitmap, to the zoomable SubsamplingScaleImageView. The save button copies that same cached file
 * into Const.APP_IMAGES and registers it with MediaStore. initData uses imageOptions built in
 * initListener, so it depends on initListener running first. The remaining overrides only wrap
 * lifecycle calls with NBS tracing hooks.
 */
package com.android.jsbcmasterapp.view;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;

@NBSInstrumented
public class FullImageActivity extends BaseCompatActivity {
    /**
     * Intent extra key the caller must fill with the image URL.
     */
    public static final String IMAGE_URL = "image";
    public NBSTraceUnit _nbs_trace;
    private SubsamplingScaleImageView imageview;
    private String imageUrl;
    private DisplayImageOptions imageOptions;
    private TextView progresstv;
    private TextView save_tv;


    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fullimage_layout");
    }

    @Override
    protected void initViews() {
        imageview = (SubsamplingScaleImageView) getView(R.id.imageview);
        progresstv = (TextView) getView(R.id.progresstv);
        save_tv = (TextView) getView(R.id.save_tv);
    }

    @Override
    protected void initListener() {
        // Disk caching is what matters here: both onLoadingComplete and savePic read the
        // downloaded file back through getDiskCache(). The repeated builder calls set the same
        // values again.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Saving runs only when checkStringIsNull(imageUrl) returns true and
                // MyApplication.checkPermession passes. savePic likewise reads a true result as a
                // usable path.
                if (JsonUtils.checkStringIsNull(imageUrl)&& MyApplication.checkPermession(FullImageActivity.this)) {
                    savePic();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initData() {
        imageUrl = getIntent().getStringExtra(IMAGE_URL);
        // The null view argument means nothing is bound. Display happens only in
        // onLoadingComplete, and progress is shown in the listener below.
        imageLoader.loadImage(imageUrl,null,imageOptions, new ImageLoadingListenerAdapter(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progresstv.setVisibility(View.VISIBLE);
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progresstv.setVisibility(View.GONE);
                // The file is looked up by the field imageUrl rather than the imageUri argument.
                File file = imageLoader.getDiskCache().get(imageUrl);
                // On a cache miss the progress text is already hidden and the image view stays
                // empty.
                if (file!=null){
                    imageview.setImage(ImageSource.uri(file.getPath()));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progresstv.setVisibility(View.GONE);
            }

        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // A total of 0 would divide by zero, so no text is shown. The math runs in double
                // so that current*100 cannot overflow int. For example, 30,000,000*100 exceeds
                // 2,147,483,647. With current 512,000 and total 2,048,000 the text reads
                // "Loading...25%".
                if (total!=0){
                    int progress= (int) ((current*100.0)/total);
                    progresstv.setText("Loading..."+progress+"%");
                    // The progress text can disappear here at 100%, before onLoadingComplete runs.
                    if (progress == 100)
                        progresstv.setVisibility(View.GONE);
                }
            }
        });
    }
    private void savePic() {
        // Utils.copyFileToDir receives the URL, the target directory and the cached file. Its
        // returned path alone decides which toast is shown.
        String path = Utils.copyFileToDir(imageUrl, Const.APP_IMAGES, imageLoader.getDiskCache().get(imageUrl));
        if (JsonUtils.checkStringIsNull(path)){
            File file = new File(path);
            // A MediaStore failure is only printed. The toast still reports success because it
            // checks path, not the insert.
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtils.showToast(this, JsonUtils.checkStringIsNull(path) ? "保存成功" :"保存失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A cancelled permission prompt delivers an empty grantResults array, which the length
        // check guards. The save is retried only for request code 101 with the first permission
        // granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 101) {
            savePic();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the base class setup falls inside the
        // traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This override and the lifecycle ones below call super between NBS begin and end hooks.
     * onStop reports the stop before super and has no end hook.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
