/*
 * A one-shot timer thread: it sleeps for limitMillis, then posts onLimit to the main looper.
 * cancel interrupts the sleep, so onLimit is never posted.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

import android.os.Handler;
import android.os.Looper;

/** Times a recording: when the limit is reached before cancel, onLimit runs on the main thread. */
public class RecorderThread extends Thread {
    private final long limitMillis;
    private final Runnable onLimit;

    public RecorderThread(long limitMillis, Runnable onLimit) {
        this.limitMillis = limitMillis;
        this.onLimit = onLimit;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(limitMillis);
            new Handler(Looper.getMainLooper()).post(onLimit);
        } catch (InterruptedException e) {
            // cancelled: the recording ended first
        }
    }

    public void cancel() {
        // Interrupting a thread that has already ended has no effect.
        interrupt();
    }
}
