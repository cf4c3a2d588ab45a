// Stand-in for the CYou SDK (sign-in and billing service, not shipped here): the signed-in account.
package com.cyou.sdk.api;

public class User {
    private final String userId, token;

    public User(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserIdForCp() { return userId; }
    public String getToken() { return token; }
}
