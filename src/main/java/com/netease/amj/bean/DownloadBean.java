/*
 * Mutable download record: every field has a setter, so it can be filled on the device as well as
 * parsed from an answer.
 */
package com.netease.amj.bean;

public class DownloadBean {

    private String id;
    private String name;
    private String icon;
    private String pg;
    private String link;
    /**
     * This is a primitive int, so it reads 0 until setTaskId is called; there is no null state.
     */
    private int taskId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPg() {
        return pg;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
