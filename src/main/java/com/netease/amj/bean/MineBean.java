package com.netease.amj.bean;

public class MineBean {
    /**
     * gameRole : {"gameId":"","hidden":true,"roleId":"","roleName":"","serverId":"","serverName":""}
     * points : 1041157038
     * kfqq : {"groupLink":"","groupName":"","groupNumber":""}
     * userInfo : {"defRole":{...},"game":"未绑定游戏","points":"0","userIcon":"","userName":""}
     * orderFreezeCount :
     * orderNotUseCount :
     */

    private RoleBean gameRole;
    /**
     * points arrives as a string (sample 1041157038), so parse it before doing any arithmetic.
     */
    private String points;
    private GroupBean kfqq;
    /**
     * The order counts are strings too, and they can be empty, as in the sample.
     */
    private String orderFreezeCount;
    private String orderNotUseCount;
    /**
     * Typed SsnInfoBean, the same type LoginBean uses for ssnInfo. The sample holds defRole, game,
     * points, userIcon and userName.
     */
    private SsnInfoBean userInfo;

    public RoleBean getGameRole() {
        return gameRole;
    }

    public void setGameRole(RoleBean gameRole) {
        this.gameRole = gameRole;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public GroupBean getKfqq() {
        return kfqq;
    }

    public void setKfqq(GroupBean kfqq) {
        this.kfqq = kfqq;
    }

    public String getOrderFreezeCount() {
        return orderFreezeCount;
    }

    public void setOrderFreezeCount(String orderFreezeCount) {
        this.orderFreezeCount = orderFreezeCount;
    }

    public String getOrderNotUseCount() {
        return orderNotUseCount;
    }

    public void setOrderNotUseCount(String orderNotUseCount) {
        this.orderNotUseCount = orderNotUseCount;
    }

    public SsnInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SsnInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
