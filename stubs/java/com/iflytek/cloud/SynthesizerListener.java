// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served by any registry).
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Progress of one speaking session started by SpeechSynthesizer.startSpeaking. Called on the main
 * thread.
 */
public interface SynthesizerListener {

    /** Audio for the text started playing. */
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    /** Synthesis progress in percent; beginPos/endPos are character offsets in the text. */
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    /** Playback progress in percent; beginPos/endPos are character offsets in the text. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** The whole text was spoken (error == null) or speaking failed (error != null). */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
