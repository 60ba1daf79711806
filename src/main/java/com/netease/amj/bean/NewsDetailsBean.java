/*
 * Wraps one article: succ tells whether the call worked, and result carries the title, image URL
 * and body.
 */
package com.netease.amj.bean;

/**
 * Answer of the news detail (NewsApi, not wrapped in ResultBean).
 */
public class NewsDetailsBean {

    private boolean succ;
    private ResultBean result;

    public boolean isSucc() {
        return succ;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Being static and nested, it can be created by Gson without an outer instance. Inside this
     * file its name hides the top-level ResultBean.
     */
    public static class ResultBean {

        private String title;
        private String imageUrl;
        /**
         * HTML body of the article.
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getContent() {
            return content;
        }
    }
}
