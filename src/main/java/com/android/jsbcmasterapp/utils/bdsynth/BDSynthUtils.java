/*
 * Reads a text aloud through Android's TextToSpeech, with pause and resume, and reports start and
 * end to one listener on the main thread. initTTs must run before speak, since speakFrom uses tts
 * without a null check. onRangeStart keeps in reached how far the engine has read, as an offset
 * into the whole text; pause stops the engine, and resume speaks again from reached. The paused
 * flag keeps the end reported by the stopped utterance from reaching the listener. stop clears the
 * listener, so no later event is delivered.
 */
package com.android.jsbcmasterapp.utils.bdsynth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/** Read-aloud, through the system's text-to-speech engine. */
public class BDSynthUtils {
    private TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBDSynthListener listener;
    private String text;
    /** How much of text was read before the part being read now. */
    private int readFrom;
    private int reached;
    private boolean paused;

    /** status 0: reading started, 1: reading reached the end. */
    public interface OnBDSynthListener {
        void onBDSynth(int status);
    }

    private static final class BDSynthUtilsInstance {
        /**
         * Created on the first getInstance call through the holder class, so all callers share one
         * engine and one listener.
         */
        private static final BDSynthUtils instance = new BDSynthUtils();
    }

    public static BDSynthUtils getInstance() {
        return BDSynthUtilsInstance.instance;
    }

    public void initTTs(Context context) {
        // Only the first call builds the engine; later calls reuse it whatever context they pass.
        // The application context is used, so no activity is held.
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                }
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    tell(0);
                }

                @Override
                public void onDone(String utteranceId) {
                    if (!paused) {
                        tell(1);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    // start counts from the substring being spoken, so readFrom is added: after
                    // resuming at 40, start 5 means offset 45 of text.
                    reached = readFrom + start;
                }
            });
        }
    }

    private void tell(final int status) {
        // The listener is captured when the event occurs. If speak or stop replaces it before the
        // post runs, the event is dropped, so a new reading never receives an old reading's
        // events.
        final OnBDSynthListener current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // an end reported after pause stopped the engine is stale
                if (current != null && current == listener && !(status == 1 && paused)) {
                    current.onBDSynth(status);
                }
            }
        });
    }

    /** Reads text aloud in place of what was being read. */
    public void speak(String text, OnBDSynthListener listener) {
        this.text = text;
        this.listener = listener;
        // Reset so that a pause before the first range callback resumes from the beginning.
        reached = 0;
        paused = false;
        speakFrom(0);
    }

    private void speakFrom(int start) {
        readFrom = start;
        // QUEUE_FLUSH drops whatever was being spoken, so each call replaces the current reading;
        // every utterance uses the id read.
        tts.speak(text.substring(start), TextToSpeech.QUEUE_FLUSH, null, "read");
    }

    public void pause() {
        if (tts != null && listener != null) {
            paused = true;
            tts.stop();
        }
    }

    /** Reads on from the word pause stopped at. */
    public void resume() {
        if (paused) {
            paused = false;
            // reached is the start of the word being read at pause, so that word is spoken again.
            speakFrom(reached);
        }
    }

    public void stop() {
        // Unlike pause, this makes tell drop every later event, and resume does nothing afterwards
        // because paused is false.
        listener = null;
        paused = false;
        if (tts != null) {
            tts.stop();
        }
    }
}
