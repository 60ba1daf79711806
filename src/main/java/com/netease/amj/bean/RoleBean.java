/*
 * Read-only role entry listed in RoleGameBean, with an id, a role name and a roleKey, all strings.
 */
package com.netease.amj.bean;

public class RoleBean {

    private String id;
    private String roleName;
    private String roleKey;

    public String getId() {
        return id;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleKey() {
        return roleKey;
    }
}
