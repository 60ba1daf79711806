/*
 * Read-only goods record nested in CardBean: a name, an image and two separate type strings, type
 * and giftType.
 */
package com.netease.amj.bean;

public class GoodsBean {

    private String name;
    private String img;
    private String type;
    private String giftType;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getGiftType() {
        return giftType;
    }
}
