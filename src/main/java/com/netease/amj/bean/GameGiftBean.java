/*
 * Read-only gift record with an id, a name and an image string.
 */
package com.netease.amj.bean;

public class GameGiftBean {

    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
