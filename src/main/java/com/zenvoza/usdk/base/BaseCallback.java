package com.zenvoza.usdk.base;

import com.zenvoza.usdk.http.RequestCallback;

/**
 * 保存 HttpExecutor 收到的应答文本, onResponse(result) 时交给子类解析到 result 中.
 */
public abstract class BaseCallback<T extends BaseResponse> implements RequestCallback {

    private String response;

    @Override
    public void onReceive(String response) {
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(BaseResponse result) {
        onResponse((T) result, response);
    }

    protected abstract void onResponse(T result, String response);
}
