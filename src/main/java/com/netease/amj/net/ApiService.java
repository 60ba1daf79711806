package com.netease.amj.net;

import com.netease.amj.bean.AdBean;
import com.netease.amj.bean.AddressBean;
import com.netease.amj.bean.BlockBean;
import com.netease.amj.bean.CardBean;
import com.netease.amj.bean.ConfigBean;
import com.netease.amj.bean.DownloadUIBean;
import com.netease.amj.bean.ExchangeCodeBean;
import com.netease.amj.bean.FeaturesBean;
import com.netease.amj.bean.FriendBean;
import com.netease.amj.bean.FuDaiBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.bean.GameGiftBean;
import com.netease.amj.bean.GameInfoBean;
import com.netease.amj.bean.GiftBean;
import com.netease.amj.bean.GiftNewsBean;
import com.netease.amj.bean.ListBean;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.bean.LuckPanBean;
import com.netease.amj.bean.MineBean;
import com.netease.amj.bean.OpenBean;
import com.netease.amj.bean.RWCodeBean;
import com.netease.amj.bean.ReserveInfoBean;
import com.netease.amj.bean.ResultBean;
import com.netease.amj.bean.RoleGameBean;
import com.netease.amj.bean.SignBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints wrapped in ResultBean, so RxSubscribe can check the code before data is used.
 * Paths have no leading slash, so they resolve under the base URL's path.
 */
public interface ApiService {

    /**
     * Returns install tip image entries for the given device brand.
     */
    @GET("api/tipImg/tipimgs")
    Observable<ResultBean<List<String>>> getInstallTips(@Query("brand") String brand);

    /**
     * 登录
     */
    @GET("api/account/wyUrslogin")
    Observable<ResultBean<LoginBean>> loginOne(@Query("ursToken") String ursToken,
                                               @Query("appId") String appId,
                                               @Query("userip") String userip,
                                               @Query("ssn") String ssn,
                                               @Query("phone") String phone);
    /**
     * Login by token alone, unlike loginOne, which sends the full parameter set.
     */
    @GET("api/account/wySsnlogin")
    Observable<ResultBean<LoginBean>> login(@Query("token") String token);

    /**
     * 获取用户信息
     */
    @GET("api/mine/info")
    Observable<ResultBean<MineBean>> getMineInfo();


    /**
     * 是否展示游戏角色
     */
    @POST("api/mine/setShowRole")
    Observable<ResultBean<Object>> setShowRole(@Body RequestBody body);

    /**
     * Every game, while getRoleList reads gamebindinfo for the bound games.
     */
    @GET("api/mine/allgamelist")
    Observable<ResultBean<List<RoleGameBean>>> getAllGameList();


    @GET("api/mine/gamebindinfo")
    Observable<ResultBean<List<RoleGameBean>>> getRoleList();

    /**
     * The caller builds the RequestBody, choosing its content type and field encoding.
     */
    @POST("api/mine/bindgamerole")
    Observable<ResultBean<Object>> bindHero(@Body RequestBody body);

    /**
     * 游戏引导
     */
    @GET("api/game/info")
    Observable<ResultBean<RoleGameBean>> getGameGuide(@Query("id") String key);

    /**
     * 广告
     */
    @GET("api/ad/list")
    Observable<ResultBean<AdBean>> getAdData();


    /**
     * 游戏列表
     * type:-1 全部  1 进行中 2即将上线
     */
    @GET("api/game/list")
    Observable<ResultBean<List<GameBean>>> getGameList(@Query("type") int type);
    /**
     * 即将上线游戏列表
     */
    @GET("api/xzq/info")
    Observable<ResultBean<GameBean>> getInfo(@Query("gameid") String key);


    /**
     * 游戏预约
     */
    @POST("api/reserve/reserve")
    Observable<ResultBean<Object>> reserve(@Body RequestBody body);

    /**
     * Older reservation path. reserve posts the same RequestBody type to api/reserve/reserve.
     */
    @POST("api/game/reserve")
    Observable<ResultBean<Object>> reserveOld(@Body RequestBody body);

    /**
     * 助力
     */
    @GET("api/reserve/sharebind")
    Observable<ResultBean<Object>> sharebind(@Query("shareId") String shareId,@Query("shareTo") String shareTo);
    /**
     * 提交心愿
     */
    @POST("api/reserve/wishconfirm")
    Observable<ResultBean<Object>> submitWish(@Body RequestBody body);

    /**
     * 游戏详情
     */
    @GET("api/game/info")
    Observable<ResultBean<GameBean>> getGameInfo(@Query("id") String id);

    /**
     * 积分列表
     */
    @GET("api/points/info")
    Observable<ResultBean<SignBean>> getSignList();

    /**
     * 抽奖转盘
     * 1dayTimes//game.dayDrawTimes
     * 2expire//12点
     * 3reserveDrawTimes//user_reserve_draw.availableCount?用户预约遗留抽奖次数
     *
     */
    @GET("api/reservedrawblock/infobygame")
    Observable<ResultBean<LuckPanBean>> getFakerDrawBlockInfo(@Query("gameid") String id);
    /**
     * 抽奖转盘
     * 1dayTimes//game.dayDrawTimes
     * 2expire//12点
     * 3reserveDrawTimes//user_reserve_draw.availableCount?用户预约遗留抽奖次数
     *
     */
    @GET("api/reservedrawblock/info")
    Observable<ResultBean<LuckPanBean>> getDrawBlockInfo(@Query("gameid") String id,@Query("helpDraw") boolean helpDraw);

    /**
     * 转盘抽奖
     */
    @POST("api/reservedrawblock/draw")
    Observable<ResultBean<BlockBean>> drawBlock(@Body RequestBody body);

