/*
 * Read-only card record: ids, status values and times are all kept as the strings that were
 * delivered. It also holds the nested goods and two role-binding flags.
 */
package com.netease.amj.bean;

public class CardBean {

    private String id;
    private String gameid;
    private String type;
    private String status;
    /**
     * Status fields are strings, so callers compare them as text, not numbers.
     */
    private String gglStatus;
    private String rewardStatus;
    private String srcIcon;
    private String srcDesc;
    private String cont;
    private String fudaiExcode;
    /**
     * Times stay strings, so any comparison or formatting needs parsing first.
     */
    private String issueTime;
    private String expireTime;
    private String useTime;
    /**
     * Parsed into GoodsBean; null when the answer has no goods object.
     */
    private GoodsBean goods;
    /**
     * These primitive flags read false when the answer omits them.
     */
    private boolean bindRole;
    private boolean accountBindRole;

    public String getId() {
        return id;
    }

    public String getGameid() {
        return gameid;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getGglStatus() {
        return gglStatus;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public String getSrcIcon() {
        return srcIcon;
    }

    public String getSrcDesc() {
        return srcDesc;
    }

    public String getCont() {
        return cont;
    }

    public String getFudaiExcode() {
        return fudaiExcode;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public boolean isBindRole() {
        return bindRole;
    }

    public boolean isAccountBindRole() {
        return accountBindRole;
    }
}
