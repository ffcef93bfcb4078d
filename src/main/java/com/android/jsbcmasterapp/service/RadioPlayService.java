package com.android.jsbcmasterapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

/**
 * The audio player service: started in the foreground and bound by MyApplication.
 */
public class RadioPlayService extends Service {
    private static final String CHANNEL_ID = "radio_play";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    private Context context;
    /** True while something plays. */
    public boolean isPlaying;
    /** The address of what plays; empty when nothing does. */
    public String url;
    /** True once pausePlay has paused what played. */
    public boolean isPause;
    /** False while the player screen is in front, so no playback broadcast is needed. */
    public boolean isBroadcast = true;

    public class LocalBinder extends Binder {
        public RadioPlayService getService() {
            return RadioPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Reports the playback state again to the screens that show it. */
    public void refreshProgress(int type) {
    }

    /** Pauses what plays. */
    public void pausePlay() {
        isPause = isPause || isPlaying;
        isPlaying = false;
    }

    /** Leaves the foreground and stops the service. */
    public void exit() {
        stopForeground(true);
        stopSelf();
    }
}
