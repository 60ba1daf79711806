/*
 * Runs the three-tab home screen (game, gift and mine tabs on a FragmentTabHost) and routes every
 * incoming intent to the right tab or screen. initView builds the tabs, puts a login check on the
 * gift tab, binds the download service and then passes the launch intent to dealIntent.
 * onNewIntent sends later intents down the same path. dealIntent handles first launch, VIEW deep
 * links keyed by a jumpType query parameter, and notification extras, which may continue into
 * dealPushMessage. When the target fragment already exists it is called directly; otherwise its
 * data goes to mTabHost.setArguments for that tab before the tab is switched.
 */
package com.netease.amj.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.amj.R;
import com.netease.amj.base.App;
import com.netease.amj.base.AppManager;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.FeaturesBean;
import com.netease.amj.bean.GameInfoBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.fragment.GiftFragment;
import com.netease.amj.ui.fragment.HomeFragment;
import com.netease.amj.ui.fragment.MineFragment;
import com.netease.amj.ui.view.FragmentTabHost;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.WebDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UpdateUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.netease.push.utils.NotifyMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @BindView(R.id.tab_host)
    FragmentTabHost mTabHost;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    private long lastBackTime;
    public GameInfoBean gameInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // One tab is added per UIPager constant, in declaration order, so the indexes used
        // throughout (0 game, 1 gift, 2 mine) depend on that enum order. Each tab's tag is the
        // constant's name, which is what the later findFragmentByTag lookups for MINE, GIFT and
        // GAME rely on.
        for (UIPager pager : UIPager.values()) {
            View tab = pager.getTabView(MainActivity.this);
            mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_container);
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            mTabHost.addTab(mTabHost.newTabSpec(pager.name()).setIndicator(tab), pager.getPager(), null);
        }
        mTabHost.setOnTabChangedListener(this);
        // Replacing the click listener of tab 1 puts every tap on it through this login check. A
        // logged-out user gets a toast and the one-pass login screen, and the current tab stays as
        // it was.
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.isLogin()) {
                    mTabHost.setCurrentTab(1);
                } else {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
            }
        });
        // 预先启动多线程下载service
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // The intent is routed only after all tabs exist, because dealIntent switches tabs by
        // index and looks fragments up by their tag.
        dealIntent(getIntent());
    }

    /**
     * Builds the event payload from the key, the stored game id (ext1), only the first optional
     * number as text (ext2) and the stored flavor tag (ext3), plus the device id, and posts it as
     * JSON. For example, event("x", 5, 9) sends ext2 "5" and drops 9. Both callbacks are empty, so
     * a failed report is silent.
     */
    public void event(String key, long... num) {
        Map<String, String> map = new HashMap<>();
        map.put("event", key);
        map.put("ext1", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"));
        if (num.length > 0) {
            map.put("ext2", num[0] + "");
        }
        map.put("ext3", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_flavor_tag"));
        map.put("deviceId", DeviceConfig.getDeviceIdForGeneral(mContext));
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiManager.getInstance().mApiServer.save(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    @Override
                    protected void onFailed(ErrorBean bean) {
                    }
                });
    }

    /**
     * 上报下载奖励
     */
    public void sendReward() {
        // A report is sent only when the package stored under sp_package_name is installed, the
        // user is logged in and a game id is stored; otherwise nothing happens. No state marks a
        // report as sent, so each qualifying call posts again, and errors are dropped.
        boolean installed = ApkUtils.checkAppInstalled(mContext, SPUtils.getSharedStringData(AppUtils.getContext(), "sp_package_name"));
        if (installed && UserInfoUtils.isLogin() && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
            Map<String, String> map = new HashMap<>();
            map.put("gameid", SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"));
            Gson gson = new Gson();
            String json = gson.toJson(map);
            RequestBody requestBody = PostJsonBody.create(json);
            ApiManager.getInstance().mApiServer.sendReward(requestBody)
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(new RxSubscribe<Object>() {
                        @Override
                        protected void onSuccess(Object o) {
                        }

                        @Override
                        protected void onFailed(ErrorBean bean) {
                        }
                    });
        }
    }

    /**
     * The dialog is limited to once per calendar day: the last shown date is stored as yyyy-MM-dd
     * text and compared with today's string, so any other stored value, including none, lets it
     * show.
     */
    private void showGameMasterDialog() {
        String lastTime = SPUtils.getSharedStringData(mContext, "sp_last_time");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        if (TextUtils.equals(lastTime, today)) {
            return;
        }
        new MsgDialog.Builder(mContext)
                .title("游戏王预约")
                .content("你已成功预约《游戏王：决斗链接》，火速加入q群领取更多福利与最全游戏攻略，最快时间收到第一手公测资讯")
                .tipsMode()
                .btn2Text("一键加群")
                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                    @Override
                    public void onClick(MsgDialog dialog) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
                        try {
                            mContext.startActivity(intent);
                        } catch (Exception e) {// 未安装手Q或安装的版本不支持
                            ToastUtils.showShort("未安装手机QQ或安装的版本不支持");
                        }
                    }
                }).build().show();
        // The date is saved as soon as the dialog is shown, whether or not the button is tapped,
        // so simply dismissing it also uses up today's showing.
        SPUtils.setSharedStringData(mContext, "sp_last_time", today);
    }


    /**
     * Returns without doing anything unless the device is on Wi-Fi and the Application is an App,
     * whose initDownListener supplies the listener for the target path.
     */
    private void downLoad(String url) {
        if (!NetworkUtil.isWiFi(mContext)) {
            return;
        }
        // The file goes directly into getFilesDir(), the only folder whose packages dealIntent
        // will install from a key_path extra.
        String targetFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "game.apk";
        Application application = getApplication();
        FileDownloadSampleListener listener = null;
        if (application instanceof App) {
            listener = ((App) application).initDownListener(targetFilePath);
            FileDownloader.getImpl()
                    .create(url)
                    .setPath(targetFilePath)
                    .setListener(listener)
                    .start();
        }
    }


    /**
     * 隐私，安全政策弹框
     */
    private void showPrivacyDialog() {
        // Button 1 exits the app through AppManager. Button 2 stores the current version code
        // under sp_old_version and only then checks for updates, so an update check follows only
        // acceptance.
        new WebDialog(mContext, new WebDialog.onButtonCallBack() {

            @Override
            public void onBtn1() {
                AppManager.getAppManager().AppExit(mContext, true);
            }

            @Override
            public void onBtn2() {
                SPUtils.setSharedIntData(mContext, "sp_old_version", AppUtils.getAppVersionCode(mContext));
                checkUpdate();
            }
        }).show();
    }

    @Override
    public void onTabChanged(String tabId) {
        // The selected index is first reported to MobclickAgent as an event name, then the newly
        // shown fragment is refreshed. The null checks cover a tab whose fragment has not been
        // added under its tag yet.
        switch (mTabHost.getCurrentTab()) {
            case 0:
                MobclickAgent.onEvent(mContext, "game_tab");
                break;
            case 1:
                MobclickAgent.onEvent(mContext, "gift_tab");
                break;
            case 2:
                MobclickAgent.onEvent(mContext, "mine_tab");
                break;
        }
        if (mTabHost.getCurrentTab() == 2) {
            MineFragment mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name());
            if (mineFragment != null) {
                mineFragment.getInfo();
            }
        } else if (mTabHost.getCurrentTab() == 1) {
            GiftFragment giftFragment = (GiftFragment) getSupportFragmentManager().findFragmentByTag(UIPager.GIFT.name());
            if (giftFragment != null) {
                giftFragment.refreshPage();
            }
        } else if (mTabHost.getCurrentTab() == 0) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(UIPager.GAME.name());
            if (homeFragment != null) {
                homeFragment.changIcon();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift tab can be current without a login, for example after setPage(1) or a push
        // routed to tab 1; coming back to this screen in that state moves to tab 0.
        if (mTabHost.getCurrentTab() == 1 && !UserInfoUtils.isLogin()) {
            mTabHost.setCurrentTab(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to this running instance go through the same routing as the launch
        // intent.
        dealIntent(intent);
    }

    private void dealNotifyMessage(NotifyMessage notifyMessage) {
        // optInt yields 0 for a missing or non-numeric "type" or "id". A positive type is routed
        // through dealPushMessage using the same key_type and key_id keys that notification extras
        // use. Malformed JSON is only printed and changes nothing.
        String ext = notifyMessage.getExt();
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject json = new JSONObject(ext);
                int type = json.optInt("type");
                int id = json.optInt("id");
                Bundle bundle = new Bundle();
                bundle.putInt("key_type", type);
                bundle.putInt("key_id", id);
                if (type > 0) {
                    dealPushMessage(bundle);
                } else {
                    int position = bundle.getInt("key_position");
                    mTabHost.setCurrentTab(position);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void dealIntent(Intent intent) {
        //第一次启动
        if (SPUtils.getSharedBooleanData(mContext, "sp_first", true)) {
            WebActivity.startAction(mContext, "http://portal.example/#/guidance", "2", "1");
            finish();
            return;
        }
        // Deep links need a VIEW intent whose URI has a jumpType parameter; without one the link
        // is ignored, and with one the user must be logged in before any jump happens.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            //app跳转
            Uri data = intent.getData();
            if (data != null) {
                String jumpType = data.getQueryParameter("jumpType");
                if (jumpType != null) {
                    if (!UserInfoUtils.isLogin()) {
                        ToastUtils.showShort(R.string.login_tips);
                        startNewActivity(OnePassLoginPolicyActivity.class);
                        return;
                    }
                    // Maps jumpType "1" to "4" onto cases 0 to 3; any other text leaves -1 and
                    // reaches default, doing nothing. Example: jumpType=2 gives type 1, which
                    // opens the gift tab with the aid parameter.
                    int type = -1;
                    switch (jumpType) {
                        case "1":
                            type = 0;
                            break;
                        case "2":
                            type = 1;
                            break;
                        case "3":
                            type = 2;
                            break;
                        case "4":
                            type = 3;
                            break;
                    }
                    switch (type) {
                        case 0:
                            // When the mine fragment is already attached it receives the code at
                            // once; otherwise the code travels as key_code in tab 2's arguments
                            // for the fragment to read when it is created.
                            String code = data.getQueryParameter("code");
                            MineFragment mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name());
                            if (mineFragment != null) {
                                mineFragment.invite(code);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("key_code", code);
                                mTabHost.setArguments(2, bundle);
                            }
                            mTabHost.setCurrentTab(2);
                            break;
                        case 1:
                            String aid = data.getQueryParameter("aid");
                            GiftFragment giftFragment = (GiftFragment) getSupportFragmentManager().findFragmentByTag(UIPager.GIFT.name());
                            if (giftFragment != null) {
                                giftFragment.friendSupport(aid);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("key_id", aid);
                                mTabHost.setArguments(1, bundle);
                            }
                            mTabHost.setCurrentTab(1);
                            break;
                        case 2:
                            // The gift tab is selected first, then the cutBox page opens on top.
                            // If id equals the user's own aid (say both are 42) the page opens
                            // without an id; any other id, including a missing one, is appended as
                            // ?id=.
                            mTabHost.setCurrentTab(1);
                            String id = data.getQueryParameter("id");
                            if (TextUtils.equals(id, UserInfoUtils.getAId())) {
                                WebActivity.startAction(mContext, "http://portal.example/#/cutBox");
                            } else {
                                WebActivity.startAction(mContext, "http://portal.example/#/cutBox?id=" + id);
                            }
                            break;
                        case 3:
                            // Opens the reservation details screen with gameId passed as key_id,
                            // leaving the current tab unchanged.
                            String gameId = data.getQueryParameter("gameId");
                            Bundle extras = new Bundle();
                            extras.putString("key_id", gameId);
                            startNewActivity(ReserveDetailsActivity.class, extras);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Non-VIEW intents carry notification data in extras; a non-empty key_tag first logs a
            // notification-click event through event().
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String tag = bundle.getString("key_tag");
                if (tag != null && !TextUtils.isEmpty(tag)) {
                    event("通知栏点击");
                }
                String path = bundle.getString("key_path");
                // Only a package this app downloaded, straight in its files folder, is installed.
                if (path != null && !TextUtils.isEmpty(path) && getFilesDir().equals(new File(path).getParentFile())) {
                    // For example, <files>/game.apk, where downLoad saves, passes the check, while
                    // <files>/a/game.apk fails because its parent is <files>/a. Returning here
                    // skips type and tab routing for install intents.
                    ApkUtils.install(mContext, new File(path));
                    return;
                }
                // A positive key_type goes to push routing; otherwise key_position picks the tab,
                // and getInt gives 0, the game tab, when it is absent.
                if (bundle.getInt("key_type", 0) > 0) {
                    dealPushMessage(bundle);
                } else {
                    int position = bundle.getInt("key_position");
                    mTabHost.setCurrentTab(position);
                }
            }
        }
    }

    /**
     * Types 1 (sign-in) and 4 (showGgl) call the gift fragment directly or leave key_type in tab
     * 1's arguments for later. Type 2 only selects the gift tab. Type 3 also opens the
     * snatchTreasure page with key_id, which is 0 when absent. Other values do nothing.
     */
    private void dealPushMessage(Bundle bundle) {
        GiftFragment giftFragment = (GiftFragment) getSupportFragmentManager().findFragmentByTag(UIPager.GIFT.name());
        int type = bundle.getInt("key_type");
        switch (type) {
            case 1:
                if (giftFragment != null) {
                    giftFragment.showSignModel();
                } else {
                    Bundle args = new Bundle();
                    args.putInt("key_type", type);
                    mTabHost.setArguments(1, args);
                }
                mTabHost.setCurrentTab(1);
                break;
            case 2:
                mTabHost.setCurrentTab(1);
                break;
            case 3:
                mTabHost.setCurrentTab(1);
                int id = bundle.getInt("key_id");
                WebActivity.startAction(mContext, "http://portal.example/#/snatchTreasure?id=" + id);
                break;
            case 4:
                if (giftFragment != null) {
                    giftFragment.showGgl();
                } else {
                    Bundle args = new Bundle();
                    args.putInt("key_type", type);
                    mTabHost.setArguments(1, args);
                }
                mTabHost.setCurrentTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * Calls setCurrentTab directly, so unlike a tap on tab 1 it passes no login check; onResume
     * moves a logged-out user off tab 1 later.
     */
    public void setPage(int page) {
        mTabHost.setCurrentTab(page);
    }

    public int getPage() {
        return mTabHost.getCurrentTab();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its tabs stay as they are.
        moveTaskToBack(false);
    }

    private void checkUpdate() {
        //检查插件更新
        ApiManager.getInstance().mApiServer.getFeaturesList()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<FeaturesBean>>() {
                    @Override
                    protected void onSuccess(List<FeaturesBean> featuresBeanList) {
                        UpdateUtils.updateNormal(mContext, featuresBeanList, null);
                    }

                    @Override
                    protected void onFailed(ErrorBean bean) {
                        ToastUtils.showShort(bean.getMsg());
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached non-null fragment receives the result, whichever tab made the request, so
        // each fragment must filter on requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    protected boolean hideStatusBg() {
        return true;
    }
}
