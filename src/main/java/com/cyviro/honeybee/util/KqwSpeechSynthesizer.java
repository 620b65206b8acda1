/*
 * Wraps one iFlytek SpeechSynthesizer created in the constructor. start hands text and a listener
 * to it and stop halts playback, and both do nothing if creation returned null. A failed init is
 * only logged, so it shows up later as a non-success code from startSpeaking.
 */
package com.cyviro.honeybee.util;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.orhanobut.logger.Logger;

/**
 * 语音合成（朗读）封装
 */
public class KqwSpeechSynthesizer {

    private SpeechSynthesizer mTts;

    public KqwSpeechSynthesizer(Context context) {
        mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != SpeechError.SUCCESS) {
                    Logger.e("语音合成初始化失败，错误码：" + code);
                }
            }
        });
    }

    /**
     * 开始朗读 text，进度和结束通过 listener 回调（结束时 onCompleted(null)）
     */
    public void start(String text, SynthesizerListener listener) {
        if (mTts == null) {
            return;
        }
        // A non-success code is only logged here; the caller gets no return value or callback from
        // this method.
        int code = mTts.startSpeaking(text, listener);
        if (code != SpeechError.SUCCESS) {
            Logger.e("语音合成失败，错误码：" + code);
        }
    }

    /**
     * 停止朗读（不回调 onCompleted）
     */
    public void stop() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }
}
