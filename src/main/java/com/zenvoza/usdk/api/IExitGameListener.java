package com.zenvoza.usdk.api;

/**
 * 退出游戏的回调: 玩家确认退出, 进程结束之前调用.
 */
public interface IExitGameListener {
    void onSdkExit();
}
