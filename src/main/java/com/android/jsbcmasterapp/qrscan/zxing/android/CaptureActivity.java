/*
 * Ties the camera's life to the screen: onResume opens it and hooks the preview callback, onPause
 * unhooks and releases it, and the surface callback tracks when the preview can be drawn. Preview
 * starts only once both the camera and the surface exist. Each frame goes to decode, which hands
 * at most one frame at a time to a worker thread and comes back to the main thread to publish the
 * result.
 */
package com.android.jsbcmasterapp.qrscan.zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner, started for result 4010: the back camera's preview frames are decoded with zxing,
 * one at a time, and the first code found returns its text in the "qrcode" extra (RESULT_OK).
 * Without a camera the screen closes with RESULT_CANCELED.
 */
public class CaptureActivity extends BaseCompatActivity {
    /** The camera while the screen is in front. */
    public Camera camera;
    private SurfaceHolder holder;
    /**
     * Set between surfaceCreated and surfaceDestroyed; the preview needs both this and the camera.
     */
    private boolean surfaceReady;
    /** A frame is being decoded; frames arriving meanwhile are skipped. */
    private boolean decoding;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_capture");
    }

    @Override
    protected void initViews() {
        holder = ((SurfaceView) findViewById(Res.getWidgetID("preview_view"))).getHolder();
    }

    @Override
    protected void initListener() {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceReady = true;
                // Whichever of this and onResume comes second finds both the camera and the
                // surface ready, and starts the preview.
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surfaceReady = false;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() gives the first back-facing camera or null when there is none, and it
            // throws when the camera is in use or refused; both cases end below with a cancelled
            // result.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showShort(this, getString(Res.getStringID("no_camera")));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Frames arrive on the main thread, the thread that opened the camera, which keeps
                // the decoding flag on one thread.
                decode(data, camera.getParameters().getPreviewSize());
            }
        });
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before release so no frame reaches decode after the camera
            // is gone; a decode already running still finishes.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Decodes a preview frame (NV21, its luminance first) off the main thread. */
    private void decode(final byte[] data, Camera.Size size) {
        // The flag is set and cleared only on the main thread, so at most one worker decodes at a
        // time; frames arriving meanwhile are dropped, not queued.
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        final int width = size.width;
        final int height = size.height;
        new Thread() {
            @Override
            public void run() {
                final String text = decodeFrame(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the check, so a frame without a code lets the next frame
                        // be tried.
                        decoding = false;
                        // isFinishing keeps a late result from setting a second result after the
                        // screen has closed.
                        if (text != null && !isFinishing()) {
                            setResult(RESULT_OK, new Intent().putExtra("qrcode", text));
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /** The text of the QR code in the frame, or null when it shows none. */
    static String decodeFrame(byte[] data, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // PlanarYUVLuminanceSource reads the first width*height bytes as luminance, e.g.
            // 307200 bytes for 640x480; the colour bytes after them are ignored, the crop is the
            // whole frame, and false means no mirroring.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
