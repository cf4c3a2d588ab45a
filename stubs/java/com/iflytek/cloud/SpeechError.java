// Stand-in for the iFlytek speech SDK (a cloud service that can't be had here): see SpeechRecognizer.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The stand-in's own code: the audio could not be read or written. */
    public static final int ERROR_AUDIO = 1;

    private final int code;

    public SpeechError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
