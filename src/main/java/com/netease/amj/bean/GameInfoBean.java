/*
 * Holds the details of one game as plain mutable fields, each read and written through a matching
 * getter and setter that adds no checks or conversion.
 */
package com.netease.amj.bean;

import java.util.List;

/**
 * @Description 游戏详情
 */
public class GameInfoBean {

    /**
     * points  品质
     */
    private String points;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * Every String field here, like points above, stays null until its setter runs; nothing trims,
     * validates or parses them, so a download status or test time is kept exactly as given.
     */
    private String gameName;
    private String gameDlApkUrl;
    private String gameDlStatus;
    private String gameOpenTestTime;
    /**
     * A primitive, so it reads false rather than null when never set.
     */
    private boolean gameOpenTestTip;
    private String gameAppPkgName;
    private List<GroupBean> qqlist;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameDlApkUrl() {
        return gameDlApkUrl;
    }

    public void setGameDlApkUrl(String gameDlApkUrl) {
        this.gameDlApkUrl = gameDlApkUrl;
    }

    public String getGameDlStatus() {
        return gameDlStatus;
    }

    public void setGameDlStatus(String gameDlStatus) {
        this.gameDlStatus = gameDlStatus;
    }

    public String getGameOpenTestTime() {
        return gameOpenTestTime;
    }

    public void setGameOpenTestTime(String gameOpenTestTime) {
        this.gameOpenTestTime = gameOpenTestTime;
    }

    public boolean isGameOpenTestTip() {
        return gameOpenTestTip;
    }

    public void setGameOpenTestTip(boolean gameOpenTestTip) {
        this.gameOpenTestTip = gameOpenTestTip;
    }

    public String getGameAppPkgName() {
        return gameAppPkgName;
    }

    public void setGameAppPkgName(String gameAppPkgName) {
        this.gameAppPkgName = gameAppPkgName;
    }

    public List<GroupBean> getQqlist() {
        return qqlist;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through getQqlist,
     * and null is accepted.
     */
    public void setQqlist(List<GroupBean> qqlist) {
        this.qqlist = qqlist;
    }
}
