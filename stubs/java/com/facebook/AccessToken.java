// Stand-in for the Facebook SDK (sign-in service, not shipped here): a signed-in user's token.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String token, userId;
    private final Date expires, dataAccessExpires;

    public AccessToken(String token, String userId, Date expires, Date dataAccessExpires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.dataAccessExpires = dataAccessExpires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public Date getDataAccessExpirationTime() { return dataAccessExpires; }
}
