// Stand-in for the iFlytek speech SDK interface com.iflytek.cloud.InitListener: told once
// whether the synthesizer (here Android's TextToSpeech) is ready.
package com.iflytek.cloud;

public interface InitListener {

    // ErrorCode.SUCCESS when ready, otherwise an error code.
    void onInit(int code);
}
