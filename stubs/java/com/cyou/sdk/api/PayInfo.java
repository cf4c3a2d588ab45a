// Stand-in for the CYou SDK (sign-in and billing service, not shipped here): an order to pay.
package com.cyou.sdk.api;

public class PayInfo {
    String orderId, serverId, serverName, roleId, roleName, roleLevel, ext1, ext2;
    int money;

    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setMoney(int money) { this.money = money; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setExt1(String ext1) { this.ext1 = ext1; }
    public void setExt2(String ext2) { this.ext2 = ext2; }
    public String getOrderId() { return orderId; }
    public int getMoney() { return money; }
}
