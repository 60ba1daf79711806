/*
 * One configuration entry: a key and its value, both strings and read-only after parsing.
 */
package com.netease.amj.bean;

public class ConfigBean {

    private String confKey;
    private String value;

    public String getConfKey() {
        return confKey;
    }

    public String getValue() {
        return value;
    }
}
