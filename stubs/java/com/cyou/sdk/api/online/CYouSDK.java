// Stand-in for the CYou SDK (sign-in and billing service, not shipped here). Plain: sign-in gives
// this device's local account; billing takes no money, so every order ends unpaid unless a test's
// own call sets it to pay.
package com.cyou.sdk.api.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyou.sdk.api.ISDKEventHandler;
import com.cyou.sdk.api.PayInfo;
import com.cyou.sdk.api.RoleInfo;
import com.cyou.sdk.api.User;

import java.util.UUID;

public class CYouSDK {
    private static Context sContext;
    private static SDKConfig sConfig;
    private static ISDKEventHandler sHandler;
    private static User sUser;
    private static RoleInfo sRoleInfo;
    private static boolean sPays;

    public static void init(Context context, SDKConfig config, ISDKEventHandler handler) {
        sContext = context.getApplicationContext();
        sConfig = config;
        sHandler = handler;
        sUser = null;
    }

    public static User getCurrentUser() {
        return sUser;
    }

    /** Signs in the device's local account (made on first use) with a new token; event 1. */
    public static void invokeLogin(Activity activity) {
        SharedPreferences sp = sContext.getSharedPreferences("cyou_sdk_account", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = sConfig.appId + "_" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            sp.edit().putString("uid", uid).apply();
        }
        sUser = new User(uid, UUID.randomUUID().toString());
        answer(1, null);
    }

    /** Event 4 for an order it can't take, else 5 (left unpaid), or 3 once a test set it to pay. */
    public static void invokePayActivity(Activity activity, PayInfo payInfo) {
        String error = sUser == null ? "not logged in"
                : TextUtils.isEmpty(payInfo.getOrderId()) ? "no order id"
                : payInfo.getMoney() <= 0 ? "bad amount" : null;
        if (error != null) {
            Bundle data = new Bundle();
            data.putString("extra_error_message", error);
            answer(4, data);
        } else {
            answer(sPays ? 3 : 5, null);
        }
    }

    public static void submitRoleInfo(RoleInfo roleInfo) {
        sRoleInfo = roleInfo;
    }

    /** For tests only: makes the following orders paid. */
    public static void setPaysForTest(boolean pays) {
        sPays = pays;
    }

    private static void answer(final int code, final Bundle data) {
        final ISDKEventHandler handler = sHandler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.handleEvent(code, data);
            }
        });
    }
}
