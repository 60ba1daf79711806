/*
 * Read-only session record holding the ssn string, nickname, icon URL and invitation code, plus
 * numeric ids. userId is a long while aid and iaid are ints, and each reads 0 when the answer
 * omits it.
 */
package com.netease.amj.bean;

public class SsnInfoBean {

    private String ssn;
    private String nickname;
    private String iconUrl;
    private long userId;
    private int aid;
    private int iaid;
    private String invitationCode;

    public String getSsn() {
        return ssn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getUserId() {
        return userId;
    }

    public int getAid() {
        return aid;
    }

    public int getIaid() {
        return iaid;
    }

    public String getInvitationCode() {
        return invitationCode;
    }
}
