package com.zenvoza.usdk.api;

import android.os.Bundle;

/**
 * 游戏接收SDK事件的回调, 在主线程中调用. 事件码:
 * <ul>
 * <li>21 登录成功, data: "userId", "token"</li>
 * <li>22 登录失败, data: "msg"</li>
 * <li>23 注销, data: null</li>
 * <li>31 支付成功, data: null</li>
 * <li>32 支付失败, data: "msg"</li>
 * <li>33 支付取消, data: null</li>
 * </ul>
 */
public interface IEventHandler {
    void handleEvent(int eventCode, Bundle data);
}
