/*
 * Reads the location through the platform LocationManager with a listener that unregisters itself
 * after the first fix. Readers learn of a new fix through the local broadcast and then read the
 * public statics; the broadcast itself carries nothing else.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Gets one location fix, keeps it in the statics and sends LOCALSERVICE_ACTION, then stops. Started
 * with startService; needs the location permission.
 */
public class LocalService extends Service {
    public static final String LOCALSERVICE_ACTION = "com.android.jsbcmasterapp.LOCALSERVICE_ACTION";
    /**
     * Stay zero until the first fix and keep the last fix afterwards; stopping the service does
     * not clear them.
     */
    public static double latitude, longitude;
    public static float speed, accuracy;
    private LocationManager manager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            speed = location.getSpeed();
            accuracy = location.getAccuracy();
            manager.removeUpdates(this);
            LocalBroadcastManager.getInstance(LocalService.this).sendBroadcast(new Intent(LOCALSERVICE_ACTION));
            stopSelf();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS when it is switched on, else the network provider.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER;
        try {
            // Zero minimum time and distance take the very first update, and the main looper runs
            // the listener on the main thread.
            manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
            // Without permission the service stops with no broadcast and the statics unchanged.
            stopSelf();
        }
        // A killed service is not restarted; the caller has to start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (manager != null) {
            // Covers a stop before any fix, which would otherwise leave the listener registered.
            manager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
