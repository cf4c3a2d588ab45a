// Stand-in for the iFlytek speech SDK (a cloud service that can't be had here): see SpeechRecognizer.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
