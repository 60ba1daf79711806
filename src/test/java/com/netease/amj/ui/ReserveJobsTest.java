/*
 * Robolectric tests that drive the game reservation campaign screen, ReserveDetailsActivity,
 * against a stub server. Each test seeds server state through signedIn, play and reserveOnServer,
 * and opens the screen with open(). It then clicks views through click(), which idles the main
 * looper, and checks views, dialogs, toasts, started intents and the state the server recorded.
 * setUp closes every screen, starts a fresh server and routes RxJava errors into crashes. tearDown
 * fails the test if an error was collected while its screens were open.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.AppManager;
import com.netease.amj.bean.BlockBean;
import com.netease.amj.bean.CardBean;
import com.netease.amj.bean.LuckPanBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.ReserveDetailsActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.ui.view.FakerGiftDialog;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.NineLuckPan;
import com.netease.amj.ui.view.NineLuckPanDialog;
import com.netease.amj.ui.view.PosterDialog;
import com.netease.amj.ui.view.ReserveGiftDialog;
import com.netease.amj.ui.view.ShareDialog2;
import com.netease.amj.ui.view.VerticalTextView;
import com.netease.amj.ui.view.WXDialog;
import com.netease.amj.ui.view.WebDialog;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.UserInfoUtils;


import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.AccountRoutes;
import stubserver.GameRoutes;
import stubserver.StubServer;

/**
 * Runs under Robolectric, so main-thread work advances only when the test idles or steps the
 * shadow main looper, as the tests do with idleMainLooper and runOneTask.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveJobsTest {
    /**
     * Every signedIn call uses this phone number, so TestSupport.signIn and server.userByPhone
     * always refer to the same stub user.
     */
    private static final String PHONE = "13800000001";

    /**
     * Replaced in every setUp; its GameRoutes and AccountRoutes hold the state tests seed and
     * later read back.
     */
    private StubServer server;
    /**
     * Each controller TestSupport.open creates is added here, so tearDown can close all of them
     * through TestSupport.closeAll.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** Exceptions thrown in the app's network callbacks, which RxJava would otherwise only print. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Screens earlier tests left open would stand below this one, as after a fresh start nothing does.
        AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication(), true);
        // A new server per test means no user, reservation, draw or help record carries over;
        // server state comes only from the test's own calls.
        server = TestSupport.freshServer();
        // Set after the reset, so any error the app's RxJava callbacks cannot deliver is stored in
        // crashes instead of printed, and tearDown turns it into a failure.
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void tearDown() {
        // Runs main-thread work that is already posted before the list is copied, so callbacks
        // that are due get their chance to throw.
        ShadowLooper.idleMainLooper();
        // The snapshot is taken before the screens close, so only errors raised while this test's
        // screens were live count against it.
        List<Throwable> seen = new ArrayList<>(crashes);
        TestSupport.closeAll(opened);
        lateAnswersLand();
        // Checked last, after cleanup, so a failing test still closes its activities and resets
        // the RxJava handler; the message lists the collected throwables.
        assertTrue(seen.toString(), seen.isEmpty());
    }

    /** Answers still on their way reach closed pages only (the app drops none): let them land here, unheard. */
    private static void lateAnswersLand() {
        // Errors from answers that reach closed pages are swallowed while TestSupport.settle lets
        // them complete; passing null afterwards restores RxJava's default handling.
        RxJavaPlugins.setErrorHandler(e -> { });
        TestSupport.settle();
        RxJavaPlugins.setErrorHandler(null);
    }

    @Test
    public void campaignPageShowsGameWheelNewsRulesAndBack() {
        // One help record fills only the first of the three share slots, so iv_share1 gets the
        // "isShare" tag and the pink label while iv_share2 stays untagged.
        play(signedIn(), "35").helpRecords.add(helper());
        ReserveDetailsActivity page = open("35");
        assertEquals("极速车队", text(page, R.id.tv_name));
        // Looks up tv_title inside tv_rule's parent, so the title checked is the one in the rules
        // section and not the first tv_title in the whole page.
        assertEquals("极速车队", ((TextView) ((View) page.findViewById(R.id.tv_rule).getParent()).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已超过12580个车手加入王牌车队", text(page, R.id.tv_game_num));
        // Game 35 has no reserveCg, so the top image shows and the video player stays hidden;
        // layoutTextsAndColoursFollowTheGame covers game 37, which has a video.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_top).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.jz_video).getVisibility());
        assertEquals("isShare", page.findViewById(R.id.iv_share1).getTag());
        assertEquals(Color.parseColor("#FF57B6"), ((TextView) page.findViewById(R.id.tv_share1)).getCurrentTextColor());
        assertNull(page.findViewById(R.id.iv_share2).getTag());
        NineLuckPan pan = page.findViewById(R.id.luckpan);
        // The wheel's blocks arrive after the page texts that open() waits for, so the test waits
        // for all 12 before reading the first prize.
        TestSupport.waitFor(() -> pan.getData().size() == 12);
        assertEquals("金币x1000", pan.getData().get(0).getName());

        VerticalTextView news = page.findViewById(R.id.tv_news);
        // The news ticker starts without a prize line; this waits until the first entry is shown.
        TestSupport.waitFor(() -> current(news).startsWith("恭喜"));
        assertEquals("恭喜用户8812获得限定时装，好运爆棚", current(news));
        // Advancing the shadow clock by 3100 ms moves the ticker on by exactly one entry, to the
        // second line.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals("恭喜用户0376获得钻石x60，好运爆棚", current(news));

        click(page.findViewById(R.id.tv_rule));
        // The rules click opens a WebDialog; its WebView got HTML through loadDataWithBaseURL, so
        // the check reads the data Robolectric recorded rather than a rendered page.
        WebDialog rules = (WebDialog) ShadowDialog.getLatestDialog();
        WebView web = rules.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("预约即送10连抽"));

        click(page.findViewById(R.id.tv_back));
        // setUp left no screen below this one, so back starts MainActivity;
        // backReturnsToTheScreenBelowOrToMain covers the case where a screen is below.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reservingAsksForPhoneThenSetsCalendarReminder() {
        ReserveDetailsActivity page = open("35");
        // With nobody signed in, reserving opens the login policy screen instead of asking for a
        // phone.
        click(page.findViewById(R.id.tv_reserve));
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The user signs in while the same page stays open, so the next click must see the sign-in
        // state at click time, not at page load.
        StubServer.User user = signedIn();
        click(page.findViewById(R.id.tv_reserve));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        MsgDialog phone = (MsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et)).setText("12345");
        click(phone.findViewById(R.id.btn2));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et)).setText("13912345678");
        click(phone.findViewById(R.id.btn2));
        // The button text changes only after the server answers the reservation, so this wait also
        // covers the network round trip.
        TestSupport.waitFor(() -> text(page, R.id.tv_reserve).equals("设置更多下载提醒"));
        assertFalse(phone.isShowing());
        assertTrue(play(user, "35").reserved);
        // The server stores the number typed into the dialog, not the sign-in phone PHONE.
        assertEquals("13912345678", user.state.get("reservePhone"));
        // Reserving grants the first draw, so the counter reads 1.
        TestSupport.waitFor(() -> text(page, R.id.tv_lottery_num).equals("我的抽奖次数：1"));

        // Both calendar permissions are granted before the third reserve click, so that click
        // shows the WXDialog confirmation instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TestSupport.calendarStore();
        click(page.findViewById(R.id.tv_reserve));
        WXDialog calendar = (WXDialog) ShadowDialog.getLatestDialog();
        click(calendar.findViewById(R.id.btn2));
        TestSupport.waitFor(() -> text(page, R.id.tv_reserve).equals("已开启提醒"));
        assertFalse(calendar.isShowing());
        // ShadowContentResolver records each insert, so the event and calendar rows are read from
        // the recorded statements rather than queried back.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(page.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement event = inserts.stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get();
        assertEquals("极速车队公测", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        // no calendar account yet: one is added as a sync adapter (the marker in the URI) and holds the event
        ShadowContentResolver.InsertStatement account = inserts.get(0);
        // Only the path is compared because this URI also carries the sync-adapter query parameter
        // checked next.
        assertEquals(CalendarContract.Calendars.CONTENT_URI.getPath(), account.getUri().getPath());
        assertEquals("true", account.getUri().getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
        // The sync-adapter marker travels only in the URI and must not leak into the inserted
        // column values.
        assertFalse(account.getContentValues().containsKey(CalendarContract.CALLER_IS_SYNCADAPTER));
        // The event points at calendar id 1, the id the freshly added calendar row has in this
        // empty store.
        assertEquals(Integer.valueOf(1), event.getContentValues().getAsInteger(CalendarContract.Events.CALENDAR_ID));
        // Turning on the reminder grants a second draw, so the counter goes from 1 to 2.
        TestSupport.waitFor(() -> text(page, R.id.tv_lottery_num).equals("我的抽奖次数：2"));
        ImageView clock = page.findViewById(R.id.iv_clock);
        assertTrue(clock.isShown() && clock.getDrawable() != null);
        // Once the reminder is set, the clock icon only toasts and does not insert a second event.
        click(clock);
        assertEquals("你已设置日历提醒，无需重复操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawSpinsToTheServersPrizeWhichJoinsTheGiftCards() {
        StubServer.User user = signedIn();
        reserveOnServer("35");
        // The draw count is set directly on the server record after reserving, so the page loads
        // with 2 draws.
        play(user, "35").draws = 2;
        ReserveDetailsActivity page = open("35");
        NineLuckPan pan = page.findViewById(R.id.luckpan);
        // Both the 12 blocks and the counter must be loaded before clicking, or the click would
        // act on an earlier state of the page.
        TestSupport.waitFor(() -> pan.getData().size() == 12 && text(page, R.id.tv_lottery_num).equals("我的抽奖次数：2"));
        click(page.findViewById(R.id.gif_draw));
        // mAnimStartFlag is read directly; when the spin has started, the counter already shows
        // one draw fewer, 2 becoming 1.
        TestSupport.waitFor(() -> pan.mAnimStartFlag);
        assertEquals("我的抽奖次数：1", text(page, R.id.tv_lottery_num));
        // The prize is taken from the server's reward record, so the toast check proves the wheel
        // stopped on the server's choice and not on a local pick.
        String prize = play(user, "35").rewards.get(0).getAsJsonObject().get("name").getAsString();
        // Six seconds of shadow time are enough for the spin to finish, which clears the flag and
        // shows the prize toast.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(pan.mAnimStartFlag);
        assertEquals("恭喜你获得" + prize + ",请前往【我的礼包】兑换", ShadowToast.getTextOfLatestToast());
        assertEquals(1, play(user, "35").draws);
        // Calls the card list API on the test thread and blocks; the newest card must be the prize
        // just won, showing the draw reward joined the gift cards.
        List<CardBean> cards = ApiManager.getInstance().mApiServer.getCardList(-1, 1, 10).blockingFirst().getData().getData();
        assertEquals(prize, cards.get(0).getGoods().getName());
    }

    @Test
    public void wheelIconsAreCountedOnTheMainThread() throws Exception {
        // A first start: no icon in Glide's memory yet, so every icon arrives on Glide's own threads.
        Glide.tearDown();
        // Opened without open(), whose wait on the page texts would advance things by itself; here
        // the main looper is stepped by hand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveDetailsActivity.class).putExtra("key_id", "35");
        ReserveDetailsActivity page = TestSupport.open(opened, ReserveDetailsActivity.class, intent);
        // luckPanBean is private, so reflection reads it to see when the wheel's answer has been
        // handled on the main thread.
        Field field = ReserveDetailsActivity.class.getDeclaredField("luckPanBean");
        field.setAccessible(true);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // One 10-second deadline covers both loops below; if it passes, the assertions run on
        // whatever state was reached.
        long end = System.currentTimeMillis() + 10000;
        // Runs main-thread tasks one at a time only while luckPanBean is still null, so no task
        // after the one that sets it is run.
        while (field.get(page) == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                // When the looper is idle, the wheel's answer is still on a background thread; a 5
                // ms sleep gives it time to post.
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        // The main thread stands still from the wheel's answer on, while the 12 icons come in.
        List<BlockBean> blocks = ((LuckPanBean) field.get(page)).getBlocks();
        // Polls from the test thread until every block has its bitmap, which Glide sets from its
        // own threads; the main looper is not stepped meanwhile.
        while (blocks.stream().anyMatch(b -> b.getBitmap() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // An extra 200 ms gives any update from those threads time to reach the pan before the
        // check.
        Thread.sleep(200);
        NineLuckPan pan = page.findViewById(R.id.luckpan);
        // The pan is still empty, so finishing the icons did not hand the blocks to the pan off
        // the main thread.
        assertTrue(pan.getData().isEmpty());
        waitWheel(page);
        // Once the main looper has run, the pan holds exactly the bean's own list object, not a
        // copy.
        assertSame(blocks, pan.getData());
    }

    @Test
    public void visitorWheelDialogShowsTheGameGift() throws Exception {
        // Game 37 opened while signed out shows the visitor wheel dialog without any click.
        ReserveDetailsActivity page = open("37");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NineLuckPanDialog);
        NineLuckPanDialog dialog = (NineLuckPanDialog) ShadowDialog.getLatestDialog();
        NineLuckPan pan = dialog.findViewById(R.id.luckpan);
        TestSupport.waitFor(() -> pan.getData().size() == 12);
        // new data: the icons load on Glide's threads, and the pan takes the prizes on the UI thread only
        LuckPanBean again = ApiManager.getInstance().mApiServer.getFakerDrawBlockInfo("37").blockingFirst().getData();
        dialog.setData(again);
        // Polls for up to 2 seconds without stepping the main looper, giving Glide's threads the
        // chance to set the pan's data if they did so directly.
        long end = System.currentTimeMillis() + 2000;
        while (pan.getData() != again.getBlocks() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The pan still does not hold the new list, so Glide's threads did not set it.
        assertNotSame(again.getBlocks(), pan.getData());
        TestSupport.waitFor(() -> pan.getData() == again.getBlocks());
        // The dialog's own listener is wrapped, so calls are recorded in order while the dialog's
        // own reaction still runs.
        NineLuckPan.OnLuckPanAnimListener own = pan.getOnLuckPanAnimListener();
        List<String> calls = new ArrayList<>();
        pan.setOnLuckPanAnimListener(new NineLuckPan.OnLuckPanAnimListener() {
            @Override
            public void onAnimStart() {
                calls.add("start");
                own.onAnimStart();
            }

            @Override
            public void onAnimEnd(int index, String name) {
                calls.add("end");
                own.onAnimEnd(index, name);
            }
        });
        click(dialog.findViewById(R.id.gif_draw));
        // Only "start" is recorded right after the click; the end callback waits for the spin
        // animation.
        assertEquals("[start]", calls.toString());
        // Six seconds of shadow time end the spin; the wheel dialog dismisses itself and a
        // FakerGiftDialog takes its place.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals("[start, end]", calls.toString());
        FakerGiftDialog gift = (FakerGiftDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜你获得《童话冒险》预约礼包，预约游戏后即可领取", ((TextView) gift.findViewById(R.id.tv_content)).getText().toString());
        // Finishing the visitor spin stores sp_auto_install_dialog as true;
        // layoutTextsAndColoursFollowTheGame presets this flag.
        assertTrue(SPUtils.getSharedBooleanData(page, "sp_auto_install_dialog"));
    }

    @Test
    public void signInTaskCountsOnceADayAndGivesADraw() {
        StubServer.User user = signedIn();
        reserveOnServer("35");
        ReserveDetailsActivity page = open("35");
        RecyclerView tasks = page.findViewById(R.id.rv_task);
        // Task rows are bound after the page texts load, so wait for row 0's button before reading
        // it.
        TestSupport.waitFor(() -> button(tasks, 0) != null);
        assertEquals("立即签到", button(tasks, 0).getText().toString());
        // Row 1 already shows its done label right after reserving, while row 0 still offers the
        // sign-in.
        assertEquals("已开启", button(tasks, 1).getText().toString());
        click(button(tasks, 0));
        TestSupport.waitFor(() -> "已签到".equals(button(tasks, 0).getText().toString()));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // After signing in, the button loses its click listener, so a second click the same day
        // cannot count again.
        assertFalse(button(tasks, 0).hasOnClickListeners());
        // The sign-in adds one draw to the reservation's one: 1 + 1 = 2, matched by the server's
        // count.
        TestSupport.waitFor(() -> text(page, R.id.tv_lottery_num).equals("我的抽奖次数：2"));
        assertEquals(2, play(user, "35").draws);
    }

    @Test
    public void shareSheetFallsBackWithoutAppsAndPosterCarriesTheLinkQrCode() throws Exception {
        signedIn();
        reserveOnServer("35");
        ReserveDetailsActivity page = open("35");
        click(page.findViewById(R.id.iv_share1));
        ShareDialog2 share = (ShareDialog2) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // No sharing apps are installed under Robolectric, so each target only toasts that its app
        // is missing and the sheet stays open.
        click(share.findViewById(R.id.tv_wx_friend));
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        click(share.findViewById(R.id.tv_qq_friend));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        click(share.findViewById(R.id.tv_poster));
        PosterDialog poster = (PosterDialog) ShadowDialog.getLatestDialog();
        // Choosing the poster closes the share sheet before the PosterDialog shows.
        assertFalse(share.isShowing());
        // Reads the QR bitmap's ARGB pixels and decodes them with ZXing, so the check is on the
        // link actually encoded.
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The link combines the stub base URL, the signed-in user's aid and game id 35; flavor is
        // empty here.
        assertEquals("http://app.example//share/assistance.html?aid=" + UserInfoUtils.getAId() + "&gameId=35&flavor=", link);

        click(poster.findViewById(R.id.tv_save));
        // Saving first asks for storage permission with request code 1001, and the same code must
        // be used when answering.
        assertEquals(1001, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls onRequestPermissionsResult itself.
        page.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // Exactly one image lands in the "fly" folder on external storage, so the poster was saved
        // once.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "fly").list().length);
        // Analytics events reach the server asynchronously, so the test waits for the save event;
        // the share event had to be recorded earlier.
        TestSupport.waitFor(() -> events().contains("【保存海报到手机】按钮"));
        assertTrue(events().contains("【喊好友点一下】按钮"));
    }

    @Test
    public void myRewardsListsPrizesAndOpensGiftCards() {
        signedIn();
        reserveOnServer("35");
        // One draw made through the API before opening gives the rewards dialog exactly one row.
        ApiManager.getInstance().mApiServer.drawBlock(PostJsonBody.create("{\"gameid\":\"35\",\"helpDraw\":\"false\"}")).blockingFirst();
        ReserveDetailsActivity page = open("35");
        click(page.findViewById(R.id.tv_mine_gift));
        ReserveGiftDialog gifts = (ReserveGiftDialog) ShadowDialog.getLatestDialog();
        RecyclerView rv = gifts.findViewById(R.id.rv);
        TestSupport.waitFor(() -> rv.getChildCount() == 1);
        assertEquals("已发放至我的礼包", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        click(gifts.findViewById(R.id.tv_btn));
        Intent cards = shadowOf(page).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), cards.getComponent().getClassName());
        // The gift-cards screen must open at position 1; the default of 0 passed to getIntExtra
        // would show up if the extra were missing.
        assertEquals(1, cards.getIntExtra("key_position", 0));
    }

    @Test
    public void layoutTextsAndColoursFollowTheGame() {
        signedIn();
        // The flag is preset, so the later check can confirm that game 37 does not show the wheel
        // dialog.
        SPUtils.setSharedBooleanData(RuntimeEnvironment.getApplication(), "sp_auto_install_dialog", true);
        String video = server.baseUrl() + "cg.mp4";
        // Adds a video URL to game 37's stub data, so the page hides the top image and hands that
        // URL to the video player.
        server.get(GameRoutes.class).games.get("37").addProperty("reserveCg", video);
        ReserveDetailsActivity fairy = open("37");
        assertEquals(View.GONE, fairy.findViewById(R.id.iv_top).getVisibility());
        assertEquals(video, ((JzvdStd) fairy.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl());
        // Game 37 sets its own page background and status bar colour; the status bar check passes
        // the hex in lower case, which parseColor accepts.
        assertEquals(Color.parseColor("#6084D0"), rootColour(fairy));
        assertEquals(Color.parseColor("#6084d0"), fairy.getWindow().getStatusBarColor());
        assertEquals("已超过8848冒险者加入有杀气童话2", text(fairy, R.id.tv_game_num));
        RecyclerView tasks = fairy.findViewById(R.id.rv_task);
        TestSupport.waitFor(() -> button(tasks, 0) != null);
        // Task rows take the game's colour as well.
        assertEquals(Color.parseColor("#3B2A5C"), ((ColorDrawable) tasks.getChildAt(0).getBackground()).getColor());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NineLuckPanDialog);

        ReserveDetailsActivity racing = open("35");
        // Game 35 uses a different background and, unreserved, its own reserve label; game 36
        // shows the plain reserve label, so labels follow the game.
        assertEquals(Color.parseColor("#3B2571"), rootColour(racing));
        assertEquals("领取10连抽", text(racing, R.id.tv_reserve));
        assertEquals("立即预约", text(open("36"), R.id.tv_reserve));
    }

    @Test
    public void drawIsRefusedBeforeReservingAndWithoutDrawsLeft() {
        ReserveDetailsActivity visitor = open("35");
        click(visitor.findViewById(R.id.gif_draw));
        // A signed-out draw toasts and then opens the login policy screen.
        assertEquals("请先登录福利羊,方可参与抽奖活动哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        StubServer.User user = signedIn();
        ReserveDetailsActivity page = open("35");
        waitWheel(page);
        click(page.findViewById(R.id.gif_draw));
        assertEquals("预约游戏后才能抽奖哦~", ShadowToast.getTextOfLatestToast());

        reserveOnServer("35");
        play(user, "35").draws = 0;
        // A fresh page is opened after each change on the server, so the page loads the changed
        // state.
        page = open("35");
        waitWheel(page);
        click(page.findViewById(R.id.gif_draw));
        // Reserved but with no draws left, the page points to the tasks instead of drawing.
        assertEquals("完成下方活动任务,还可以获得更多抽奖机会", ShadowToast.getTextOfLatestToast());

        play(user, "35").draws = 5;
        play(user, "35").drawsToday = 3;
        // Three draws already used on today's epoch day hit the daily limit even though five
        // remain.
        play(user, "35").drawDay = LocalDate.now().toEpochDay();
        page = open("35");
        waitWheel(page);
        click(page.findViewById(R.id.gif_draw));
        assertEquals("今日抽奖机会已用完", ShadowToast.getTextOfLatestToast());
        // totalDraws stays 0, so every refusal happened before a draw reached the server.
        assertEquals(0, play(user, "35").totalDraws);
    }

    @Test
    public void tasksWaitForTheReservationAndStopAtTheirMaximum() {
        StubServer.User user = signedIn();
        ReserveDetailsActivity page = open("35");
        RecyclerView tasks = page.findViewById(R.id.rv_task);
        TestSupport.waitFor(() -> button(tasks, 0) != null);
        click(button(tasks, 0));
        // Before reserving, every task click only toasts.
        assertEquals("预约游戏后才能做任务哦~", ShadowToast.getTextOfLatestToast());

        reserveOnServer("35");
        page = open("35");
        RecyclerView rv = page.findViewById(R.id.rv_task);
        // Waits until row 4 is bound, so all five task rows exist.
        TestSupport.waitFor(() -> button(rv, 4) != null);
        // Row 1 has no click listener once the game is reserved.
        assertFalse(button(rv, 1).hasOnClickListeners());
        click(button(rv, 3));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        click(button(rv, 4));
        // Row 4 opens the group link in WebActivity, passed under web_view_url.
        Intent group = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("https://jq.qq.com/?_wv=1027&k=GROUP_KEY", group.getStringExtra("web_view_url"));
        // The task is marked done and grants a draw: the reservation's 1 plus this one makes 2.
        TestSupport.waitFor(() -> "已添加".equals(button(rv, 4).getText().toString()));
        assertEquals(2, play(user, "35").draws);
    }

    @Test
    public void helpStopsWhenThreeFriendsHelpedOrBeforeReserving() {
        StubServer.User user = signedIn();
        ReserveDetailsActivity page = open("35");
        click(page.findViewById(R.id.iv_share1));
        // Before reserving, the share slot refuses to ask for help.
        assertEquals("预约游戏后才能助力哦~", ShadowToast.getTextOfLatestToast());

        reserveOnServer("35");
        // Three help records fill all share slots, so iv_share3 is tagged too.
        for (int i = 0; i < 3; i++) {
            play(user, "35").helpRecords.add(helper());
        }
        page = open("35");
        assertEquals("isShare", page.findViewById(R.id.iv_share3).getTag());
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.iv_share2));
        // Clicking a filled slot opens no dialog: the latest dialog is still the one from before.
        assertSame(before, ShadowDialog.getLatestDialog());
        click(page.findViewById(R.id.gif_share));
        assertEquals("助力次数已满~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToTheScreenBelowOrToMain() {
        // MainActivity is set up first and added to opened, so it stands below the page and is
        // closed in tearDown.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        ReserveDetailsActivity page = open("35");
        click(page.findViewById(R.id.tv_back));
        assertTrue(page.isFinishing());
        // With a screen below, back only finishes the page and starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Opens the page for a game id through TestSupport.open, which registers it in opened, then
     * waits until tv_name and tv_game_num have text; tests that need the wheel or task rows wait
     * for them separately.
     */
    private ReserveDetailsActivity open(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveDetailsActivity.class).putExtra("key_id", gameId);
        ReserveDetailsActivity page = TestSupport.open(opened, ReserveDetailsActivity.class, intent);
        TestSupport.waitFor(() -> text(page, R.id.tv_name).length() > 0 && text(page, R.id.tv_game_num).length() > 0);
        return page;
    }

    /**
     * Waits until the wheel holds all 12 blocks, which arrive after the page texts.
     */
    private static void waitWheel(ReserveDetailsActivity page) {
        NineLuckPan pan = page.findViewById(R.id.luckpan);
        TestSupport.waitFor(() -> pan.getData().size() == 12);
    }

    /**
     * Signs the app in with PHONE and returns the stub server's matching user, whose play records
     * tests change directly.
     */
    private StubServer.User signedIn() {
        TestSupport.signIn(PHONE);
        return server.userByPhone(PHONE);
    }

    /**
     * Returns the server's record for this user and game; tests change its draws, help records and
     * day counters directly, and a page sees the changes the next time it loads.
     */
    private GameRoutes.Play play(StubServer.User user, String gameId) {
        return server.get(GameRoutes.class).play(user, gameId);
    }

    /** Reserves as the app's signed-in user through the server's own path. */
    private static void reserveOnServer(String gameId) {
        // Calls the real API client on the test thread and blocks until the server answers; the
        // phone stored is this fixed number, not PHONE.
        ApiManager.getInstance().mApiServer.reserve(PostJsonBody.create("{\"gameid\":\"" + gameId + "\",\"phone\":\"13912345678\"}")).blockingFirst();
    }

    /**
     * A help record needs only an avatar here; the image comes from the stub server, so each
     * record fills one share slot.
     */
    private JsonObject helper() {
        JsonObject h = new JsonObject();
        h.addProperty("avatar", server.baseUrl() + "img/game1.png");
        return h;
    }

    /**
     * Collects the event name of every analytics event AccountRoutes recorded, in the order
     * received.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.get(AccountRoutes.class).events) {
            names.add(((JsonObject) e).get("event").getAsString());
        }
        return names;
    }

    /**
     * Returns null while the row is not bound yet, which the waitFor conditions rely on to retry.
     */
    private static TextView button(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : (TextView) h.itemView.findViewById(R.id.tv_btn);
    }

    private static int rootColour(ReserveDetailsActivity page) {
        // The first child of the content frame is the page's inflated root; the cast fails if its
        // background is not a plain colour.
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    private static String current(VerticalTextView news) {
        // Reads the ticker's currently shown child, which changes as the shadow clock advances.
        return ((TextView) news.getCurrentView()).getText().toString();
    }

    /** Clicks, then lets ButterKnife's click debounce re-enable itself on the main looper. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(ReserveDetailsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
