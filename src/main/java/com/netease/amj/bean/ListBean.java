/*
 * Wraps one page of items; data is null, not empty, when the answer omits it.
 */
package com.netease.amj.bean;

import java.util.List;

/**
 * One page of a paged list (page/limit query parameters).
 */
public class ListBean<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
