// Stand-in for the iFlytek speech SDK class com.iflytek.cloud.SpeechSynthesizer, handing speech
// on to Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the iFlytek class, this one has no pauseSpeaking or resumeSpeaking, so a caller can only
 * start, stop or destroy speech.
 */
public class SpeechSynthesizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final TextToSpeech tts;

    // null while TextToSpeech is starting, then ErrorCode.SUCCESS or its error code.
    private Integer initCode;
    // Text asked for while TextToSpeech was still starting; spoken once it is ready.
    private String pendingText;
    private SynthesizerListener pendingListener;

    private int utteranceCount;
    private String utteranceId;
    private int textLength;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                // Posted, so the caller holds the synthesizer before its InitListener runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ready(status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : status,
                                initListener);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new Progress());
    }

    /**
     * Always gives a new synthesizer, whereas the iFlytek method returns null when
     * SpeechUtility.createUtility has not been called first.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    private void ready(int code, InitListener initListener) {
        initCode = code;
        if (initListener != null) {
            initListener.onInit(code);
        }
        if (pendingText != null) {
            startSpeaking(pendingText, pendingListener);
        }
    }

    /**
     * Values are kept; "speed" (50 = normal) sets the speech rate and "volume" (0 to 100) the
     * volume of the next startSpeaking. The other keys (voice, engine) have no Android counterpart.
     */
    public void setParameter(String key, String value) {
        // A null value is simply stored under its key, whereas the iFlytek SDK takes
        // setParameter("params", null) as clearing all parameters; a null "speed" or "volume" here
        // makes scaled fall back to 1.
        parameters.put(key, value);
    }

    // Flushes what is being spoken. Before TextToSpeech is ready the latest text waits for it.
    public void startSpeaking(String text, SynthesizerListener synthesizerListener) {
        // Returns nothing where the iFlytek method returns an error code, so a failed start or a
        // rejected speak call reaches the caller only through the listener's onCompleted.
        if (initCode == null) {
            pendingText = text;
            pendingListener = synthesizerListener;
            return;
        }
        pendingText = null;
        utteranceId = String.valueOf(++utteranceCount);
        textLength = text.length();
        listener = synthesizerListener;
        if (initCode != ErrorCode.SUCCESS) {
            completed(utteranceId, new SpeechError(initCode, "TextToSpeech did not start"));
            return;
        }
        tts.setSpeechRate(scaled("speed", 50f));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, scaled("volume", 100f));
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId) != TextToSpeech.SUCCESS) {
            completed(utteranceId, new SpeechError(TextToSpeech.ERROR, "TextToSpeech could not speak"));
        }
    }

    private float scaled(String key, float full) {
        try {
            return Float.parseFloat(parameters.get(key)) / full;
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    // Stops speaking; the stopped text reports nothing more.
    public void stopSpeaking() {
        pendingText = null;
        utteranceId = null;
        listener = null;
        tts.stop();
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void destroy() {
        stopSpeaking();
        tts.shutdown();
    }

    private void completed(final String id, final SpeechError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id.equals(utteranceId) && listener != null) {
                    SynthesizerListener done = listener;
                    utteranceId = null;
                    listener = null;
                    done.onCompleted(error);
                }
            }
        });
    }

    // TextToSpeech reports on its own thread; the listener hears it on the main thread, and only
    // for the text being spoken now.
    private class Progress extends UtteranceProgressListener {

        @Override
        public void onStart(final String id) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (id.equals(utteranceId) && listener != null) {
                        listener.onSpeakBegin();
                    }
                }
            });
        }

        @Override
        public void onRangeStart(final String id, final int start, final int end, int frame) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (id.equals(utteranceId) && listener != null) {
                        listener.onSpeakProgress(100 * end / Math.max(textLength, 1), start, end);
                    }
                }
            });
        }

        @Override
        public void onDone(String id) {
            completed(id, null);
        }

        @Override
        public void onError(String id) {
            onError(id, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String id, int errorCode) {
            completed(id, new SpeechError(errorCode, "TextToSpeech error"));
        }
    }
}
