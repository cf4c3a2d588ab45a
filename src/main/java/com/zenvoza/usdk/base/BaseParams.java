package com.zenvoza.usdk.base;

import java.util.Hashtable;

/**
 * 一次请求的参数: identity 为请求的地址; params 为空时用GET请求, 否则以表单POST.
 */
public class BaseParams {

    protected String identity;
    protected Hashtable<String, Object> params;

    public BaseParams() {
    }

    public BaseParams(String identity, Hashtable<String, Object> params) {
        this.identity = identity;
        this.params = params;
    }

    public String getIdentity() {
        return identity;
    }

    public Hashtable<String, Object> getParams() {
        return params;
    }
}
