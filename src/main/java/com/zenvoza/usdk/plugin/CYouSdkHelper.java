/*
 * Connects the game-side plugin to CYouSDK. init builds an SDKConfig from values read from
 * CYouHaiWaiPlugin and registers mEventHandler with CYouSDK.init. login and pay then open SDK
 * screens, and their outcomes come back later through the integer codes in handleEvent, which are
 * forwarded as static notify calls on CYouHaiWaiPlugin. Only the login-success code also stores
 * the user on the plugin and records last login type 1 in shared preferences. exit submits role
 * info, asks for confirmation and, on confirm, ends every activity and the process.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.cyou.sdk.api.ISDKEventHandler;
import com.cyou.sdk.api.PayInfo;
import com.cyou.sdk.api.RoleInfo;
import com.cyou.sdk.api.User;
import com.cyou.sdk.api.online.CYouSDK;
import com.cyou.sdk.api.online.SDKConfig;

/**
 * cyou SDK 对接辅助类
 */
public class CYouSdkHelper {
    /**
     * Plugin that supplies config values and receives the current user; set once in the
     * constructor.
     */
    private CYouHaiWaiPlugin mSDKPlugin;

    /**
     * Becomes true after the first init attempt whether or not the try block threw, so any later
     * init call is a no-op.
     */
    private boolean isInited;

    public CYouSdkHelper(CYouHaiWaiPlugin sdkPlugin) {
        mSDKPlugin = sdkPlugin;
    }

    /**
     * Returns the same plugin passed to the constructor, typed as its base class AbsSDKPlugin.
     */
    public AbsSDKPlugin getSdkPlugin() {
        return mSDKPlugin;
    }

    /**
     * Callback handed to CYouSDK.init that turns SDK event codes into plugin notifications; codes
     * other than 1 to 5 are ignored.
     */
    private ISDKEventHandler mEventHandler = new ISDKEventHandler() {
        @Override
        public void handleEvent(int eventCode, Bundle data) {
            switch (eventCode) {
                case 1: // 登录成功
                    // The logged-in user is read from CYouSDK.getCurrentUser, not from the Bundle;
                    // if it is null, nothing is stored and no success notification is sent.
                    User user = CYouSDK.getCurrentUser();
                    if (user != null) {

                        String userId = user.getUserIdForCp();
                        String token = user.getToken();
                        UserInfo ui = new UserInfo(userId, token);
                        mSDKPlugin.setCurrentUser(ui);
                        // Value 1 marks a CYou login; FacebookSdkHelper writes 2 under the same
                        // key.
                        AbsSDKPlugin.putIntToSp(CYouHaiWaiPlugin.SP_KEY_LAST_LOGIN_TYPE, 1);

                        CYouHaiWaiPlugin.notifyLoginSuccess(ui);
                    }
                    break;
                case 2: // 登录失败
                    // Bundle.getString returns null when the "extra_error_message" key is absent,
                    // so the failure notification may carry a null message.
                    String errorMsg = data.getString("extra_error_message");
                    CYouHaiWaiPlugin.notifyLoginFailed(errorMsg);
                    break;
                case 3: // 支付成功
                    CYouHaiWaiPlugin.notifyPaySuccess();
                    break;
                case 4: // 支付失败
                    String payErrorMsg = data.getString("extra_error_message");
                    CYouHaiWaiPlugin.notifyPayFailed(payErrorMsg);
                    break;
                case 5:// 支付取消
                    CYouHaiWaiPlugin.notifyPayCancel();
                    break;

                default:
                    break;
            }
        }
    };

    public void init(Context context) {
        if (!isInited) {
            try {
                long appId = CYouHaiWaiPlugin.getAppId();
                String appKey = CYouHaiWaiPlugin.getAppKey();
                int activityOrientation = CYouHaiWaiPlugin.getOrientation();
                SDKConfig sdkConfig = new SDKConfig();
                sdkConfig.setAppId(appId);
                sdkConfig.setAppKey(appKey);
                sdkConfig.setOrientation(activityOrientation);
                // mEventHandler is registered here, so login and pay results reach it only after
                // this call has run.
                CYouSDK.init(context, sdkConfig, mEventHandler);
            } catch (Exception e) {
                // The exception is printed and swallowed, so the caller gets no signal that setup
                // failed.
                e.printStackTrace();
            }
            isInited = true;
        }
    }

    public void login(Activity activity) {
        // Returns at once; the result arrives later as event code 1 or 2 in mEventHandler.
        CYouSDK.invokeLogin(activity);
    }

    public void pay(Activity activity, PayParams payParams) {
        // The server pay data becomes the order id, and the int price is copied unchanged into
        // setMoney; the outcome arrives later as event code 3, 4 or 5.
        String orderId = payParams.getServerPayData();
        int money = payParams.getPrice();//应用金额
        String serverId = payParams.getServerId();//服务器Id
        String serverName = payParams.getServerName();//服务器名称
        String roleId = payParams.getRoleId();//角色Id
        String roleName = payParams.getRoleName();//角色名称
        String roleLevel = payParams.getRoleLevel();//角色等级

        String ext1 = payParams.getExt1();
        String ext2 = payParams.getExt2();

        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(orderId);
        payInfo.setMoney(money);
        payInfo.setServerId(serverId);
        payInfo.setServerName(serverName);
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        payInfo.setRoleLevel(roleLevel);

        payInfo.setExt1(ext1);
        payInfo.setExt2(ext2);
        CYouSDK.invokePayActivity(activity, payInfo);
    }

    /**
     * Role info is submitted only when gameInfo is not null.
     */
    public void submitRoleInfo(GameInfo gameInfo) {
        if (gameInfo != null) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(gameInfo.getRoleId());
            // getRoldName is the GameInfo getter that supplies the role name here.
            roleInfo.setRoleName(gameInfo.getRoldName());
            roleInfo.setRoleLevel(gameInfo.getRoleLevel());
            roleInfo.setServerId(gameInfo.getServerId());
            roleInfo.setServerName(gameInfo.getServerName());
            CYouSDK.submitRoleInfo(roleInfo);
        }
    }

    /**
     * Role info is submitted before the confirm dialog, so it is sent even if the player cancels.
     */
    public void exit(final Activity activity, GameInfo gameInfo, final IExitGameListener listener) {
        submitRoleInfo(gameInfo);

        // Built with create and then setButton, so the dialog object exists before the buttons
        // that refer to it are added.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("是否确定退出游戏？");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The listener runs before activities are finished and the process is killed,
                    // so its callback executes while the app is still alive.
                    listener.onSdkExit();
                }
                CYouHaiWaiPlugin.finishAllActivitys();
                // Killing the process's own pid ends the app, so no code after this line runs.
                Process.killProcess(Process.myPid());
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and the game keeps running.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
