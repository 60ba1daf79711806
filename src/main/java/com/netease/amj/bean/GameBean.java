/*
 * Read-only game record from an answer: identity, download links and state, reservation details,
 * group lists and banner images. Nearly every value is a string. Only the two reservation fields
 * can be changed after parsing.
 */
package com.netease.amj.bean;

import java.util.List;

public class GameBean {

    private String id;
    private String name;
    private String icon;
    private String pg;
    private String dlLink;
    /**
     * Status values are strings, so they are compared as text, and a missing key reads null.
     */
    private String dlStatus;
    private String type;
    /**
     * One string rather than a list, so splitting it into separate tags is left to the caller.
     */
    private String tags;
    private String gameDesc;
    private String bgImg;
    /**
     * Writable, unlike the other fields, so reservation state can be updated on this object in
     * place.
     */
    private String reserveStatus;
    private String reserve;
    /**
     * Counts arrive as strings and need parsing before any arithmetic.
     */
    private String downloadNum;
    private String reserveNum;
    private String reserveCg;
    private String reserveListImg;
    private String reserveBgimg;
    /**
     * Kept as the string sent, not as a parsed date or timestamp.
     */
    private String openServerTime;
    private String reserveCalendarTitle;
    private String reserveCalendarDesc;
    /**
     * Both lists use GroupBean and are null when the answer omits them, so check before iterating.
     */
    private List<GroupBean> qqList;
    private List<GroupBean> wxList;
    /**
     * Null when absent, and an empty list is also possible, so check both before showing banners.
     */
    private List<String> bannerImgs;
    private String dlStatus0Img;
    private String dlStatus1Img;
    private String xzqPg;
    private String xzqDllink;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPg() {
        return pg;
    }

    public String getDlLink() {
        return dlLink;
    }

    public String getDlStatus() {
        return dlStatus;
    }

    public String getType() {
        return type;
    }

    public String getTags() {
        return tags;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getReserveStatus() {
        return reserveStatus;
    }

    public void setReserveStatus(String reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public String getReserveNum() {
        return reserveNum;
    }

    public String getReserveCg() {
        return reserveCg;
    }

    public String getReserveListImg() {
        return reserveListImg;
    }

    public String getReserveBgimg() {
        return reserveBgimg;
    }

    public String getOpenServerTime() {
        return openServerTime;
    }

    public String getReserveCalendarTitle() {
        return reserveCalendarTitle;
    }

    public String getReserveCalendarDesc() {
        return reserveCalendarDesc;
    }

    public List<GroupBean> getQqList() {
        return qqList;
    }

    public List<GroupBean> getWxList() {
        return wxList;
    }

    public List<String> getBannerImgs() {
        return bannerImgs;
    }

    public String getDlStatus0Img() {
        return dlStatus0Img;
    }

    public String getDlStatus1Img() {
        return dlStatus1Img;
    }

    public String getXzqPg() {
        return xzqPg;
    }

    public String getXzqDllink() {
        return xzqDllink;
    }
}
