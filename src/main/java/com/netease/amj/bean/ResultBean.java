/*
 * Generic wrapper whose data Gson parses into T. code is text, so compare it as a string, and data
 * may be null when absent.
 */
package com.netease.amj.bean;

/**
 * Envelope of every api/ answer: code "200" means success, then data holds the payload.
 */
public class ResultBean<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
