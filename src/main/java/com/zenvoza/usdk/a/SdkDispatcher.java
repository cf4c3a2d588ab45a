package com.zenvoza.usdk.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.util.SdkLogger;

/**
 * 把任务和事件交给主线程.
 */
public class SdkDispatcher {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程中把事件交给游戏的 IEventHandler(事件码见 IEventHandler).
     */
    public static void sendMessage(final int code, final Bundle data) {
        post(new Runnable() {

            @Override
            public void run() {
                IEventHandler handler = SdkContext.getEventHandler();
                SdkLogger.logDebug("SdkDispatcher.sendMessage->code=" + code + ", handler=" + handler);
                if (handler != null) {
                    handler.handleEvent(code, data);
                }
            }
        });
    }
}
