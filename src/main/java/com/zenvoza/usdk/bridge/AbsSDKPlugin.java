package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.zenvoza.usdk.a.SdkContext;
import com.zenvoza.usdk.a.SdkDispatcher;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.http.DispatchCommand;
import com.zenvoza.usdk.util.SdkLogger;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * 实现SDK功能的插件的基类. 插件由 PluginFactory 按应用配置中的类名创建.
 */
public abstract class AbsSDKPlugin {

    private static final String SP_NAME = "usdk_plugin";

    /** 发给游戏 IEventHandler 的事件码 (23 为注销, 由 ZenvoZaSDK.logout 发出) */
    public static final int EVENT_LOGIN_SUCCESS = 21;
    public static final int EVENT_LOGIN_FAILED = 22;
    public static final int EVENT_PAY_SUCCESS = 31;
    public static final int EVENT_PAY_FAILED = 32;
    public static final int EVENT_PAY_CANCEL = 33;

    protected Context mContext;
    private int mSdkId;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public int getSdkId() {
        return mSdkId;
    }

    public void setSdkId(int sdkId) {
        mSdkId = sdkId;
    }

    // ---------------- 插件的功能 ----------------

    /** ZenvoZaSDK.init 时调用 */
    public void onUSDKInit() {
    }

    public void onApplicationCreate(Application application) {
    }

    public abstract void login(Activity activity);

    public void logout(Activity activity) {
    }

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener);

    public void onSubmitGameInfo(GameInfo gameInfo) {
    }

    public void onGameEvent(int gameEvent, Bundle extra) {
    }

    // ---------------- Activity生命周期 ----------------

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    // ---------------- 登录与支付 ----------------

    public void setCurrentUser(UserInfo user) {
        SdkContext.setCurrentUser(user);
    }

    /** 由第三方账号(Facebook)的uid生成本地的用户Id */
    public static String createUSDKUserId(String fbUid) {
        return "fb_" + fbUid;
    }

    /**
     * 在服务器(NetInterface.getSdkUrl())校验第三方登录的token. 不可在主线程中调用.
     *
     * @param uniquekey 本地生成的用户Id
     * @param params    uid, token, time
     * @return 服务器的结果; 联网失败时为null
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String uniquekey, Hashtable<String, Object> params) {
        params.put("uniquekey", uniquekey);
        params.put("appid", getAppId());
        TokenVerifyResponse resp = new TokenVerifyResponse();
        try {
            JSONObject data = DispatchCommand.send(DispatchCommand.CMD_TOKEN_VERIFY, params, resp);
            if (data != null) {
                resp.uSdkUniqueKey = data.optString("uniquekey");
                resp.uSdkToken = data.optString("token");
            }
            return resp;
        } catch (Exception e) {
            SdkLogger.logDebug("tokenVerify failed: " + e);
            return null;
        }
    }

    public static class TokenVerifyResponse extends BaseResponse {
        public String uSdkUniqueKey;
        public String uSdkToken;
    }

    public static void notifyLoginSuccess(UserInfo user) {
        Bundle data = new Bundle();
        data.putString("userId", user.getUserId());
        data.putString("token", user.getToken());
        SdkDispatcher.sendMessage(EVENT_LOGIN_SUCCESS, data);
    }

    public static void notifyLoginFailed(String msg) {
        SdkDispatcher.sendMessage(EVENT_LOGIN_FAILED, msgBundle(msg));
    }

    public static void notifyPaySuccess() {
        SdkDispatcher.sendMessage(EVENT_PAY_SUCCESS, null);
    }

    public static void notifyPayFailed(String msg) {
        SdkDispatcher.sendMessage(EVENT_PAY_FAILED, msgBundle(msg));
    }

    public static void notifyPayCancel() {
        SdkDispatcher.sendMessage(EVENT_PAY_CANCEL, null);
    }

    private static Bundle msgBundle(String msg) {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        return data;
    }

    // ---------------- 工具 ----------------

    /** 在主线程中执行: 已在主线程时立即执行 */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            SdkDispatcher.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        SdkDispatcher.postDelayed(runnable, delayMillis);
    }

    /** 结束应用中仍打开的每个Activity */
    public static void finishAllActivitys() {
        for (Activity activity : SdkContext.getOpenActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 应用配置中的 usdk.app_id */
    public static long getAppId() {
        Object appId = SdkContext.getConfig(SdkContext.getAppContext()).get("usdk.app_id");
        return appId == null ? 0 : Long.parseLong(String.valueOf(appId));
    }

    /** 应用配置中的 usdk.app_key */
    public static String getAppKey() {
        return SdkContext.getConfig(SdkContext.getAppContext()).getString("usdk.app_key");
    }

    /** 屏幕方向: Configuration.ORIENTATION_LANDSCAPE 或 ORIENTATION_PORTRAIT */
    public static int getOrientation() {
        return SdkContext.getAppContext().getResources().getConfiguration().orientation;
    }

    /** 按名称取资源Id, 没有时为0 */
    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences sp() {
        return SdkContext.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntFromSp(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putIntToSp(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static String getStringFromSp(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putStringToSp(String key, String value) {
        sp().edit().putString(key, value).commit();
    }
}
