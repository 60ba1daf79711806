/*
 * Read-only entry pairing a nickname with an info text, both strings.
 */
package com.netease.amj.bean;

public class GiftNewsBean {

    private String nickname;
    private String info;

    public String getNickname() {
        return nickname;
    }

    public String getInfo() {
        return info;
    }
}
