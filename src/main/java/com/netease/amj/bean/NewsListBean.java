/*
 * Wraps a list of articles: succ tells whether the call worked, and result holds one entry per
 * article with code, title, url, image URL and show time.
 */
package com.netease.amj.bean;

import java.util.List;

/**
 * Answer of the news list (NewsApi, not wrapped in ResultBean).
 */
public class NewsListBean {

    private boolean succ;
    /**
     * Null when the answer omits it, so check succ and null before iterating.
     */
    private List<NewsResultBean> result;

    public boolean isSucc() {
        return succ;
    }

    public List<NewsResultBean> getResult() {
        return result;
    }

    public static class NewsResultBean {

        private String code;
        private String title;
        private String url;
        private String imageUrl;
        private String showtime;
        /**
         * Placeholder drawable chosen on the device.
         */
        private int resId;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getShowtime() {
            return showtime;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }
}
