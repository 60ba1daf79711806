// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.loginapi.expose;

public class OnePassLoginTicket {

    private final String mobile;
    private final String ticket;

    public OnePassLoginTicket(String mobile, String ticket) {
        this.mobile = mobile;
        this.ticket = ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTicket() {
        return ticket;
    }
}
