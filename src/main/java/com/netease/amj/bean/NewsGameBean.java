/*
 * Immutable name and id pair, set once through the constructor and exposed only through getters.
 */
package com.netease.amj.bean;

public class NewsGameBean {

    private String name;
    private String id;

    public NewsGameBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
