/*
 * Shows an update's version and notes in a dialog that only its two buttons can close. Tapping
 * update starts one download through DownloadApiRequest. Its progress callbacks are moved onto the
 * UI thread and drive the progress bar. When the download completes with a known size the dialog
 * closes; when it completes without one, the button is enabled again and a toast appears. Tapping
 * later dismisses the dialog and reports isMustUp to appUpdateListener.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;

/**
 * Offers an update of the app: "update" downloads the APK with its progress shown and hands it to
 * the installer; "later" closes and tells appUpdateListener whether the update was mandatory.
 */
public class DownloadDialog extends Dialog {
    public interface OnAppUpdateListener {
        void onAppUpdate(boolean isMustUp);
    }

    /**
     * The caller sets this after construction. It may stay null, and then later only closes the
     * dialog.
     */
    public OnAppUpdateListener appUpdateListener;
    private final Activity activity;
    private final String version;
    private final String info;
    private final String downloadUrl;
    private final boolean isMustUp;
    private ProgressBar progress;
    private View tv_update;

    public DownloadDialog(Activity activity, String version, String info, String downloadUrl, boolean isMustUp) {
        super(activity, Res.getStyleID("dialog"));
        this.activity = activity;
        this.version = version;
        this.info = info;
        this.downloadUrl = downloadUrl;
        this.isMustUp = isMustUp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_download"));
        // The back key and outside taps do nothing, so the user must choose update or later, and
        // only later tells the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(Res.getWidgetID("tv_version"))).setText(version);
        ((TextView) findViewById(Res.getWidgetID("tv_info"))).setText(info);
        progress = (ProgressBar) findViewById(Res.getWidgetID("progress"));
        tv_update = findViewById(Res.getWidgetID("tv_update"));
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        findViewById(Res.getWidgetID("tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (appUpdateListener != null) {
                    appUpdateListener.onAppUpdate(isMustUp);
                }
            }
        });
    }

    private void download() {
        // Disabled so a second tap cannot start a second download while one runs. Only the failure
        // branch below enables it again.
        tv_update.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        new DownloadApiRequest().download(activity, downloadUrl, isMustUp, new DownloadApiRequest.OnDownloadListener() {
            @Override
            public void onDownload(final boolean isComplate, final long total, final long current) {
                // Progress may be reported from another thread, and views may only be touched on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isComplate) {
                            // Percent done is computed in long before the cast: current 30 of
                            // total 120 gives 3000 / 120 = 25.
                            progress.setProgress((int) (current * 100 / total));
                        } else if (total > 0) {
                            progress.setProgress(100);
                            dismiss();
                        } else {
                            // A completion with a total of zero or less is taken as failure. The
                            // dialog stays open so the user can try again.
                            tv_update.setEnabled(true);
                            Toast.makeText(activity, Res.getStringID("download_fail"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
