/*
 * Read-only post record with text, a creation time string and a list of image strings that is null
 * when absent.
 */
package com.netease.amj.bean;

import java.util.List;

public class FriendBean {

    private String cont;
    private String createTime;
    private List<String> imgs;

    public String getCont() {
        return cont;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
