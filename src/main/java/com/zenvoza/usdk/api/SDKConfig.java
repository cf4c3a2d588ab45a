package com.zenvoza.usdk.api;

/**
 * SDK初始化相关的标志开关, 由游戏传给 {@link ZenvoZaSDK#init(SDKConfig, IEventHandler)}.
 * 当前的插件不读取其中的任何开关, SDK只保存它 ({@link ZenvoZaSDK#getSDKConfig()}).
 */
public class SDKConfig {
}
