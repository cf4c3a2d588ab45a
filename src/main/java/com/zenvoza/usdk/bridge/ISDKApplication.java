package com.zenvoza.usdk.bridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * SDK中的Application代理, 跟随应用Application的生命周期.
 */
public interface ISDKApplication {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
