package com.netease.amj.bean;

/**
 * Returned by both login endpoints, login and loginOne.
 */
public class LoginBean {
    /**
     * signKey :
     * ssnInfo :
     * userInfo : {}
     */

    private String signKey;
    private String accountSecToken;
    private UserInfoBean userInfo;
    /**
     * The key read is ssnInfo, though its accessors are named getSsnInfoBean and setSsnInfoBean.
     * Renaming the field changes which key is read.
     */
    private SsnInfoBean ssnInfo;

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getAccountSecToken() {
        return accountSecToken;
    }

    public void setAccountSecToken(String accountSecToken) {
        this.accountSecToken = accountSecToken;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public SsnInfoBean getSsnInfoBean() {
        return ssnInfo;
    }

    public void setSsnInfoBean(SsnInfoBean ssnInfo) {
        this.ssnInfo = ssnInfo;
    }
}
