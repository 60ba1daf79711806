/*
 * Read-only version record with update text and a url. updateType is a primitive int, so a missing
 * value reads 0, not 1.
 */
package com.netease.amj.bean;

/**
 * One app version: id is the version code; updateType 1 means the update cannot be refused.
 */
public class FeaturesBean {

    private int id;
    private int updateType;
    private String updateInfo;
    private String url;

    public int getId() {
        return id;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getUrl() {
        return url;
    }
}
