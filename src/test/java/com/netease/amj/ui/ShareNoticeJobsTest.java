/*
 * Robolectric tests cover the share sheet, the notification prompt, the app's dialog builders,
 * push alias handling, download notifications, the update rule and client event logging, all
 * against a local StubServer. Most tests build a WebActivity through web() and act on it or on the
 * dialog returned by ShadowDialog.getLatestDialog(). They then check the toast, the started Intent
 * or the requests that the StubServer routes recorded. Server writes arrive asynchronously, so
 * assertions on GameRoutes or AccountRoutes lists wait first through TestSupport.waitFor.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.service.DownloadService;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.FeaturesBean;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.service.PushService;
import com.netease.amj.ui.activity.GameDetailsActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.TextActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.NoticeDialog;
import com.netease.amj.ui.view.PrivateDialog;
import com.netease.amj.ui.view.ShareDialog;
import com.netease.amj.ui.view.WXDialog;
import com.netease.amj.utils.NotificationItem;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.UpdateUtils;
import com.netease.amj.utils.UserInfoUtils;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.AccountRoutes;
import stubserver.GameRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareNoticeJobsTest {

    /**
     * The Robolectric application; its shadow records activities started from application-level
     * contexts, which next() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A throwaway host activity calls startAction, which records an Intent instead of launching
     * anything. That exact Intent then builds and sets up the real WebActivity, so every extra
     * startAction filled in reaches onCreate.
     */
    private static WebActivity web() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.startAction(host, "http://127.0.0.1/page/index.html");
        return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Takes the next recorded started-activity Intent and consumes it, so successive calls see
     * successive starts; it returns null when none is pending.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Finds the view by id inside the dialog's own layout and clicks it; a wrong id fails with a
     * NullPointerException rather than silently passing.
     */
    private static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Reads the current text of a TextView in the dialog as a String; an id naming a non-TextView
     * fails the cast.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * With neither messaging app installed under Robolectric, every share target answers with its
     * not-installed toast. The poster path then feeds QQ's login answer to the dialog's listener
     * by hand.
     */
    @Test
    public void shareSheetTellsMissingAppsAndBindsQqShare() throws Exception {
        StubServer server = TestSupport.freshServer();
        LoginBean user = TestSupport.signIn("13800000001");
        WebActivity web = web();

        web.share("山海奇缘", "一起来玩", "http://127.0.0.1/share.html?type=2", server.baseUrl() + "img/pyq1.png", "快来%s");
        // The sheet is whatever dialog was shown last; the cast fails if share() showed something
        // other than a ShareDialog.
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet, R.id.tv_wx_friend);
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        click(sheet, R.id.tv_qq_zone);
        assertEquals("你还没有安装QQ", ShadowToast.getTextOfLatestToast());
        // The sheet is checked only after both clicks, so this shows it ends up closed, not which
        // click closed it.
        assertFalse(sheet.isShowing());

        // A poster share signs in to QQ first; QQ's answer then binds the share and logs the event.
        ShareDialog poster = new ShareDialog(web);
        // The poster file is never written here; only its path is passed to shareBitmap.
        poster.shareBitmap(new File(app.getFilesDir(), "poster.png").getPath(), "1");
        click(poster, R.id.tv_qq_friend);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        // The JSON answer carries access_token "qq-token-1", and the stored share record later
        // returns that same token as its shareId.
        poster.listener.onComplete(new JSONObject().put("access_token", "qq-token-1"));
        GameRoutes games = server.get(GameRoutes.class);
        AccountRoutes account = server.get(AccountRoutes.class);
        // Both records are posted asynchronously, so the test polls until exactly one share and
        // one event exist before reading them.
        TestSupport.waitFor(() -> games.shares.size() == 1 && account.events.size() == 1);
        JsonObject share = games.shares.get(0);
        // The share is tied to the signed-in user's numeric id, sent as a string.
        assertEquals(String.valueOf(user.getSsnInfoBean().getUserId()), share.get("userId").getAsString());
        assertEquals("qq-token-1", share.get("shareId").getAsString());
        assertEquals("qq", share.get("shareTo").getAsString());
        assertEquals("分享海报给QQ好友", account.events.get(0).get("event").getAsString());
        // ext1 carries the second shareBitmap argument, "1".
        assertEquals("1", account.events.get(0).get("ext1").getAsString());
    }

    /**
     * Robolectric's NotificationManager reports notifications as enabled by default, so the first
     * checkNotice shows no dialog. Disabling them makes checkNotice show a MsgDialog, whose btn2
     * opens the app's notification settings and closes the dialog.
     */
    @Test
    public void notificationsOffOfferToOpenTheirSettings() {
        WebActivity web = web();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        web.checkNotice();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(manager).setNotificationsEnabled(false);
        web.checkNotice();
        MsgDialog dialog = (MsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否开启消息通知？（开启后即送500羊毛）", text(dialog, R.id.tv_content));
        click(dialog, R.id.btn2);
        Intent settings = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings Intent names the app through EXTRA_APP_PACKAGE, which must equal the app's
        // package.
        assertEquals("com.netease.amj", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void msgDialogModes() {
        WebActivity web = web();
        // A one-slot array lets the lambda hand the captured input back to the test.
        String[] input = new String[1];
        // In input mode btn1 is hidden and the tips text shows. autoDismiss(false) keeps the
        // dialog up after a successful btn2, as the last assertion of this block checks.
        MsgDialog phone = new MsgDialog.Builder(web).inputMode().autoDismiss(false).tipsMode("仅用于接收游戏上线通知")
                .title("手机号预约").hintText("请输入手机号").btn2Text("预约")
                .btn2Callback(d -> input[0] = d.getInputString()).build();
        phone.show();
        assertEquals(View.GONE, phone.findViewById(R.id.btn1).getVisibility());
        assertEquals("仅用于接收游戏上线通知", text(phone, R.id.tv_tips));
        ((EditText) phone.findViewById(R.id.et)).setText("   ");
        click(phone, R.id.btn2);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(input[0]);
        assertEquals(0.4f, phone.findViewById(R.id.btn2).getAlpha(), 0.001f);
        ((EditText) phone.findViewById(R.id.et)).setText(" 13800000001 ");
        click(phone, R.id.btn2);
        assertEquals("13800000001", input[0]);
        assertTrue(phone.isShowing());

        // Counters for the btn1, btn2 and cancel callbacks, in that order.
        int[] calls = new int[3];
        MsgDialog two = new MsgDialog.Builder(web).title("提示").content("确定退出？").btn1Text("取消").btn2Text("确定")
                .btn1Callback(d -> calls[0]++).btn2Callback(d -> calls[1]++).cancelCallback(d -> calls[2]++).build();
        two.show();
        assertEquals("确定退出？", text(two, R.id.tv_content));
        // btn1 dismisses the dialog, so the dialog is shown again before each later click.
        click(two, R.id.btn1);
        assertFalse(two.isShowing());
        two.show();
        click(two, R.id.btn2);
        two.show();
        // The close icon fires cancelCallback and dismisses the dialog.
        click(two, R.id.iv_close);
        assertFalse(two.isShowing());
        // Each callback ran exactly once, so no button fires another button's callback.
        assertEquals("1,1,1", calls[0] + "," + calls[1] + "," + calls[2]);
    }

    @Test
    public void wxNoticeAndPrivacyDialogs() {
        WebActivity web = web();
        int[] calls = new int[3];
        WXDialog wx = new WXDialog.Builder(web).tipsMode().tipsTop("关注公众号").content("领取礼包")
                .cancelCallback(d -> calls[0]++).build();
        wx.show();
        assertEquals(View.GONE, wx.findViewById(R.id.btn1).getVisibility());
        assertEquals("关注公众号", text(wx, R.id.tv_tips_top));
        // In tips mode the close icon runs cancelCallback but leaves the WXDialog showing.
        click(wx, R.id.iv_close);
        assertEquals(1, calls[0]);
        assertTrue(wx.isShowing());

        // NoticeDialog's btn2 opens notification settings and keeps the dialog up; btn1 runs the
        // callback once and closes it.
        NoticeDialog notice = new NoticeDialog(web, () -> calls[1]++);
        notice.show();
        click(notice, R.id.btn2);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next().getAction());
        assertTrue(notice.isShowing());
        click(notice, R.id.btn1);
        assertEquals(1, calls[1]);
        assertFalse(notice.isShowing());

        // Only onBtn2 counts calls; the test checks that btn2 reaches it.
        PrivateDialog privacy = new PrivateDialog(web, new PrivateDialog.onButtonCallBack() {
            @Override
            public void onBtn1() {
            }

            @Override
            public void onBtn2() {
                calls[2]++;
            }
        });
        privacy.show();
        TextView textView = privacy.findViewById(R.id.tv_text);
        Spanned spanned = (Spanned) textView.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Each span click starts one activity, and that Intent is read at once so the next
        // iteration sees only its own start.
        for (ClickableSpan link : links) {
            link.onClick(textView);
            Intent page = next();
            assertEquals(TextActivity.class.getName(), page.getComponent().getClassName());
            String linked = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            // The span's own text picks the expected title: the link containing 隐私 must open the
            // privacy-policy title, and the other link the service-terms title.
            assertEquals(linked.contains("隐私") ? "福利羊隐私政策" : "福利羊服务协议", page.getStringExtra("key_title"));
        }
        // btn2 runs onBtn2 once and dismisses the dialog.
        click(privacy, R.id.btn2);
        assertEquals(1, calls[2]);
        assertFalse(privacy.isShowing());
    }

    @Test
    public void pushAliasFollowsSignInAndNotificationOpensItsScreen() throws Exception {
        // getServiceInfo throws NameNotFoundException unless PushService is declared in the
        // manifest, so this line checks the declaration. The next line then runs the service
        // through create, start and destroy.
        app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0);
        Robolectric.buildService(PushService.class).create().startCommand(0, 1).destroy();

        TestSupport.freshServer();
        LoginBean user = TestSupport.signIn("13800000001");
        // After sign-in, the push alias is the user's aid as a string.
        assertEquals(String.valueOf(user.getSsnInfoBean().getAid()), JPushInterface.getAlias());

        // key_type 3 with key_id 7 makes MainActivity switch to tab 1 and open a WebActivity whose
        // URL ends in snatchTreasure?id=7.
        Intent push = new Intent(app, MainActivity.class).putExtra("key_type", 3).putExtra("key_id", 7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        TestSupport.settle();
        TabHost tabs = main.findViewById(R.id.tab_host);
        assertEquals(1, tabs.getCurrentTab());
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_view_url").endsWith("snatchTreasure?id=7"));

        // Tab 2 holds the fragment tagged UIPager.MINE, whose exit view starts sign-out.
        tabs.setCurrentTab(2);
        TestSupport.settle();
        View exit = main.getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name()).getView().findViewById(R.id.tv_exit);
        exit.performClick();
        // btn2 confirms in the exit dialog.
        click(ShadowDialog.getLatestDialog(), R.id.btn2);
        // Advancing the main looper clock by 600 ms runs delayed work from the sign-out path.
        // After that, both the login state and the push alias are cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(UserInfoUtils.isLogin());
        assertNull(JPushInterface.getAlias());
    }

    @Test
    public void downloadNotificationShowsProgressAndInstallsWhenTapped() throws Exception {
        StubServer server = TestSupport.freshServer();
        File apk = new File(app.getFilesDir(), "山海奇缘.apk");
        // Creates an empty apk, so the completed item points at a file that exists.
        new FileOutputStream(apk).close();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The helper keys items by id, so the item added as 7 is posted as notification 7.
        FileDownloadNotificationHelper<NotificationItem> helper = new FileDownloadNotificationHelper<>();

        helper.add(new NotificationItem(7, "山海奇缘", "1"));
        // 50 of 100 shows as 50% in both the title and the progress bar. FLAG_NO_CLEAR keeps the
        // notification from being swiped away while the download runs.
        helper.showProgress(7, 50, 100);
        Notification progress = shadowOf(manager).getNotification(7);
        assertEquals("<山海奇缘>已下载50%", shadowOf(progress).getContentTitle().toString());
        assertEquals(50, shadowOf(progress).getProgress());
        assertTrue((progress.flags & Notification.FLAG_NO_CLEAR) != 0);

        // The item is cancelled and added again with the apk path, so the completed notification
        // knows what to install.
        helper.cancel(7);
        helper.add(new NotificationItem(7, "山海奇缘", "1", apk.getPath()));
        helper.showIndeterminate(7, FileDownloadStatus.completed);
        Notification done = shadowOf(manager).getNotification(7);
        assertEquals("<山海奇缘>已下载完成", shadowOf(done).getContentTitle().toString());
        // Once complete, the flags are exactly FLAG_AUTO_CANCEL, so FLAG_NO_CLEAR is gone.
        assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);

        // The tap opens MainActivity. Launching MainActivity with that Intent starts an
        // ACTION_VIEW for the apk MIME type and posts one notification-tap event to the server.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        AccountRoutes account = server.get(AccountRoutes.class);
        TestSupport.waitFor(() -> account.events.size() == 1);
        assertEquals("通知栏点击", account.events.get(0).get("event").getAsString());
    }

    @Test
    public void newerVersionOffersUpdateThroughAppUpdater() {
        StubServer server = TestSupport.freshServer();
        String url = server.baseUrl() + "files/amj-2.apk";
        // The stubbed version list is newest first: id 2 has a download URL, and id 1 has an empty
        // one.
        server.route("api/sysappversion/list", r -> JsonParser.parseString("[{\"id\":2,\"versionName\":\"1.1.0\",\"updateType\":0,"
                + "\"updateInfo\":\"新增游戏中心\",\"url\":\"" + url + "\"},{\"id\":1,\"versionName\":\"1.0.0\",\"updateType\":0,"
                + "\"updateInfo\":\"首个版本\",\"url\":\"\"}]"));
        // The list is fetched through the real API client, so FeaturesBean parsing of the stub
        // answer is covered; blockingFirst waits for the answer.
        List<FeaturesBean> versions = ApiManager.getInstance().mApiServer.getFeaturesList().blockingFirst().getData();
        WebActivity web = web();

        // updateNormal returns false when it shows an update dialog. The dialog takes its content
        // from the first entry's updateInfo, and for updateType 0 it keeps a visible close icon.
        assertFalse(UpdateUtils.updateNormal(web, versions, null));
        MsgDialog dialog = (MsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(dialog, R.id.tv_title));
        assertEquals("新增游戏中心", text(dialog, R.id.tv_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        // btn2 toasts, dismisses the dialog and starts DownloadService with an UpdateConfig
        // holding the first entry's url.
        click(dialog, R.id.btn2);
        assertEquals("后台更新中...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(url, ((UpdateConfig) service.getParcelableExtra("app_update_config")).getUrl());
    }

    @Test
    public void updateRuleComparesVersionCodesAndForcesType1() {
        WebActivity web = web();
        // An empty list, or a single entry with id 1, returns true and shows no dialog, even
        // though that entry's updateType is 1.
        assertTrue(UpdateUtils.updateNormal(web, versions("[]"), null));
        assertTrue(UpdateUtils.updateNormal(web, versions("[{id:1,updateType:1,updateInfo:'当前版本'}]"), null));
        assertNull(ShadowDialog.getLatestDialog());

        int[] cancelled = new int[1];
        assertFalse(UpdateUtils.updateNormal(web, versions("[{id:3,updateType:0,updateInfo:'可选更新',url:'u3'}]"),
                () -> cancelled[0]++));
        MsgDialog optional = (MsgDialog) ShadowDialog.getLatestDialog();
        // After one back press and one close-icon click, the cancel callback has run once in
        // total.
        optional.onBackPressed();
        assertFalse(optional.isShowing());
        optional.show();
        click(optional, R.id.iv_close);
        assertEquals(1, cancelled[0]);

        // A forced entry (updateType 1) anywhere in the list forces the dialog, which still shows
        // the top entry's info. There is no close icon, and neither back nor btn2 dismisses it.
        assertFalse(UpdateUtils.updateNormal(web,
                versions("[{id:3,updateType:0,updateInfo:'最新版',url:'u3'},{id:2,updateType:1,updateInfo:'必须更新',url:'u2'}]"), null));
        MsgDialog forced = (MsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("最新版", text(forced, R.id.tv_content));
        assertEquals(View.GONE, forced.findViewById(R.id.iv_close).getVisibility());
        forced.onBackPressed();
        click(forced, R.id.btn2);
        assertTrue(forced.isShowing());
    }

    /**
     * Gson's fromJson reads leniently, so the test JSON may use unquoted keys and single quotes;
     * absent fields keep their defaults.
     */
    private static List<FeaturesBean> versions(String json) {
        return new Gson().fromJson(json, new TypeToken<List<FeaturesBean>>() {
        }.getType());
    }

    @Test
    public void eventCallsPostClientLogWithTheirFields() {
        StubServer server = TestSupport.freshServer();
        // These preferences supply the values later found in ext1 (game id "1") and ext3 (flavor
        // "store").
        SPUtils.setSharedStringData(app, "sp_game_id", "1");
        SPUtils.setSharedStringData(app, "sp_flavor_tag", "store");
        // key_tag "event" makes GameDetailsActivity log a notification-tap event as soon as it
        // opens.
        Intent tapped = new Intent(app, GameDetailsActivity.class).putExtra("key_id", "1").putExtra("key_tag", "event");
        GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class, tapped).setup().get();
        AccountRoutes account = server.get(AccountRoutes.class);
        TestSupport.waitFor(() -> account.events.size() == 1);
        // The explicit event with 42L becomes the second record, whose ext2 is "42". The first
        // record has no ext2 at all but always carries deviceId.
        details.event("下载完成", 42L);
        TestSupport.waitFor(() -> account.events.size() == 2);

        JsonObject tap = account.events.get(0);
        assertEquals("通知栏点击", tap.get("event").getAsString());
        assertEquals("1", tap.get("ext1").getAsString());
        assertEquals("store", tap.get("ext3").getAsString());
        assertTrue(tap.has("deviceId"));
        assertFalse(tap.has("ext2"));
        assertEquals("42", account.events.get(1).get("ext2").getAsString());
    }
}
