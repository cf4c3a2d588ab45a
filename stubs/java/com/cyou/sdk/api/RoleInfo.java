// Stand-in for the CYou SDK (sign-in and billing service, not shipped here): the player's role.
package com.cyou.sdk.api;

public class RoleInfo {
    String roleId, roleName, roleLevel, serverId, serverName;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleName() { return roleName; }
}
