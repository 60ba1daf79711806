/*
 * Immutable error record built on the device from a code, a message and a url; the constructor
 * fixes all three and there are no setters.
 */
package com.netease.amj.bean;

public class ErrorBean {

    private String code;
    private String msg;
    private String url;

    public ErrorBean(String code, String msg, String url) {
        this.code = code;
        this.msg = msg;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
