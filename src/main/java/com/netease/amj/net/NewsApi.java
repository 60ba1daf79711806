package com.netease.amj.net;

import com.netease.amj.bean.NewsDetailsBean;
import com.netease.amj.bean.NewsListBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paths start with '/', so Retrofit resolves them from the host root and drops any path in the
 * base URL.
 */
public interface NewsApi {
    /**
     * Returns the bean directly, not ResultBean, so RxSubscribe cannot observe these calls.
     */
    @GET("/news/outer/newsdetail.do")
    Observable<NewsDetailsBean> newsDetails(@Query("code") String code);

    /**
     * NWtest-攻城狮;首页-攻城狮;清态女孩
     * 145:天天新鲜事,146:热点资讯等新闻首页
     *
     * @param start start
     * @param limit limit
     */
    @GET("/news/outer/newslist.do")
    Observable<NewsListBean> newslist(@Query("contentkind") String contentkind,
                                      @Query("start") int start,
                                      @Query("limit") int limit);
}
