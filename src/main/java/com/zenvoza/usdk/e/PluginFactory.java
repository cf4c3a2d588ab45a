package com.zenvoza.usdk.e;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.util.SdkLogger;

/**
 * 按应用配置(application 的 meta-data)中的类名创建插件. 没有配置的插件为null.
 */
public class PluginFactory {

    /** 实现SDK功能的插件, 键 usdk.context_plugin */
    public static AbsSDKPlugin createContextPlugin(Context context) {
        return create(context, "usdk.context_plugin");
    }

    /** 启动Activity的插件, 键 usdk.start_plugin */
    public static AbsSDKPlugin createStartPlugin(Context context) {
        return create(context, "usdk.start_plugin");
    }

    /** 闪屏插件, 键 usdk.splash_plugin; 闪屏标志(usdk.splash)关闭时为null */
    public static AbsSplashPlugin createSplashPlugin(Context context) {
        return getSplashFlag(context) ? PluginFactory.<AbsSplashPlugin>create(context, "usdk.splash_plugin") : null;
    }

    /** 兼容游戏Application的代理, 键 usdk.proxy_application (无参构造) */
    public static ISDKApplication createProxyApplication(Context context) {
        String className = SdkContext.getConfig(context).getString("usdk.proxy_application");
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (ISDKApplication) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    /** 是否显示闪屏, 键 usdk.splash, 默认显示 */
    public static boolean getSplashFlag(Context context) {
        return SdkContext.getConfig(context).getBoolean("usdk.splash", true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Context context, String key) {
        String className = SdkContext.getConfig(context).getString(key);
        if (TextUtils.isEmpty(className)) {
            SdkLogger.logDebug("PluginFactory->no " + key);
            return null;
        }
        try {
            return (T) Class.forName(className).getConstructor(Context.class)
                    .newInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
