package com.zenvoza.usdk.base;

/**
 * 服务器应答的结果.
 */
public class BaseResponse {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRespMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
