/*
 * Read-only record holding two status values, kept as strings rather than numbers.
 */
package com.netease.amj.bean;

public class FuDaiBean {

    private String status;
    private String gameLoginStatus;

    public String getStatus() {
        return status;
    }

    public String getGameLoginStatus() {
        return gameLoginStatus;
    }
}
