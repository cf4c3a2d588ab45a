package com.zenvoza.usdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.zenvoza.usdk.a.NetInterface;
import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.e.PluginFactory;
import com.zenvoza.usdk.util.ResUtil;
import com.zenvoza.usdk.util.SdkLogger;

/**
 * SDK实现的Application类. <br>
 * <br>
 * 游戏如果有自己的application类，需要在其onCreate函数中调用：ZenvoZaSDK.onApplicationCreate(this)<br>
 */
public class ZenvoZaApplication extends Application {

    private ISDKApplication mProxyApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("cgxsdk", "ZenvoZaApplication.onCreate");

        initZenvoZaApplication(this);

        if (mProxyApplication != null) {
            mProxyApplication.onProxyAttachBaseContext(this);
            mProxyApplication.onProxyCreate();
        }

        if (SdkContext.getSdkPlugin() != null) {
            SdkContext.getSdkPlugin().onApplicationCreate(this);
        }
    }

    void initZenvoZaApplication(Context context) {
        Log.d("cgxsdk", "ZenvoZaApplication.initZenvoZaApplication.");

        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        Log.d("cgxsdk", "--当前的usdkVer=" + SdkContext.getSdkVersionName() + ", cp对接时的usdkVer=" + SdkContext.getCpSdkVersion(context));

        // Step1:初始化资源Id
        ResUtil.init(context);

        // Step2:实例化sdk中的Application类
        mProxyApplication = PluginFactory.createProxyApplication(context);

        // Step3:获取ContextFlag标志性插件
        AbsSDKPlugin contextPlugin = PluginFactory.createContextPlugin(context);

        // Step4:获取启动Activity的插件
        AbsSDKPlugin startPlugin = PluginFactory.createStartPlugin(context);
        if (startPlugin != null) {
            startPlugin.setSdkId(contextPlugin.getSdkId());
        }

        // 标记Application已初始化
        SdkContext.setApplicationCreated(true);

        // 初始化Sdk的上下文Context
        SdkContext.initContext(context);

        // 初始化ContextFlag插件对象
        SdkContext.setContextPlugin(contextPlugin);

        // 初始化Launch插件对象
        SdkContext.setStartPlugin(startPlugin);

        // 初始化SplashFlag标记
        SdkContext.setSplashFlag(PluginFactory.getSplashFlag(context));

        // 获取联网接口的请求
        requestNetInterfaceList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("cgxsdk", "ZenvoZaApplication.onConfigurationChanged");
        if (mProxyApplication != null) {
            mProxyApplication.onProxyConfigurationChanged(newConfig);
        }
    }

    public ISDKApplication getSDKApplication() {
        return mProxyApplication;
    }

    /**
     * 在后台线程中从服务器刷新联网接口地址列表.
     */
    private static void requestNetInterfaceList() {
        SdkLogger.logDebug("--requestNetInterfaceList.");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 刷新地址列表
                NetInterface.refreshUrlLists();
            }
        }).start();
    }
}
