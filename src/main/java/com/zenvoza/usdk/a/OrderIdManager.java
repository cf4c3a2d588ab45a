package com.zenvoza.usdk.a;

import android.app.Activity;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.http.DispatchCommand;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * 支付前向服务器申请订单号.
 */
public class OrderIdManager {

    private static final OrderIdManager INSTANCE = new OrderIdManager();

    public static OrderIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在后台线程中申请订单号, 放入 payParams 的 serverPayData, 然后在主线程中调用插件的 pay.
     * 申请失败时游戏收到支付失败.
     */
    public void pay(final Activity activity, final PayParams payParams) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String msg;
                try {
                    UserInfo user = SdkContext.getCurrentUser();
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("appid", AbsSDKPlugin.getAppId());
                    params.put("userid", user == null ? "" : user.getUserId());
                    params.put("price", payParams.getPrice());
                    params.put("serverid", String.valueOf(payParams.getServerId()));
                    params.put("roleid", String.valueOf(payParams.getRoleId()));
                    BaseResponse resp = new BaseResponse();
                    JSONObject data = DispatchCommand.send(DispatchCommand.CMD_ORDER_ID, params, resp);
                    String orderId = data == null ? "" : data.optString("orderid");
                    if (resp.isSuccess() && orderId.length() > 0) {
                        payParams.setServerPayData(orderId);
                        SdkDispatcher.post(new Runnable() {

                            @Override
                            public void run() {
                                SdkContext.getSdkPlugin().pay(activity, payParams);
                            }
                        });
                        return;
                    }
                    msg = resp.getRespMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "order id: " + e.getMessage();
                }
                AbsSDKPlugin.notifyPayFailed(msg);
            }
        }).start();
    }
}
