/*
 * Read-only order record. createTime is a long, unlike the string times in other records, and
 * reads 0 when absent.
 */
package com.netease.amj.bean;

public class RewardOrdersBean {

    private String name;
    private String icon;
    private String statusDesc;
    private long createTime;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public long getCreateTime() {
        return createTime;
    }
}
