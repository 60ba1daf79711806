/*
 * Read-only record with one points value, kept as a string.
 */
package com.netease.amj.bean;

public class ExchangeCodeBean {

    private String points;

    public String getPoints() {
        return points;
    }
}
