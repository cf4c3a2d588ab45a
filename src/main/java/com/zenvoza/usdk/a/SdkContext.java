package com.zenvoza.usdk.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的状态. 应用的配置是 AndroidManifest.xml 中 application 的 meta-data (键见 {@link #getConfig}).
 */
public class SdkContext {

    private static final int SDK_VERSION_CODE = 1;
    private static final String SDK_VERSION_NAME = "1.0.0";

    private static boolean applicationCreated;
    private static Context appContext;
    private static AbsSDKPlugin contextPlugin;
    private static AbsSDKPlugin startPlugin;
    private static boolean splashFlag;
    private static SDKConfig sdkConfig;
    private static IEventHandler eventHandler;
    private static boolean sdkInited;
    private static Activity currentActivity;
    private static Activity gameMainActivity;
    private static UserInfo currentUser;
    private static GameInfo gameInfo;
    private static final List<Activity> openActivities = new ArrayList<Activity>();

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * 应用的配置(application 的 meta-data), 没有时为空的Bundle. 键:
     * usdk.context_plugin, usdk.splash_plugin, usdk.start_plugin, usdk.proxy_application (类名),
     * usdk.app_id, usdk.app_key, usdk.cp_sdk_version, usdk.logout_behavior, usdk.debug_mode, usdk.splash.
     */
    public static Bundle getConfig(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /** 游戏对接时的SDK版本号 */
    public static int getCpSdkVersion(Context context) {
        return getConfig(context).getInt("usdk.cp_sdk_version", 0);
    }

    /** 注销后的行为: 130 表示注销后重新拉起登录 */
    public static int getLogoutBehavior(Context context) {
        return getConfig(context).getInt("usdk.logout_behavior", 0);
    }

    public static boolean isDebugMode() {
        return appContext != null && getConfig(appContext).getBoolean("usdk.debug_mode", false);
    }

    public static boolean isApplicationCreated() {
        return applicationCreated;
    }

    public static void setApplicationCreated(boolean created) {
        applicationCreated = created;
    }

    /**
     * 保存应用的Context, 并开始记录应用中打开的Activity(用于 finishAllActivitys).
     * 新的Application即新的进程: 初始化和登录的状态从头开始.
     */
    public static void initContext(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != app) {
            sdkInited = false;
            sdkConfig = null;
            eventHandler = null;
            currentUser = null;
            openActivities.clear();
        }
        if (app instanceof Application && appContext != app) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    openActivities.add(activity);
                }

                public void onActivityDestroyed(Activity activity) {
                    openActivities.remove(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
        appContext = app;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** 应用中仍打开的Activity */
    public static List<Activity> getOpenActivities() {
        return new ArrayList<Activity>(openActivities);
    }

    public static AbsSDKPlugin getContextPlugin() {
        return contextPlugin;
    }

    public static void setContextPlugin(AbsSDKPlugin plugin) {
        contextPlugin = plugin;
    }

    public static AbsSDKPlugin getStartPlugin() {
        return startPlugin;
    }

    public static void setStartPlugin(AbsSDKPlugin plugin) {
        startPlugin = plugin;
    }

    /** 实现SDK功能的插件, 即ContextFlag插件 */
    public static AbsSDKPlugin getSdkPlugin() {
        return contextPlugin;
    }

    public static boolean getSplashFlag() {
        return splashFlag;
    }

    public static void setSplashFlag(boolean flag) {
        splashFlag = flag;
    }

    /**
     * 保存初始化参数和事件回调, 执行插件的 onUSDKInit.
     *
     * @return 插件是否初始化成功
     */
    public static boolean initSdk(SDKConfig cfg, IEventHandler handler) {
        sdkConfig = cfg;
        eventHandler = handler;
        AbsSDKPlugin plugin = getSdkPlugin();
        if (plugin == null) {
            SdkLogger.logDebug("SdkContext.initSdk->no sdk plugin.");
            return false;
        }
        try {
            plugin.onUSDKInit();
            sdkInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkInited;
    }

    public static boolean isSdkInited() {
        return sdkInited;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static IEventHandler getEventHandler() {
        return eventHandler;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getGameMainActivity() {
        return gameMainActivity;
    }

    public static void setGameMainActivity(Activity activity) {
        gameMainActivity = activity;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static boolean isLogin() {
        return currentUser != null;
    }

    public static GameInfo getGameInfo() {
        return gameInfo;
    }

    public static void setGameInfo(GameInfo info) {
        gameInfo = info;
    }
}
