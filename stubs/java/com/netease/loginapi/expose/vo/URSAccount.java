// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.loginapi.expose.vo;

public class URSAccount {

    private final String token;
    private final String ssn;

    public URSAccount(String token, String ssn) {
        this.token = token;
        this.ssn = ssn;
    }

    public String getToken() {
        return token;
    }

    public String getSSN() {
        return ssn;
    }
}
