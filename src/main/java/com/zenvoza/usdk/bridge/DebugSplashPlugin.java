package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvoza.usdk.a.SdkDispatcher;

/**
 * 调试模式(usdk.debug_mode)下的闪屏: 一屏文字, 然后与其他闪屏相同地结束.
 */
public class DebugSplashPlugin extends AbsSplashPlugin {

    public DebugSplashPlugin(Context context) {
        super(context);
    }

    @Override
    public void showSplash(final Activity activity) {
        TextView text = new TextView(activity);
        text.setText("USDK DEBUG");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#c62828"));
        text.setGravity(Gravity.CENTER);
        activity.setContentView(text);
        SdkDispatcher.postDelayed(new Runnable() {

            @Override
            public void run() {
                startGameLaunchActivity(activity);
            }
        }, getDelayTime());
    }
}
