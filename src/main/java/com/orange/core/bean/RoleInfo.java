/*
 * Plain holder of the role data the game reports to the SDK. Besides setters and getters it offers
 * a URL-encoded role name and a toString that prints every field.
 */
package com.orange.core.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 角色信息
 */
public class RoleInfo {
    private String platformUId;
    /**
     * Null until setRoleType is called; the example game never sets it.
     */
    private RoleType roleType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private long roleCTime;

    public String getPlatformUId() {
        return platformUId;
    }

    public void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 角色名按UTF-8进行URL编码
     */
    public String getRoleNameURLEncode() {
        try {
            // Null becomes an empty string. Otherwise the name is UTF-8 percent encoded: a space
            // becomes + and each non-ASCII byte becomes %XX, so a three-byte character becomes
            // nine characters.
            return roleName == null ? "" : URLEncoder.encode(roleName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch, which returns the raw name, is not
            // reached in practice.
            return roleName;
        }
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * A plain long with no unit check; the example game passes seconds.
     */
    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    @Override
    public String toString() {
        return "RoleInfo{platformUId=" + platformUId + ", roleType=" + roleType + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", roleCTime=" + roleCTime + "}";
    }
}
