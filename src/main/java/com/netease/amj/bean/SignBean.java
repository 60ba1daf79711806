package com.netease.amj.bean;

import java.util.List;

/**
 * Payload of api/points/info: the points balance, the sign-in streak, and one signList entry per
 * day.
 */
public class SignBean {

    private int aid;
    private int points;
    /**
     * Held as a long so timestamp-sized values do not overflow an int.
     */
    private long signTime;
    private int signDays;
    private String invitationCode;
    /**
     * Read through isTodayIsSign, the is-prefixed getter used for booleans.
     */
    private boolean todayIsSign;
    private int diamonds;
    private List<SignListBean> signList;


    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public boolean isTodayIsSign() {
        return todayIsSign;
    }

    public void setTodayIsSign(boolean todayIsSign) {
        this.todayIsSign = todayIsSign;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public List<SignListBean> getSignList() {
        return signList;
    }

    public void setSignList(List<SignListBean> signList) {
        this.signList = signList;
    }

    /**
     * One day of the sign-in cycle. In the sample, day 1 rewards 5 with signFlag 0 and signTime 0.
     */
    public static class SignListBean {
        /**
         * day : 1
         * reward : 5
         * signFlag : 0
         * signTime : 0
         */

        private int day;
        private int reward;
        /**
         * signFlag is an int code; the sample shows 0 for a day not yet signed.
         */
        private int signFlag;
        private long signTime;
        /**
         * superDog is not in the sample, so it stays 0 when the key is missing.
         */
        private int superDog;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getSignFlag() {
            return signFlag;
        }

        public void setSignFlag(int signFlag) {
            this.signFlag = signFlag;
        }

        public long getSignTime() {
            return signTime;
        }

        public void setSignTime(long signTime) {
            this.signTime = signTime;
        }

        public int getSuperDog() {
            return superDog;
        }

        public void setSuperDog(int superDog) {
            this.superDog = superDog;
        }
    }

}
