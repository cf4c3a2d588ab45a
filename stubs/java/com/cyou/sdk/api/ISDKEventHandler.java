// Stand-in for the CYou SDK (sign-in and billing service, not shipped here): its event callback.
package com.cyou.sdk.api;

import android.os.Bundle;

public interface ISDKEventHandler {
    void handleEvent(int eventCode, Bundle data);
}
