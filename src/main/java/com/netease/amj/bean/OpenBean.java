/*
 * Read-only record of an image, link, name, showSecond, status and type, all strings; showSecond
 * needs parsing before it can be used as a number.
 */
package com.netease.amj.bean;

public class OpenBean {

    private String img;
    private String link;
    private String name;
    private String showSecond;
    private String status;
    private String type;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getShowSecond() {
        return showSecond;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
