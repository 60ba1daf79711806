/*
 * Read-only task record with a name and numeric id, times and dayMax fields that read 0 when
 * missing.
 */
package com.netease.amj.bean;

public class TaskBean {

    private int id;
    private String name;
    private int times;
    private int dayMax;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTimes() {
        return times;
    }

    public int getDayMax() {
        return dayMax;
    }
}