    /**
     * 兑换码
     */
    @POST("api/pointscode/exchange")
    Observable<ResultBean<ExchangeCodeBean>> exchangeCode(@Body RequestBody body);


    /**
     * 最新领取
     *
     */
    @GET("api/reservedrawblock/top")
    Observable<ResultBean<List<GiftNewsBean>>> getGiftNews(@Query("gameid") String id, @Query("top") String top);
    /**
     * 扭蛋
     *
     */
    @GET("api/ygo/drawcard")
    Observable<ResultBean<GiftBean>> drawcard(@Query("deviceId") String deviceId);

    /**
     * hkrpg激活码预约
     *
     */
    @GET("api/game/gamerwcode")
    Observable<ResultBean<RWCodeBean>> getRWCode(@Query("gameid") String id);


    /**
     * 预约信息
     */
    @GET("api/reserve/info")
    Observable<ResultBean<ReserveInfoBean>> getReserveInfo(@Query("id") String id);
    /**
     * 兑换奖励
     */
    @POST("api/porder/exchange")
    Observable<ResultBean<Object>> exchangeGift(@Body RequestBody body);
    /**
     * 兑换游戏卡券
     */
    @POST("api/porder/create")
    Observable<ResultBean<Object>> exchangeGameGift(@Body RequestBody body);
    /**
     * 卡券列表
     */
    @GET("api/porder/list")
    Observable<ResultBean<ListBean<CardBean>>> getCardList(@Query("status") int status, @Query("page") int page, @Query("limit") int limit);

    /**
     * 游戏卡券
     */
    @GET("api/pgoods/list")
    Observable<ResultBean<ListBean<GameGiftBean>>> getGameGiftList(@Query("gameid") String gameid, @Query("page") int page, @Query("limit") int limit);

    /**
     * 我的预约
     */
    @GET("api/reserve/mylist")
    Observable<ResultBean<List<GameBean>>> getMineReserve();


    /**
     * 游戏安装奖励
     */
    @POST("api/game/checkGameInstallReward")
    Observable<ResultBean<Object>> sendReward(@Body RequestBody body);


    /**
     * The payload is a plain string, not a bean.
     */
    @GET("api/task/bindInvitationCode")
    Observable<ResultBean<String>> bindInvite(@Query("invitationCode") String invitationCode);


    /**
     * Pairs with getAddressInfo to read the saved address back. Saving returns a string.
     */
    @POST("api/address/save")
    Observable<ResultBean<String>> saveAddress(@Body RequestBody body);

    @GET("api/address/info")
    Observable<ResultBean<AddressBean>> getAddressInfo();


    /**
     * taskComplete is overloaded: this POST form and the GET form below hit different paths.
     */
    @POST("api/reserve/taskcomplete")
    Observable<ResultBean<Object>> taskComplete(@Body RequestBody body);


    /**
     * page and limit are sent as query values, and the rows come back wrapped in ListBean.
     */
    @GET("api/home/pyq")
    Observable<ResultBean<ListBean<FriendBean>>> getFriendData(@Query("page") int page, @Query("limit") int limit);

    @POST("api/home/setOpenTestTip")
    Observable<ResultBean<String>> setOpenTestTip(@Body RequestBody body);

    /**
     * Banners for one game, using the same OpenBean type as AdBean.gameBanners.
     */
    @GET("api/ad/listbygameid")
    Observable<ResultBean<List<OpenBean>>> getBanner(@Query("gameid") String  gameId);

    /**
     * Named getConfig, but it reads api/device/list.
     */
    @GET("api/device/list")
    Observable<ResultBean<List<ConfigBean>>> getConfig();
    @GET("api/sysappversion/list")
    Observable<ResultBean<List<FeaturesBean>>> getFeaturesList();


    /**
     * saveStatus, save and loghubupload all POST a RequestBody and get back an untyped Object
     * payload.
     */
    @POST("api/device/save")
    Observable<ResultBean<Object>> saveStatus(@Body RequestBody body);

    @POST("api/clientlog/save")
    Observable<ResultBean<Object>> save(@Body RequestBody body);

    @POST("api/device/loghubupload")
    Observable<ResultBean<Object>> loghubupload(@Body RequestBody body);

    /**
     * fuDaiInfo and fuDaiGet take the same four identifiers. A null argument drops that query
     * parameter from the request.
     */
    @GET("api/fudai/info")
    Observable<ResultBean<FuDaiBean>> fuDaiInfo(@Query("gameid") String  gameId,@Query("androidId") String  androidId,@Query("imei") String  imei,@Query("oaid") String  oaid);
    @GET("api/fudai/get")
    Observable<ResultBean<Object>> fuDaiGet(@Query("gameid") String  gameId,@Query("androidId") String  androidId,@Query("imei") String  imei,@Query("oaid") String  oaid);
    /**
     * Same path as completeTask, but this form sends no taskParams and returns a String.
     */
    @GET("api/task/complete")
    Observable<ResultBean<String>> taskComplete(@Query("code") String  code);

    /**
     * Download page content for a game id.
     */
    @GET("api/gamepage/info")
    Observable<ResultBean<DownloadUIBean>> getDownloadUI(@Query("id") String id);

    /**
     * Same GET path as taskComplete(String), but it adds taskParams and returns Object.
     */
    @GET("api/task/complete")
    Observable<ResultBean<Object>> completeTask(@Query("code") String  code, @Query("taskParams") String  taskParams);

    /**
     * 首页游戏信息
     */
    @GET("api/home/info")
    Observable<ResultBean<GameInfoBean>> getHomeInfo();


}
