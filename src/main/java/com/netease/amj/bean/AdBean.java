package com.netease.amj.bean;

import java.util.List;

//广告
public class AdBean {
    /**
     * Field names must match the keys of the ad list response.
     */
    public List<OpenBean>gameBanners;//游戏列表
    public OpenBean appOpenPage;//homePage--sdk
}
