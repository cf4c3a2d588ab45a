// Stand-in for the Facebook SDK (sign-in service, not shipped here). Plain: the login asks the
// Facebook app for a result, and an OK result signs in this device's local user with a new token.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static LoginManager sInstance;
    private String authType;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return true;
                }
                long now = System.currentTimeMillis();
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), localUserId(),
                        new Date(now + 60 * DAY_MS), new Date(now + 90 * DAY_MS));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
                return true;
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Opens the Facebook app's login; its result comes back through the activity's onActivityResult. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.katana.LOGIN").setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions))
                .putExtra("auth_type", authType);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private static String localUserId() {
        SharedPreferences sp = FacebookSdk.getApplicationContext()
                .getSharedPreferences("facebook_account", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000000L));
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
