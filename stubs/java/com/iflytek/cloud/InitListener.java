// Stand-in for the iFlytek speech SDK (a cloud service that can't be had here): see SpeechRecognizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
