// Stand-in for the CYou SDK (sign-in and billing service, not shipped here): its init settings.
package com.cyou.sdk.api.online;

public class SDKConfig {
    long appId;
    String appKey;
    int orientation;

    public void setAppId(long appId) { this.appId = appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
}
