package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.zenvoza.usdk.api.ZenvoZaSplashActivity;
import com.zenvoza.usdk.util.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 闪屏插件的基类: showSplash 显示闪屏, 结束时调用 startGameLaunchActivity.
 */
public abstract class AbsSplashPlugin {

    /** 渠道号所在的raw资源 */
    public static final String CHANNEL_ID_RAW = "cgx_channel_id";

    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public abstract void showSplash(Activity activity);

    /** 按名称取资源Id, 没有时为0 */
    public int getResId(String name, String defType, Context context) {
        return AbsSDKPlugin.getResId(name, defType, context);
    }

    /**
     * 读取 res/raw 中的渠道号(去掉首尾空白).
     */
    public String getChannelIdFromRaw(Context context) throws Exception {
        InputStream in = context.getResources().openRawResource(getResId(CHANNEL_ID_RAW, "raw", context));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8").trim();
        } finally {
            in.close();
        }
    }

    /** 横屏为"0", 竖屏为"1" */
    public String getScreenOrientationString() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "0" : "1";
    }

    /** 闪屏显示的毫秒数 */
    public long getDelayTime() {
        return 2000;
    }

    /**
     * 结束闪屏: 与 ZenvoZaSplashActivity 没有闪屏时相同, 交给 onZenvoZaSplashFinish 并结束闪屏Activity.
     */
    public void startGameLaunchActivity(Activity activity) {
        SdkLogger.logDebug("--startGameLaunchActivity by " + getClass().getSimpleName());
        if (activity instanceof ZenvoZaSplashActivity) {
            ((ZenvoZaSplashActivity) activity).onZenvoZaSplashFinish(activity);
        }
        activity.finish();
    }
}
