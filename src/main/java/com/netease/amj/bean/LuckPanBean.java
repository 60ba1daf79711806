package com.netease.amj.bean;

import java.util.List;

//抽奖面板
public class LuckPanBean {
    /**
     * dayTimes is the game's daily draw allowance. reserveDrawTimes is the draw count left over
     * from the user's reservation.
     */
    private int dayTimes;
    /**
     * expire marks the twelve o'clock cutoff noted on the draw endpoints.
     */
    private int expire;
    private int reserveDrawTimes;
    private List<BlockBean> blocks;

    public int getDayTimes() {
        return dayTimes;
    }

    public void setDayTimes(int dayTimes) {
        this.dayTimes = dayTimes;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getReserveDrawTimes() {
        return reserveDrawTimes;
    }

    public void setReserveDrawTimes(int reserveDrawTimes) {
        this.reserveDrawTimes = reserveDrawTimes;
    }

    public List<BlockBean> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<BlockBean> blocks) {
        this.blocks = blocks;
    }
}
