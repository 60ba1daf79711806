/*
 * Read-only group entry used in GameBean's lists; it is Serializable, so it can be put into an
 * Intent or Bundle.
 */
package com.netease.amj.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {

    private String name;
    private String img;
    private String qq;
    private String key;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getQq() {
        return qq;
    }

    public String getKey() {
        return key;
    }
}
