// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served by any registry).
package com.iflytek.cloud;

/**
 * Why a speaking session failed.
 */
public class SpeechError extends Exception {

    /** Success (not an error; returned by startSpeaking). */
    public static final int SUCCESS = 0;
    /** The speech engine could not be started. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;
    /** The engine refused or failed to speak the text. */
    public static final int ERROR_SPEAK_FAIL = 21002;
    /** The text to speak is empty. */
    public static final int ERROR_EMPTY_TEXT = 20009;

    private final int errorCode;
    private final String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        super(errorDescription);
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
