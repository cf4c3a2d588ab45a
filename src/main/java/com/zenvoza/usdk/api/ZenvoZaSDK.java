package com.zenvoza.usdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.usdk.a.OrderIdManager;
import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.a.SdkDispatcher;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.util.AppUtils;
import com.zenvoza.usdk.util.ResUtil;
import com.zenvoza.usdk.util.SdkLogger;
import com.zenvoza.usdk.util.ToastUtil;

/**
 * 这个类包装了整个SDK所提供的功能。包括初始化、登录、支付等。
 */
public class ZenvoZaSDK {

    /**
     * 获取当前SDK的版本号.
     * 
     * @return SDK的版本号.
     */
    public static int getSDKVersionCode() {
        return SdkContext.getSdkVersionCode();
    }

    /**
     * 获取当前SDK的版本名.
     * 
     * @return SDK的版本名.
     */
    public static String getSDKVersionName() {
        return SdkContext.getSdkVersionName();
    }

    /**
     * 获取此SDK的SdkConfig变量
     * 
     * @return config
     */
    public static SDKConfig getSDKConfig() {
        return SdkContext.getSdkConfig();
    }

    /**
     * 在应用的Application类的oncreate函数中调用这个函数.<br>
     * <br>
     * <b>注意:</b> ZenvoZaSDK.onApplicationCreate和CGamexSDK.onCreate的区别！
     * 
     * @param app 会被对接的应用传递进来
     */
    public static void onApplicationCreate(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("app参数不能为null.");
        }

        AppUtils.checkMainThread("onApplicationCreate函数需要在主线程中执行.");

