/*
 * Read-only game record grouping a name, icon and guide string with its RoleBean list. The list
 * stays null when absent, so check before iterating.
 */
package com.netease.amj.bean;

import java.util.List;

public class RoleGameBean {

    private String id;
    private String name;
    private String icon;
    private String guide;
    private List<RoleBean> roles;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGuide() {
        return guide;
    }

    public List<RoleBean> getRoles() {
        return roles;
    }
}
