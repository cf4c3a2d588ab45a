package com.zenvoza.usdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.api.GameInfo;

public class AppUtils {

    /** 不在主线程中时抛出 IllegalStateException(msg) */
    public static void checkMainThread(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    /** 记录一次登录的发起 */
    public static void recordLogin(Activity activity) {
        SdkLogger.logDebug("--login from " + activity.getClass().getName() + ", cpSdkVer="
                + SdkContext.getCpSdkVersion(activity));
    }

    /** 记录游戏提交的信息 */
    public static void recordGameInfo(GameInfo gameInfo) {
        SdkContext.setGameInfo(gameInfo);
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