        if (!SdkContext.isApplicationCreated()) {
            try {

                // Step1:SDK实例化并初始化相关功能类
                ZenvoZaApplication sdkApp = new ZenvoZaApplication();
                sdkApp.initZenvoZaApplication(app);

                // Step2:SDK中Application插件的实例用于兼容游戏自身的Application类
                ISDKApplication proxyApplication = sdkApp.getSDKApplication();

                // Step3:ContextFlag插件以及启动Activity插件的实例
                AbsSDKPlugin contextPlugin = SdkContext.getContextPlugin();
                AbsSDKPlugin startPlugin = SdkContext.getStartPlugin();


                // Step4:执行游戏Application生命周期与sdk中的Application对应生命周期的函数
                if (proxyApplication != null) {
                    proxyApplication.onProxyAttachBaseContext(app);
                    proxyApplication.onProxyCreate();
                }

                if (contextPlugin != null) {
                    contextPlugin.onApplicationCreate(app);
                }

                if (startPlugin != null) {
                    startPlugin.onApplicationCreate(app);
                }

                SdkLogger.logDebug("ZenvoZaSDK.onApplicationCreate->ZenvoZaApplication实例化成功.");

            } catch (Exception e) {
                e.printStackTrace();
                SdkContext.setApplicationCreated(false);
                SdkLogger.logDebug("ZenvoZaSDK.onApplicationCreate->ZenvoZaApplication实例化失败. " + e.getMessage());
            }
        } else {
            SdkLogger.logDebug("ZenvoZaSDK.onApplicationCreate->ZenvoZaApplication已经实例化.");
        }
    }


    /**
     * SDK初始化接口
     * <br><br>
     * 初始化应在主线程中执行
     * 
     * @param cfg     SDK内初始化相关的标志开关
     * @param handler 事件回调接口
     * @return false or true
     */
    public static boolean init(SDKConfig cfg, IEventHandler handler) {
        AppUtils.checkMainThread("init函数需要在主线程中执行.");
        boolean result = SdkContext.initSdk(cfg, handler);
        if (result) {
            SdkLogger.logDebug("ZenvoZaSDK.init->sdk初始化成功.");
        } else {
            SdkLogger.logDebug("ZenvoZaSDK.init->sdk初始化失败.");
        }
        return result;
    }

    /**
     * 拉起登录界面.<br>
     * <br>
     * 注意：需要SDK初始化完成后才能调用
     * 
     * @param activity 游戏activity
     * @throws IllegalArgumentException
     *             activity不可为空
     */
    public static void login(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        if (!SdkContext.isSdkInited()) {
            ToastUtil.show(activity.getString(ResUtil.StringIds.SDK_NOT_INIT));
            return;
        }

        SdkLogger.logDebug("ZenvoZaSDK.login. activity=" + activity);

        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                SdkContext.setCurrentActivity(activity);
                AppUtils.recordLogin(activity);
                SdkContext.getSdkPlugin().login(activity);
            }
        });
    }

    /**
     * 注销函数<br>
     * 游戏渠道登录状态的注销<br>
     * 注意：需要SDK初始化完成后才能调用
     * 
     * @param activity 游戏activity
     * @throws IllegalArgumentException
     *             activity不可为空
     */
    public static void logout(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        if (!SdkContext.isSdkInited()) {
            ToastUtil.show(activity.getString(ResUtil.StringIds.SDK_NOT_INIT));
            return;
        }

        SdkLogger.logDebug("ZenvoZaSDK.logout. activity=" + activity);

        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                SdkContext.setCurrentUser(null);
                SdkContext.setCurrentActivity(activity);
                SdkContext.getSdkPlugin().logout(activity);
                SdkDispatcher.sendMessage(23, null);
                if (SdkContext.getLogoutBehavior(activity) == 130) {
                    login(activity);
                }
            }
        });
    }

    /**
     * 支付函数<br>
     * 此函数为支付通讯的发起接口<br>
     * 
     * 注意：需要SDK初始化完成后才能调用
     * 
     * @param activity   游戏activity
     * @param payParams  支付参数
     * @throws IllegalArgumentException
     *             activity和payParams不能为null
     */
    public static void pay(final Activity activity, final PayParams payParams) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        if (!SdkContext.isSdkInited()) {
            ToastUtil.show(activity.getString(ResUtil.StringIds.SDK_NOT_INIT));
            return;
        }

        if (!isLogin()) {
            ToastUtil.show(activity.getString(ResUtil.StringIds.NOT_LOGIN));
            return;
        }

        if (payParams == null) {
            throw new IllegalArgumentException("payParams参数不能为null.");
        }

        SdkLogger.logDebug("ZenvoZaSDK.pay. activity=" + activity);

        payParams.setServerPayData("");
        payParams.setFlagMsg("");

        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                OrderIdManager.getInstance().pay(activity, payParams);
            }
        });
    }

    /**
     * 退出当前设备的游戏应用
     *
     * @param activity 游戏activity
     * @param gameInfo 游戏信息
     * @param listener 退出游戏的回调
     */
    public static void exit(final Activity activity, final GameInfo gameInfo, final IExitGameListener listener) {
        if (!SdkContext.isSdkInited()) {
            SdkLogger.logDebug("sdk还没初始化.");
            return;
        }
        SdkLogger.logDebug("ZenvoZaSDK.exit->activity=" + activity);
        SdkLogger.logDebug("ZenvoZaSDK.exit->gameInfo=" + gameInfo);
        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                SdkContext.getSdkPlugin().exit(activity, gameInfo, listener);
            }
        });
    }

    /**
     * 游戏内部信息提交的接口
     * 
     * @param gameInfo  游戏信息
     * 
     * @throws IllegalArgumentException
     *             gameInfo不能为null
     */
    public static void submitGameInfo(final GameInfo gameInfo) {
        if (!SdkContext.isSdkInited()) {
            ToastUtil.show(SdkContext.getAppContext().getString(ResUtil.StringIds.SDK_NOT_INIT));
            return;
        }

        if (!isLogin()) {
            ToastUtil.show(SdkContext.getAppContext().getString(ResUtil.StringIds.SUBMIT_NOT_LOGIN));
            return;
        }

        if (gameInfo == null) {
            throw new IllegalArgumentException("gameInfo参数不能为null.");
        }

        SdkLogger.logDebug("ZenvoZaSDK.submitGameInfo->gameInfo=" + gameInfo.toString());

        AppUtils.recordGameInfo(gameInfo);

        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                SdkContext.getSdkPlugin().onSubmitGameInfo(gameInfo);
            }
        });
    }

    /**
     * 对接游戏上报游戏内部事件的接口
     *
     * @param gameEvent 游戏内部事件类型
     * @param extra     可变参
     */
    public static void onGameEvent(final int gameEvent, final Bundle extra) {
        if (!SdkContext.isSdkInited()) {
            ToastUtil.show(SdkContext.getAppContext().getString(ResUtil.StringIds.NOT_LOGIN));
            return;
        }

        SdkLogger.logDebug("ZenvoZaSDK.onGameEvent->gameEvent=" + gameEvent + ", extra="
                + AppUtils.bundleToString(extra));

        SdkDispatcher.post(new Runnable() {

            @Override
            public void run() {
                SdkContext.getSdkPlugin().onGameEvent(gameEvent, extra);
            }
        });
    }

    public static boolean isLogin() {
        return SdkContext.isLogin();
    }

    public static UserInfo getCurrentUser() {
        return SdkContext.getCurrentUser();
    }

    /**
     * 设置游戏主Activity对象
     * @param activity
     */
    public static void setGameMainActivity(Activity activity) {
        SdkContext.setGameMainActivity(activity);
    }

    // /////////////////////////////////////////////////////
    // Activity生命周期相关函数
    // /////////////////////////////////////////////////////
    public static void onCreate(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onCreate函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onCreate->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onCreate(activity);
        }
    }

    public static void onStart(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onStart函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onStart->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onStart(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onResume函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onResume->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onResume(activity);
        }
    }

    public static void onRestart(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onRestart函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onRestart->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onRestart(activity);
        }
    }

    public static void onBackPressed(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onBackPressed函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onBackPressed->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onBackPressed(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onNewIntent函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onNewIntent->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onNewIntent(activity, intent);
        }
    }

    public static void onPause(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onPause函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onPause->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onStop函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onStop->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onDestroy函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onDestroy->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onDestroy(activity);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        AppUtils.checkMainThread("onActivityResult函数需要在主线程中执行.");

        SdkLogger.logDebug("ZenvoZaSDK.onActivityResult->activity=" + activity);
        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.setCurrentActivity(activity);
            SdkContext.getSdkPlugin().onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
