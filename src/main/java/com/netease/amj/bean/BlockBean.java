/*
 * Block item with an id, name, icon, draw count and reward flag from parsing. Only the reward flag
 * and the bitmap made on the device can be changed.
 */
package com.netease.amj.bean;

import android.graphics.Bitmap;

public class BlockBean {

    private int id;
    private String name;
    private String icon;
    private int drawTimes;
    private boolean rewardStatus;
    /**
     * Decoded on the device from icon; not part of the JSON.
     */
    private transient Bitmap bitmap;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getDrawTimes() {
        return drawTimes;
    }

    public boolean isRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(boolean rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Being transient, this field is skipped by Gson, so the bitmap is null after every parse
     * until it is set again.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
