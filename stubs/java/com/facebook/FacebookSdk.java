// Stand-in for the Facebook SDK (sign-in service, not shipped here): its start.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            throw new FacebookException("sdkInitialize was not called");
        }
        return sContext;
    }
}
