package com.netease.amj.bean;

import java.util.List;

/**
 * Payload of api/reserve/info: reservation page content, the game, tasks and reward records.
 */
public class ReserveInfoBean {
    /**
     * reserveDesc :
     * reserveBgimg :
     * reserveCg :
     * status : 1
     * reserveStartTime : 2020-04-01
     * reserveNum : 0
     * wishStatus : 0
     * gameConfig : {...}
     */

    private String reserveDesc;
    private String reserveBgimg;
    private String reserveCg;
    /**
     * status and wishStatus are int codes (sample status 1, wishStatus 0).
     */
    private int status;
    /**
     * A yyyy-MM-dd date string, not a timestamp, so parse it before comparing.
     */
    private String reserveStartTime;
    /**
     * A count, but it is held as a string (sample 0).
     */
    private String reserveNum;
    private int wishStatus;
    /**
     * Reuses GameBean, the type returned by the game list and detail endpoints.
     */
    private GameBean gameConfig;
    /**
     * Not in the sample above, but read from the same response, and 0 when absent.
     */
    private int helpDrawCount;
    private List<RewardOrdersBean> rewardOrders;
    /**
     * Latest claim records, shown so the list always has recent claimers.
     */
    private List<ReserveLogBean> zlRecords;//最新.总会有人领取

    //任务列表
    private List<TaskBean> tasks;

    public List<RewardOrdersBean> getRewardOrders() {
        return rewardOrders;
    }

    public void setRewardOrders(List<RewardOrdersBean> rewardOrders) {
        this.rewardOrders = rewardOrders;
    }

    public List<ReserveLogBean> getZlRecords() {
        return zlRecords;
    }

    public void setZlRecords(List<ReserveLogBean> zlRecords) {
        this.zlRecords = zlRecords;
    }

    public int getHelpDrawCount() {
        return helpDrawCount;
    }

    public void setHelpDrawCount(int helpDrawCount) {
        this.helpDrawCount = helpDrawCount;
    }

    public String getReserveDesc() {
        return reserveDesc;
    }

    public void setReserveDesc(String reserveDesc) {
        this.reserveDesc = reserveDesc;
    }

    public String getReserveBgimg() {
        return reserveBgimg;
    }

    public void setReserveBgimg(String reserveBgimg) {
        this.reserveBgimg = reserveBgimg;
    }

    public String getReserveCg() {
        return reserveCg;
    }

    public void setReserveCg(String reserveCg) {
        this.reserveCg = reserveCg;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public void setReserveStartTime(String reserveStartTime) {
        this.reserveStartTime = reserveStartTime;
    }

    public String getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(String reserveNum) {
        this.reserveNum = reserveNum;
    }

    public int getWishStatus() {
        return wishStatus;
    }

    public void setWishStatus(int wishStatus) {
        this.wishStatus = wishStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GameBean getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(GameBean gameConfig) {
        this.gameConfig = gameConfig;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }

}
