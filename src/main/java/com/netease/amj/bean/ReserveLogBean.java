/*
 * Read-only record holding a single avatar string and nothing else.
 */
package com.netease.amj.bean;

public class ReserveLogBean {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
