package com.android.jsbcmasterapp.utils.bdsynth;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/** Read-aloud, through the system's text-to-speech engine. */
public class BDSynthUtils {
    private TextToSpeech tts;

    private static final class BDSynthUtilsInstance {
        private static final BDSynthUtils instance = new BDSynthUtils();
    }

    public static BDSynthUtils getInstance() {
        return BDSynthUtilsInstance.instance;
    }

    public void initTTs(Context context) {
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                }
            });
        }
    }
}
