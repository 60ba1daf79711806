package com.netease.amj.bean;

/**
 * Result of the capsule draw; rw and url are taken straight from the response.
 */
public class GiftBean {
    /**
     * rw : true
     * url :
     */

    private boolean rw;
    private String url;

    public boolean isRw() {
        return rw;
    }

    public void setRw(boolean rw) {
        this.rw = rw;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
