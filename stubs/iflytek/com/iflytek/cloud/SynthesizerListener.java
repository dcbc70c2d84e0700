// Stand-in for the iFlytek speech SDK interface com.iflytek.cloud.SynthesizerListener. The
// stand-in SpeechSynthesizer reports onSpeakBegin, onSpeakProgress and onCompleted (null error on
// success) on the main thread; Android's TextToSpeech has no buffering, pausing or events, so
// onBufferProgress, onSpeakPaused, onSpeakResumed and onEvent are never called.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
