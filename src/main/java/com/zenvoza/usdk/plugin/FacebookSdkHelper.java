/*
 * Logs a player in through Facebook and exchanges the Facebook uid, token and expiry for a USDK
 * user through the plugin's tokenVerify. login first checks shared preferences for a saved uid. If
 * one exists, it verifies the saved credentials again without any Facebook UI. Otherwise it
 * initializes the Facebook SDK, registers a callback, logs out and requests read permissions, with
 * the result routed through onActivityResult into mCallbackManager. Verification runs on a new
 * thread: success stores the user, saves the credentials, records login type 2 and notifies. Every
 * failure path clears the saved uid and reopens the login-type chooser.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * facebook SDK 对接辅助类
 */
public class FacebookSdkHelper {
    /**
     * Stays null until login takes the no-saved-uid branch; onActivityResult checks for this.
     */
    private CallbackManager mCallbackManager;

    private CYouHaiWaiPlugin mSDKPlugin;

    /**
     * Passed to setAuthType before each fresh Facebook login.
     */
    private static final String AUTH_TYPE = "rerequest";
    private static final String USER_POSTS = "user_posts";
    private static final String EMAIL = "email";

    /**
     * Preference keys for the Facebook credentials, written only after a successful verification;
     * an empty uid under SP_KEY_FB_UID sends the next login through the Facebook UI.
     */
    public static String SP_KEY_FB_UID = "SP_KEY_FB_UID";
    public static String SP_KEY_FB_TOKEN = "SP_KEY_FB_TOKEN";
    public static String SP_KEY_FB_TIME = "SP_KEY_FB_TIME";


    public FacebookSdkHelper(CYouHaiWaiPlugin sdkPlugin) {
        mSDKPlugin = sdkPlugin;
    }

    public AbsSDKPlugin getSdkPlugin() {
        return mSDKPlugin;
    }

    public void login(final Activity activity) {

        // The empty-string default stands for "never saved", which makes TextUtils.isEmpty route
        // the call to a fresh Facebook login.
        String fbUid = AbsSDKPlugin.getStringFromSp(SP_KEY_FB_UID, "");
        String fbToken = AbsSDKPlugin.getStringFromSp(SP_KEY_FB_TOKEN, "");
        String fbTime = AbsSDKPlugin.getStringFromSp(SP_KEY_FB_TIME, "");

        if (!TextUtils.isEmpty(fbUid)) {
            //本地有uid，进行token认证
            fbTokenVerify(activity, fbUid, fbToken, fbTime);
        } else {
            // mCallbackManager is created only in this branch.
            FacebookSdk.sdkInitialize(mSDKPlugin.getContext());

            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().setAuthType(AUTH_TYPE);

            LoginManager.getInstance()
                    .registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                            if (isLoggedIn) {
                                // The expiry Date is turned into text with toString; that text is
                                // sent as "time" and saved under SP_KEY_FB_TIME.
                                fbTokenVerify(activity, accessToken.getUserId(), accessToken.getToken(), accessToken.getDataAccessExpirationTime().toString());
                            } else {
                                loginFailed(activity);
                            }
                        }

                        @Override
                        public void onCancel() {
                            loginFailed(activity);
                        }

                        @Override
                        public void onError(FacebookException e) {
                            loginFailed(activity);
                        }
                    });
            // Logging out first ends any current Facebook session before the new read-permission
            // login is requested.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(EMAIL, USER_POSTS));
        }
    }

    private void fbTokenVerify(final Activity activity, final String fbUid, final String fbToken, final String fbTime) {

        // Any empty value, for example a saved uid whose saved time is empty, fails at once
        // without starting the network thread.
        if (TextUtils.isEmpty(fbUid) || TextUtils.isEmpty(fbToken) || TextUtils.isEmpty(fbTime)) {
            loginFailed(activity);
            return;
        }

        // Verification runs on a new thread; the success and failure notifications and the
        // loginFailed call are all issued from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locally generated key that is sent with the request and used as the user id
                    // if the response has no unique key.
                    String uniquekey = CYouHaiWaiPlugin.createUSDKUserId(fbUid);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("uid", fbUid);
                    params.put("token", fbToken);
                    params.put("time", fbTime);

                    AbsSDKPlugin.TokenVerifyResponse resp = mSDKPlugin.tokenVerify(activity, uniquekey, params);

                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo ui;
                            //服务器未返回uniqueKey时使用本地生成的uniquekey
                            if (TextUtils.isEmpty(resp.uSdkUniqueKey)) {
                                ui = new UserInfo(uniquekey, resp.uSdkToken);
                            } else {
                                ui = new UserInfo(resp.uSdkUniqueKey, resp.uSdkToken);
                            }

                            mSDKPlugin.setCurrentUser(ui);

                            // Saved only after success, so the next login call finds the uid and
                            // goes straight to token verification.
                            AbsSDKPlugin.putStringToSp(SP_KEY_FB_UID, fbUid);
                            AbsSDKPlugin.putStringToSp(SP_KEY_FB_TOKEN, fbToken);
                            AbsSDKPlugin.putStringToSp(SP_KEY_FB_TIME, fbTime);
                            AbsSDKPlugin.putIntToSp(CYouHaiWaiPlugin.SP_KEY_LAST_LOGIN_TYPE, 2);

                            AbsSDKPlugin.notifyLoginSuccess(ui);

                        } else {
                            // A rejected response both reports the server message and reopens the
                            // chooser.
                            AbsSDKPlugin.notifyLoginFailed(resp.getRespMsg());
                            loginFailed(activity);
                        }
                    } else {
                        AbsSDKPlugin.notifyLoginFailed("登录失败.");
                        loginFailed(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AbsSDKPlugin.notifyLoginFailed("登录失败.");
                    loginFailed(activity);
                }
            }
        }).start();

    }

    /**
     * Only the uid is cleared; the token and time stay stored, but login checks only the uid, so
     * the next attempt goes through the Facebook UI.
     */
    private void loginFailed(Activity activity) {
        AbsSDKPlugin.putStringToSp(SP_KEY_FB_UID, "");
        mSDKPlugin.showLoginType(activity);
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            // Passes the activity result to Facebook so the callback registered in login can fire;
            // it does nothing before that branch has created the manager.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
