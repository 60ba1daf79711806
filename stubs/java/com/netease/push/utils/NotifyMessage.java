// Stand-in for the maker's push SDK, which is not served: only the members this app calls.
package com.netease.push.utils;

public class NotifyMessage {

    private final String ext;

    public NotifyMessage(String ext) {
        this.ext = ext;
    }

    /**
     * The JSON extra text the message was built with.
     */
    public String getExt() {
        return ext;
    }
}
