/*
 * Records microphone audio into a new AAC file in the app's cache folder and reports its length
 * and path to one listener. startReconrd first finishes any running recording. It then prepares
 * and starts a MediaRecorder and starts a RecorderThread, which calls finishRecord(true) on the
 * main thread once maxSeconds pass. finishRecord, called by the user or by that timer, cancels the
 * timer, stops and releases the recorder, and tells the listener. A null recorder means nothing is
 * running, so a second call does nothing.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/** Records the microphone to an AAC file, for at most the given seconds. */
public class AudioRecordUtils {
    public interface AudioFinishRecorderListener {
        /** recordTime in seconds; natural: the user ended it (or the limit did), not a stop. */
        void onFinished(float recordTime, String filePath, boolean natural);
    }

    private final Context context;
    private final int maxSeconds;
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private RecorderThread timer;
    private String filePath;
    private long startTime;

    public AudioRecordUtils(Context context, int maxSeconds) {
        this.context = context;
        this.maxSeconds = maxSeconds;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    /** Starts a new recording; one still running is finished first. */
    public void startReconrd() {
        // With false, a recording cut short by a new start reaches the listener as not natural.
        finishRecord(false);
        // The millisecond timestamp gives each recording its own file name, so earlier files are
        // not overwritten.
        filePath = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released and set to null, so no timer starts and a later
            // finishRecord returns at once without calling the listener.
            recorder.release();
            recorder = null;
            return;
        }
        startTime = System.currentTimeMillis();
        // maxSeconds is widened to long before the multiply, so a large limit cannot overflow int;
        // 60 seconds gives 60000 ms.
        timer = new RecorderThread(maxSeconds * 1000L, new Runnable() {
            @Override
            public void run() {
                finishRecord(true);
            }
        });
        timer.start();
    }

    /** Ends the recording, if one runs, and hands its file to the listener. */
    public void finishRecord(boolean natural) {
        if (recorder == null) {
            return;
        }
        // timer is non-null here, because recorder stays non-null only after a start that also
        // created the timer.
        timer.cancel();
        try {
            // stop throws when no audio was captured, for example when it is called right after
            // start; the exception is only logged and release still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        if (listener != null) {
            // Elapsed time in seconds as a float: 2500 ms gives 2.5.
            listener.onFinished((System.currentTimeMillis() - startTime) / 1000f, filePath, natural);
        }
    }
}
