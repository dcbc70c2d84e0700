/*
 * Holds configuration for third-party SDKs. For speech synthesis it keeps the app id used at
 * application start, and it applies a fixed voice, speed, volume and cloud engine to whatever
 * synthesizer is passed in. voiceCachePath starts empty.
 */
package com.melretor.exiubang.external;

import com.iflytek.cloud.SpeechSynthesizer;

/**
 * 第三方插件初始化
 */
public class ExternalConfiguration {

    /**
     * 插件：讯飞语音合成
     */
    public static class IFlyTek {

        //讯飞开放平台应用ID
        public static String appId = "YOUR_IFLYTEK_APP_ID";

        public static String voiceCachePath = "";

        public static void configSpeechSynthesizer(SpeechSynthesizer mTts) {
            //设置发音人
            mTts.setParameter("voice_name", "xiaoyan");
            //设置说的速度，人声说的快慢默认为50
            mTts.setParameter("speed", "50");
            //音频流的音量大小
            mTts.setParameter("volume", "80");
            //引擎类型：云端合成
            mTts.setParameter("engine_type", "cloud");
        }
    }
}
