// Stand-in for the CYou SDK (sign-in and billing service, not shipped here): the signed-in account.
package com.cyou.sdk.api;

public class User {
    private final String userId, userName, token;
    private final long unixTime;

    public User(String userId, String userName, String token, long unixTime) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.unixTime = unixTime;
    }

    public String getUserIdForCp() { return userId; }
    public String getUserName() { return userName; }
    public String getNickName() { return userName; }
    public long getUnixTime() { return unixTime; }
    public String getToken() { return token; }
}
