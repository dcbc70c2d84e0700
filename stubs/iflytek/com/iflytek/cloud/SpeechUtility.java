// Stand-in for the iFlytek speech SDK class com.iflytek.cloud.SpeechUtility. Speech goes to
// Android's TextToSpeech, which needs no app id, so creating the utility sets nothing up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
