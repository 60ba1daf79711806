/*
 * Read-only record parsed from one answer into flat fields: status and counts, colour strings,
 * image strings, a tips list and its font colour. Nothing is converted here, and every value stays
 * the text the answer sent.
 */
package com.netease.amj.bean;

import java.util.List;

/**
 * Look of one game's download page: colours are "#RRGGBB" strings, images are URLs.
 */
public class DownloadUIBean {

    private String status;
    /**
     * installNum, fileSize and num are strings, so any arithmetic or sorting on them needs parsing
     * first, and non-numeric text must be expected.
     */
    private String installNum;
    private String fileSize;
    private String num;
    private String bannerDirection;
    /**
     * A string flag, not a boolean, so it is compared as text, and a missing key reads null rather
     * than false.
     */
    private String loginGameRewardFlag;
    private String color1;
    private String color2;
    private String color3;
    private String color4;
    private String color5;
    private String color6;
    private String color7;
    private String color8;
    private String color9;
    /**
     * Numbering jumps from color9 to color13. No color10 to color12 fields exist, so Gson ignores
     * those keys if the answer sends them.
     */
    private String color13;
    private String color14;
    private String color15;
    private String color16;
    private String color17;
    /**
     * Image fields hold the strings as sent; an empty or null value is passed through unchanged.
     */
    private String bgimg;
    private String copyrightImg;
    private String rewardTitleImg;
    private String gameDescTitleImg;
    private String rewardGoodsImg;
    private String rewardBgImg;
    /**
     * Three separate button image fields, numbered 1 to 3, each read on its own.
     */
    private String getRewardBut1;
    private String getRewardBut2;
    private String getRewardBut3;
    /**
     * Only processimg0 and processimg2 exist, and their lowercase "img" differs from
     * processGetImg0. Answer keys must match this exact casing for Gson to fill these fields.
     */
    private String processimg0;
    private String processimg2;
    private String processGetImg0;
    private String processGetImg1;
    /**
     * Four separate fields rather than a list, so adding a fifth background means a new field and
     * a new getter.
     */
    private String tipsBgImg1;
    private String tipsBgImg2;
    private String tipsBgImg3;
    private String tipsBgImg4;
    /**
     * Null when the answer omits it; check before iterating, since Gson does not put in an empty
     * list.
     */
    private List<String> tipsList;
    private String tipsFontColor;

    public String getStatus() {
        return status;
    }

    public String getInstallNum() {
        return installNum;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getNum() {
        return num;
    }

    public String getBannerDirection() {
        return bannerDirection;
    }

    public String getLoginGameRewardFlag() {
        return loginGameRewardFlag;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }

    public String getColor3() {
        return color3;
    }

    public String getColor4() {
        return color4;
    }

    public String getColor5() {
        return color5;
    }

    public String getColor6() {
        return color6;
    }

    public String getColor7() {
        return color7;
    }

    public String getColor8() {
        return color8;
    }

    public String getColor9() {
        return color9;
    }

    public String getColor13() {
        return color13;
    }

    public String getColor14() {
        return color14;
    }

    public String getColor15() {
        return color15;
    }

    public String getColor16() {
        return color16;
    }

    public String getColor17() {
        return color17;
    }

    public String getBgimg() {
        return bgimg;
    }

    public String getCopyrightImg() {
        return copyrightImg;
    }

    public String getRewardTitleImg() {
        return rewardTitleImg;
    }

    public String getGameDescTitleImg() {
        return gameDescTitleImg;
    }

    public String getRewardGoodsImg() {
        return rewardGoodsImg;
    }

    public String getRewardBgImg() {
        return rewardBgImg;
    }

    public String getGetRewardBut1() {
        return getRewardBut1;
    }

    public String getGetRewardBut2() {
        return getRewardBut2;
    }

    public String getGetRewardBut3() {
        return getRewardBut3;
    }

    public String getProcessimg0() {
        return processimg0;
    }

    public String getProcessimg2() {
        return processimg2;
    }

    public String getProcessGetImg0() {
        return processGetImg0;
    }

    public String getProcessGetImg1() {
        return processGetImg1;
    }

    public String getTipsBgImg1() {
        return tipsBgImg1;
    }

    public String getTipsBgImg2() {
        return tipsBgImg2;
    }

    public String getTipsBgImg3() {
        return tipsBgImg3;
    }

    public String getTipsBgImg4() {
        return tipsBgImg4;
    }

    public List<String> getTipsList() {
        return tipsList;
    }

    public String getTipsFontColor() {
        return tipsFontColor;
    }
}
