/*
 * Holds one role's data (account, server, role, level, recharge level and an extra string) for
 * reports such as login, role creation, entering the game, level-up or exit. Every field is set
 * once in the constructor and read back through getters. The constructor copies deviceCode from
 * the SDK's base info; channel and reserved keep their empty defaults.
 */
package com.bratevio.sdk.inner.base;

import com.bratevio.sdk.inner.platform.ControlCenter;

/**
 * 角色数据（进入游戏、创建角色、升级等）
 */
public class EnterGameBean {
    /**
     * Event kinds 1 to 5 are plain ints kept beside the bean, and no field of the bean records
     * which one applies.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;//升级
    public static final int TYPE_EXIT_GAME = 5;

    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rechargeLevel;
    private String reserved = "";
    private String channel = "";
    private String deviceCode = "";
    private String extendStr = "";


    /**
     * Levels arrive as strings and are stored as given, so nothing here checks a range or parses a
     * number.
     */
    public EnterGameBean(String uid, String serverId, String serverName,
                         String roleId, String roleName, String roleLevel, String rechargeLevel, String extendStr) {
        super();
        this.uid = uid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.rechargeLevel = rechargeLevel;
        // Reads ControlCenter's base info while the bean is being built, so that base info must
        // already exist before any bean is created; the value then stays fixed.
        this.deviceCode = ControlCenter.getInstance().getGameData().androidId;
        this.extendStr = extendStr;
    }

    public String getExtendStr() {
        return extendStr;
    }

    public String getRechargeLevel() {
        return rechargeLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // This text is for logs only, and its keys (serverID, roleLV, rechargeLV, device_Code) are
        // spelled differently from the field names.
        return "EnterGameBean{" +
                "uid='" + uid + '\'' +
                ", serverID='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLV='" + roleLevel + '\'' +
                ", rechargeLV='" + rechargeLevel + '\'' +
                ", channel='" + channel + '\'' +
                ", device_Code='" + deviceCode + '\'' +
                ", extendstr='" + extendStr + '\'' +
                '}';
    }
}
