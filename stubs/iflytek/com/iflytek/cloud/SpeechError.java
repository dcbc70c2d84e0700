// Stand-in for the iFlytek speech SDK class com.iflytek.cloud.SpeechError: a failed synthesis,
// with the code and description reported by Android's TextToSpeech.
package com.iflytek.cloud;

public class SpeechError {

    private final int errorCode;
    private final String errorDescription;

    SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
