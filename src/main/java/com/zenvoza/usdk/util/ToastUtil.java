package com.zenvoza.usdk.util;

import android.widget.Toast;

import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.a.SdkDispatcher;

public class ToastUtil {

    /** 在主线程中显示一条短提示 */
    public static void show(final String msg) {
        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(SdkContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
