package com.zenvoza.usdk.api;

/**
 * 支付参数: 金额与扩展字段, 以及角色与服务器(同 GameInfo). serverPayData 由SDK填入服务器下发的订单号.
 */
public class PayParams extends GameInfo {

    private int price;
    private String ext1;
    private String ext2;
    private String serverPayData;
    private String flagMsg;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRoleName() {
        return getRoldName();
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }
}
