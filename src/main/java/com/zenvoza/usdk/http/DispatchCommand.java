package com.zenvoza.usdk.http;

import com.zenvoza.usdk.a.NetInterface;
import com.zenvoza.usdk.base.BaseCallback;
import com.zenvoza.usdk.base.BaseParams;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.d.PreferenceStorage;
import com.zenvoza.usdk.util.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 向sdk接口地址(NetInterface.getSdkUrl())发送的一个命令. 应答与接口列表的格式相同:
 * 加密的JSON数组, 每项有 cmd, code, message, data; 本命令那一项的 code 为1即成功.
 */
public class DispatchCommand extends BaseCallback<BaseResponse> {

    /** 校验第三方登录的token, data: uniquekey, token */
    public static final int CMD_TOKEN_VERIFY = 601;
    /** 申请订单号, data: orderid */
    public static final int CMD_ORDER_ID = 602;

    private final int cmd;
    private JSONObject data;

    private DispatchCommand(int cmd) {
        this.cmd = cmd;
    }

    /**
     * 发送命令, 把结果写入 result 并返回该项的 data(没有时为null). 一个地址联网出错时
     * (它已被移到最后)改用下一个已保存的地址, 全部出错时抛出异常. 不可在主线程中调用.
     */
    public static JSONObject send(int cmd, Hashtable<String, Object> params, BaseResponse result)
            throws IOException {
        params.put("cmd", cmd);
        DispatchCommand callback = new DispatchCommand(cmd);
        for (int left = Math.max(1, PreferenceStorage.getInstance().getSdkUrls().size()); ; left--) {
            try {
                HttpExecutor.execute(new BaseParams(NetInterface.getSdkUrl(), params), callback);
                break;
            } catch (IOException e) {
                if (left <= 1) {
                    throw e;
                }
            }
        }
        callback.onResponse(result);
        return callback.data;
    }

    @Override
    protected void onResponse(BaseResponse result, String response) {
        result.setSuccess(false);
        try {
            JSONArray entries = new JSONArray(CryptoUtils.decrypt(
                    response.replace("\r\n", "").replace("\n", ""), CryptoUtils.KEY));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.getInt("cmd") == cmd) {
                    result.setSuccess(entry.getInt("code") == 1);
                    result.setMsg(entry.optString("message"));
                    data = entry.optJSONObject("data");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
