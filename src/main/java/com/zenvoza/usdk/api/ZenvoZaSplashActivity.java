package com.zenvoza.usdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.bridge.DebugSplashPlugin;
import com.zenvoza.usdk.e.PluginFactory;
import com.zenvoza.usdk.util.SdkLogger;

public abstract class ZenvoZaSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showSplash();
    }



    private void showSplash() {
        if (SdkContext.isDebugMode()) {
            new DebugSplashPlugin(this).showSplash(this);
        } else {
            AbsSplashPlugin splashPlugin = PluginFactory.createSplashPlugin(getApplicationContext());
            if (splashPlugin == null) {
                SdkLogger.logDebug("--startGameLaunchActivity by no splash.");
                onZenvoZaSplashFinish(this);
                finish();
            } else {
                splashPlugin.showSplash(this);
            }
        }
    }

    public abstract void onZenvoZaSplashFinish(Activity activity);
}
