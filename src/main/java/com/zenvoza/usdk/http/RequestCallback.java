package com.zenvoza.usdk.http;

import com.zenvoza.usdk.base.BaseResponse;

public interface RequestCallback {

    /** HttpExecutor 收到的应答文本. */
    void onReceive(String response);

    /** 把收到的应答解析到 result 中. */
    void onResponse(BaseResponse result);
}
