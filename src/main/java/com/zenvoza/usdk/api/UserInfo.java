package com.zenvoza.usdk.api;

/**
 * 当前登录的用户.
 */
public class UserInfo {

    private String userId;
    private String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + "}";
    }
}
