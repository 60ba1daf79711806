/*
 * Exercises the game download flows under Robolectric: the details screen, the game list, the
 * download manager and the download page. Each flow fetches APKs from a fresh stub server through
 * the FileDownloader library and ends in an install intent, a launch or a lucky-bag reward. setUp
 * resets the downloader's process-wide state before each test; tearDown pauses every task and
 * closes every activity recorded in opened. Helpers seed downloader records directly (downloaded,
 * pausedAfterOneKb) and fake an installed package or a Wi-Fi network. click and waitDownload run
 * the main looper, so callbacks posted by clicks and downloads have run before the asserts.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.DownloadBean;
import com.netease.amj.service.AutoInstallService;
import com.netease.amj.ui.activity.DownloadActivity;
import com.netease.amj.ui.activity.DownloadManagerActivity;
import com.netease.amj.ui.activity.GameActivity;
import com.netease.amj.ui.activity.GameDetailsActivityNew;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.adapter.DownloadManagerAdapter;
import com.netease.amj.ui.adapter.GameListAdapter;
import com.netease.amj.ui.view.CardDialog;
import com.netease.amj.ui.view.DescDialog;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.InstallDialog;
import com.netease.amj.ui.view.InstallTipsDialog;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.SPUtils;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.GameRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static final String PHONE = "13800000001";

    /**
     * A new server per test from setUp; link reads game links from its game routes.
     */
    private StubServer server;
    /**
     * Controllers of the activities opened through TestSupport.open. comeBack finds its activity
     * here, and tearDown closes them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshServer();
        // FileDownloader keeps process-wide singletons that outlive a test's Application: its
        // message receiver (which each new service takes over) and its connection to the first
        // test's service. Hand messages back to the tasks and let the next start bind this test's service.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The private field is read by reflection. getDeclaredField throws if the library no
        // longer has a field by that name, and then every test fails in setUp.
        Field guard = FileDownloadServiceProxy.class.getDeclaredField("handler");
        guard.setAccessible(true);
        ((ServiceConnection) guard.get(FileDownloadServiceProxy.getImpl())).onServiceDisconnected(null);
    }

    @After
    public void tearDown() {
        // Stops any task still running, so it can't write into the next test's files or callbacks.
        FileDownloader.getImpl().pauseAll();
        TestSupport.closeAll(opened);
    }

    @Test
    public void downloadFetchesTheGameInstallsItThenOpensIt() {
        GameDetailsActivityNew details = openDetails("1");
        DownloadProgressButton button = details.findViewById(R.id.download_btn);
        // No Wi-Fi is faked here, so the first tap asks whether to download over mobile data; btn2
        // goes on.
        click(button);
        MsgDialog mobile = (MsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("目前正使用移动数据,是否继续下载？", text(mobile.findViewById(R.id.tv_content)));
        click(mobile.findViewById(R.id.btn2));
        // What the button shows on its way: the length is known, so no percentage goes below 0 or past 100.
        List<String> shown = new ArrayList<>();
        // add always returns true, so the text is recorded on every pass and the wait ends only
        // when the button's state is 3.
        waitDownload(() -> shown.add(text(button)) && button.getState() == 3);
        // Any text ending in % must be 0 to 100 with no leading zero: "7%" and "100%" pass, while
        // "101%", "-3%" or "07%" fail and print the whole sequence.
        assertTrue(shown.toString(), shown.stream().allMatch(t -> !t.endsWith("%") || t.matches("(\\d|[1-9]\\d|100)%")));
        File apk = new File(details.getFilesDir(), "山海奇缘.apk");
        assertEquals(4096, apk.length());
        // The downloader's record for this link and path says completed, not just the file's
        // length.
        assertEquals(FileDownloadStatus.completed, FileDownloader.getImpl().getStatus(link("1"), apk.getPath()));
        assertEquals("安装", text(button));
        assertEquals("安装", text(details.findViewById(R.id.tv_down)));
        // Checks the install intent the finished download started.
        assertInstallStarted(details, "山海奇缘.apk");
        Notification done = notification("<山海奇缘>已下载完成");
        // The completion notification carries the APK's path as key_path in its pending intent.
        assertEquals(apk.getPath(), shadowOf(done.contentIntent).getSavedIntent().getStringExtra("key_path"));

        install("com.example.shanhai");
        comeBack(details);
        // Once the package is installed and the screen resumes, the button reads "启动" and the APK
        // file is gone.
        TestSupport.waitFor(() -> "启动".equals(text(details.findViewById(R.id.tv_down))));
        assertFalse(apk.exists());
        click(details.findViewById(R.id.tv_down));
        assertEquals("com.example.shanhai", shadowOf(details).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void detailsDownloadThatFailsPutsTheButtonBackAndSays() {
        // Points game 1 at a file the server doesn't have yet, so the first download fails.
        server.get(GameRoutes.class).games.get("1").addProperty("dlLink", server.baseUrl() + "files/later.apk");
        GameDetailsActivityNew details = openDetails("1");
        View down = details.findViewById(R.id.tv_down);
        click(down);
        click(((MsgDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn2));
        waitDownload(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, down.getVisibility());
        assertEquals("下载", text(down));
        assertEquals(View.GONE, details.findViewById(R.id.download_btn2).getVisibility());

        // Serving the file now lets the same button download it on the second try.
        server.file("files/later.apk", new byte[4096]);
        click(down);
        click(((MsgDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn2));
        waitDownload(() -> "安装".equals(text(down)));
    }

    @Test
    public void pausedDownloadResumesFromTheGameList() throws Exception {
        // The record is seeded before the list opens, so the list shows the game as paused.
        File apk = pausedAfterOneKb("1", "山海奇缘");
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        RecyclerView list = centre.findViewById(R.id.irc);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        DownloadProgressButton button = row.findViewById(R.id.download_btn);
        assertEquals("继续", text(button));
        // The total shown counts the one paused download.
        assertEquals("1", text(centre.findViewById(R.id.tv_down_total_num)));
        click(button);
        click(((MsgDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn2));
        waitDownload(() -> "安装".equals(text(row.findViewById(R.id.tv_down))));
        // The first KB is the one kept from before the pause, the rest is the server's.
        byte[] served = new URL(link("1")).openStream().readAllBytes();
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertArrayEquals(new byte[1024], Arrays.copyOf(bytes, 1024));
        // The first 1024 bytes are still the zeros written before, and the rest matches the server
        // from byte 1024 on, so the download went on from where it paused rather than starting
        // over.
        assertArrayEquals(Arrays.copyOfRange(served, 1024, 4096), Arrays.copyOfRange(bytes, 1024, bytes.length));
        assertInstallStarted(centre, "山海奇缘.apk");
    }

    @Test
    public void downloadManagerListsDownloadsAndInstalledGamesAndDeletesSelected() {
        File shanhai = downloaded("1", "山海奇缘");
        File xinghai = downloaded("2", "星海远航");
        // Only an installed package, with no download, for the second tab.
        install("com.example.yunduan");
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        click(centre.findViewById(R.id.iv_download));
        Intent intent = shadowOf(centre).getNextStartedActivity();
        DownloadManagerActivity manager = TestSupport.open(opened, DownloadManagerActivity.class, intent);
        RecyclerView rv = manager.findViewById(R.id.rv);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("山海奇缘", text(first.findViewById(R.id.tv_name)));
        assertEquals("安装", text(first.findViewById(R.id.tv_down)));
        // 4096 bytes are shown as "4.0KB".
        assertEquals("4.0KB", text(first.findViewById(R.id.tv_total)));

        TabLayout tabs = manager.findViewById(R.id.tab);
        // The second tab lists installed games, and the edit button is hidden there.
        tabs.getTabAt(1).select();
        TestSupport.settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        View installed = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("云端物语", text(installed.findViewById(R.id.tv_name)));
        assertEquals("启动", text(installed.findViewById(R.id.tv_down)));
        assertEquals(View.GONE, manager.findViewById(R.id.tv_edit).getVisibility());

        tabs.getTabAt(0).select();
        click(manager.findViewById(R.id.tv_edit));
        assertEquals("取消", text(manager.findViewById(R.id.tv_edit)));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_del).getVisibility());
        // Select-all checks every row, including row 1 below.
        click(manager.findViewById(R.id.cb_all));
        TestSupport.settle();
        assertTrue(((CheckBox) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb)).isChecked());
        click(manager.findViewById(R.id.tv_del));
        MsgDialog confirm = (MsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", text(confirm.findViewById(R.id.tv_content)));
        click(confirm.findViewById(R.id.btn2));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(shanhai.exists());
        assertFalse(xinghai.exists());
        // Deleting also clears the downloader's record, not only the file.
        assertEquals(FileDownloadStatus.INVALID_STATUS, FileDownloader.getImpl().getStatus(link("2"), xinghai.getPath()));
    }

    @Test
    public void pausedDownloadFromTheSavedLinkIsListedAndDeleted() throws Exception {
        // Read before the link is blanked below, because link reads the same game entry.
        String saved = link("1");
        File apk = pausedAfterOneKb("1", "山海奇缘");
        // With the game's link empty, the saved preferences are the only place the manager can
        // find the paused download's link.
        server.get(GameRoutes.class).games.get("1").addProperty("dlLink", "");
        SPUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "sp_game_id", "1");
        SPUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "sp_down_load_url", saved);
        DownloadManagerActivity manager = TestSupport.open(opened, DownloadManagerActivity.class, null);
        RecyclerView rv = manager.findViewById(R.id.rv);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("山海奇缘", text(row.findViewById(R.id.tv_name)));
        assertEquals("继续", text(row.findViewById(R.id.download_btn)));
        click(manager.findViewById(R.id.tv_edit));
        click(manager.findViewById(R.id.cb_all));
        click(manager.findViewById(R.id.tv_del));
        click(((MsgDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn2));
        // The record keyed by the saved link and the file's path is cleared.
        assertEquals(FileDownloadStatus.INVALID_STATUS, FileDownloader.getImpl().getStatus(saved, apk.getPath()));
    }

    @Test
    public void gameListRowReusedForAnotherGameWhileADownloadRunsInstallsTheDownloadedGame() {
        // On Wi-Fi no mobile-data prompt comes up, so one tap starts the download.
        wifi();
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        RecyclerView list = centre.findViewById(R.id.irc);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        GameListAdapter adapter = (GameListAdapter) ((ConcatAdapter) list.getAdapter()).getAdapters().get(0);
        ViewHolderHelper row = (ViewHolderHelper) list.findViewHolderForAdapterPosition(1);
        assertEquals("星海远航", text(row.getView(R.id.tv_name)));
        // The click and the rebind run while the server object's monitor is held, so any server
        // code that locks on it waits until row 1's holder shows game 0.
        synchronized (server) {
            click(row.getView(R.id.tv_down));
            adapter.onBindViewHolder(row, 0);
        }
        waitDownload(() -> shadowOf(centre).peekNextStartedActivity() != null);
        // The finished download still installs 星海远航, the game it was started for, not the game the
        // reused row now shows.
        assertInstallStarted(centre, "星海远航.apk");
        assertEquals("山海奇缘", text(row.getView(R.id.tv_name)));
        // The rebound row shows its own game's state, not the running download's.
        assertEquals("下载", text(row.getView(R.id.tv_down)));
    }

    @Test
    public void downloadManagerRowsReusedWhileADownloadRunsShowTheirOwnItems() throws Exception {
        wifi();
        File shanhai = pausedAfterOneKb("1", "山海奇缘");
        downloaded("2", "星海远航");
        // The downloader's record says 云端物语 is downloading, with no task of this process behind it.
        File yunduan = new File(RuntimeEnvironment.getApplication().getFilesDir(), "云端物语.apk");
        // A record in progress with no task in this process behind it, like one left from an
        // earlier run.
        FileDownloadModel model = new FileDownloadModel();
        model.setId(FileDownloadUtils.generateId(link("17"), yunduan.getPath()));
        model.setUrl(link("17"));
        model.setPath(yunduan.getPath(), false);
        model.setStatus(FileDownloadStatus.progress);
        model.setConnectionCount(1);
        CustomComponentHolder.getImpl().getDatabaseInstance().insert(model);
        DownloadManagerActivity manager = TestSupport.open(opened, DownloadManagerActivity.class, null);
        RecyclerView rv = manager.findViewById(R.id.rv);
        // Three rows: the paused game, the downloaded game and the record-only running game.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        DownloadManagerAdapter adapter = (DownloadManagerAdapter) rv.getAdapter();
        ViewHolderHelper running = (ViewHolderHelper) rv.findViewHolderForAdapterPosition(2);
        assertEquals("云端物语", text(running.getView(R.id.tv_name)));
        assertEquals(View.VISIBLE, running.getView(R.id.download_btn).getVisibility());

        // The row of the downloaded game, reused for a game not downloaded yet.
        ViewHolderHelper done = (ViewHolderHelper) rv.findViewHolderForAdapterPosition(1);
        assertEquals("安装", text(done.getView(R.id.tv_down)));
        DownloadBean fresh = new DownloadBean();
        fresh.setName("萌宠派对");
        fresh.setPg("com.example.mengchong");
        fresh.setLink(server.baseUrl() + "files/mengchong.apk");
        // A fourth item with nothing downloaded, added so the finished row can be rebound to it.
        adapter.getAll().add(fresh);
        adapter.onBindViewHolder(done, 3);
        // The install label of the row's earlier item must not stay on it.
        assertEquals("下载", text(done.getView(R.id.tv_down)));

        // The paused download goes on; its row is reused for the running one before it ends.
        ViewHolderHelper row = (ViewHolderHelper) rv.findViewHolderForAdapterPosition(0);
        // Resuming and rebinding happen under the server's monitor, like the game-list test above.
        synchronized (server) {
            click(row.getView(R.id.download_btn));
            adapter.onBindViewHolder(row, 2);
        }
        waitDownload(() -> shadowOf(manager).peekNextStartedActivity() != null);
        assertInstallStarted(manager, "山海奇缘.apk");
        assertEquals(4096, shanhai.length());
        assertEquals("云端物语", text(row.getView(R.id.tv_name)));
        // The reused row keeps showing the running game's button after the resumed download ends.
        assertEquals(View.VISIBLE, row.getView(R.id.download_btn).getVisibility());
    }

    @Test
    public void downloadPageFromTheListDownloadsInstallsLaunchesAndHandsOutTheLuckyBag() {
        // The stored game id is 17, the game whose row at position 2 leads to the download page
        // below.
        SPUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "sp_game_id", "17");
        TestSupport.signIn(PHONE);
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        RecyclerView list = centre.findViewById(R.id.irc);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        click(list.findViewHolderForAdapterPosition(2).itemView);
        TestSupport.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());

        // The page starts the download on its own and, off Wi-Fi, warns about mobile data.
        DownloadActivity page = TestSupport.open(opened, DownloadActivity.class, intent);
        TestSupport.waitFor(() -> "云端物语".equals(text(page.findViewById(R.id.tv_game_name))));
        assertEquals("已超过45万人安装", text(page.findViewById(R.id.tv_game_num)));
        assertEquals(Color.parseColor("#4A7BE8"), ((ColorDrawable) page.findViewById(R.id.rl_down).getBackground()).getColor());
        assertEquals(2, ((Banner) page.findViewById(R.id.banner_tips)).getRealCount());
        assertEquals("正在使用非wifi网络下载,请注意流量消耗", ShadowToast.getTextOfLatestToast());
        waitDownload(() -> "安装游戏".equals(text(page.findViewById(R.id.tv_progress))));
        File apk = new File(page.getFilesDir(), "云端物语.apk");
        assertEquals(4096, apk.length());
        // The dialog up at the end of the download starts the install from its button.
        DescDialog desc = (DescDialog) ShadowDialog.getLatestDialog();
        click(desc.findViewById(R.id.btn));
        assertInstallStarted(page, "云端物语.apk");

        TestSupport.waitFor(() -> "开心收下".equals(text(page.findViewById(R.id.btn_task))));
        click(page.findViewById(R.id.btn_task));
        TestSupport.waitFor(() -> "已领取".equals(text(page.findViewById(R.id.btn_task))));
        assertEquals("福袋奖励已发放，请前往【我的卡包】查看", ShadowToast.getTextOfLatestToast());
        // Taking the reward sets fudaiGot on the server for the signed-in user and game 17.
        assertTrue(server.get(GameRoutes.class).play(server.userByPhone(PHONE), "17").fudaiGot);

        install("com.example.yunduan");
        comeBack(page);
        // After the package is installed and the page resumes, the label reads "启动游戏" and the same
        // button launches the game.
        assertEquals("启动游戏", text(page.findViewById(R.id.tv_progress)));
        click(page.findViewById(R.id.rl_down));
        assertEquals("com.example.yunduan", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void downloadPageStatusDecidesBetweenThePageAndTheDetails() {
        // With this stored id, tapping game 1 opens the details screen, not the download page.
        SPUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "sp_game_id", "1");
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        RecyclerView list = centre.findViewById(R.id.irc);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        TestSupport.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(GameDetailsActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("key_id"));

        // The same intent aimed at the download page makes it finish on its own.
        DownloadActivity page = TestSupport.open(opened, DownloadActivity.class, intent.setClass(centre, DownloadActivity.class));
        TestSupport.waitFor(page::isFinishing);
    }

    @Test
    public void downloadPageStopsRetryingAMissingFileAndOffersTheButtonAgain() {
        // The download page fetches xzqDllink, so that is the link that must fail here.
        server.get(GameRoutes.class).games.get("17").addProperty("xzqDllink", server.baseUrl() + "files/later.apk");
        DownloadActivity page = openPage("17");
        View button = page.findViewById(R.id.rl_down);
        waitDownload(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the label is back to "下载" and the button can start it again.
        assertEquals("下载", text(page.findViewById(R.id.tv_progress)));

        server.file("files/later.apk", new byte[4096]);
        click(button);
        waitDownload(() -> "安装游戏".equals(text(page.findViewById(R.id.tv_progress))));
    }

    @Test
    public void downloadPageThatFailsToLoadClosesItsDialogAndSays() {
        // Every call to the page-info route fails, and its message must reach the toast.
        server.route("api/gamepage/info", r -> {
            throw new StubServer.ApiError("500", "服务器繁忙");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra("key_id", "17");
        TestSupport.open(opened, DownloadActivity.class, intent);
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        // The loading dialog shown on open has to close even though the load failed.
        TestSupport.waitFor(() -> !loading.isShowing());
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckyBagAsksToSignInThenToPlayTheGameFirst() {
        // The game is installed, so the lucky-bag button is offered.
        install("com.example.yunduan");
        DownloadActivity page = openPage("17");
        TestSupport.waitFor(() -> "开心收下".equals(text(page.findViewById(R.id.btn_task))));
        click(page.findViewById(R.id.btn_task));
        CardDialog signIn = (CardDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录后即可领取福袋奖励", text(signIn.findViewById(R.id.tv_content)));
        click(signIn.findViewById(R.id.btn));
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13700000003");
        // Resuming the page after sign-in makes it reload for the new user.
        comeBack(page);
        TestSupport.settle();
        click(page.findViewById(R.id.btn_task));
        CardDialog play = (CardDialog) ShadowDialog.getLatestDialog();
        assertEquals("进入游戏完成首次登录后，回到这里即可领取福袋奖励", text(play.findViewById(R.id.tv_content)));
        click(play.findViewById(R.id.btn));
        assertFalse(play.isShowing());
        // Closing the play-first dialog grants nothing on the server.
        assertFalse(server.get(GameRoutes.class).play(server.userByPhone("13700000003"), "17").fudaiGot);
    }

    @Test
    public void wifiTurnedOffDuringADownloadWarns() {
        wifi();
        SPUtils.setSharedBooleanData(RuntimeEnvironment.getApplication(), "com.example.yunduan", true);
        DownloadActivity page = openPage("17");
        TestSupport.waitFor(() -> "下载".equals(text(page.findViewById(R.id.tv_progress))));
        // On Wi-Fi no mobile-data warning has been shown yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The click, the Wi-Fi-off broadcast and the toast check all happen under the server's
        // monitor, so the warning is checked while the download is still unfinished.
        synchronized (server) {
            click(page.findViewById(R.id.rl_down));
            page.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("正在使用非wifi网络下载,请注意流量消耗", ShadowToast.getTextOfLatestToast());
        }
        waitDownload(() -> "安装游戏".equals(text(page.findViewById(R.id.tv_progress))));
    }

    @Test
    public void autoInstallSettingIsOfferedUntilTheServiceIsOn() {
        MainActivity main = TestSupport.open(opened, MainActivity.class, null);
        main.setPage(UIPager.MINE.ordinal());
        TestSupport.settle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name());
        // While the service is off, the setting in the mine tab opens the system accessibility
        // settings.
        click(mine.getView().findViewById(R.id.tv_auto_install));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        wifi();
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        RecyclerView list = centre.findViewById(R.id.irc);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_down));
        // On Wi-Fi, the download button first offers to turn on automatic install.
        InstallDialog offer = (InstallDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Moves the main clock on by 5 seconds before tapping the offer's open button.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(offer.findViewById(R.id.tv_open));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(centre).getNextStartedActivity().getAction());
        // Marks AutoInstallService as enabled, as the settings screen would.
        Settings.Secure.putString(centre.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(centre, AutoInstallService.class).flattenToString());
        comeBack(centre);
        // Coming back with the service on closes the offer.
        assertFalse(offer.isShowing());

        // The system closes the service (a forced stop): the next download page says so, once.
        Robolectric.buildService(AutoInstallService.class).create().destroy();
        DownloadActivity page = openPage("17");
        InstallTipsDialog tips = (InstallTipsDialog) ShadowDialog.getLatestDialog();
        click(tips.findViewById(R.id.tv_open));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        // Tapping the tips dialog stores 2 under sp_auto_close_dialog.
        assertEquals(2, SPUtils.getSharedIntData(page, "sp_auto_close_dialog"));
        waitDownload(() -> "安装游戏".equals(text(page.findViewById(R.id.tv_progress))));
        assertInstallStarted(page, "云端物语.apk");
        // No other dialog was shown during the download, so the tips came up only once.
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoInstallServicePressesTheInstallersButtons() {
        AutoInstallService service = Robolectric.setupService(AutoInstallService.class);
        AccessibilityNodeInfo cancel = button("取消");
        AccessibilityNodeInfo install = button("安装");
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(cancel);
        shadowOf(root).addChild(install);
        shadowOf(service).setRootInActiveWindow(root);

        // Events from other packages are ignored: nothing is clicked.
        service.onAccessibilityEvent(event("com.android.settings"));
        assertTrue(shadowOf(install).getPerformedActions().isEmpty());
        service.onAccessibilityEvent(event("com.android.packageinstaller"));
        // For the package installer it clicks the button labelled "安装" exactly once and leaves
        // "取消" alone.
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(install).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
    }

    private GameDetailsActivityNew openDetails(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivityNew.class).putExtra("key_id", id);
        GameDetailsActivityNew details = TestSupport.open(opened, GameDetailsActivityNew.class, intent);
        // A non-empty name means the game info has loaded.
        TestSupport.waitFor(() -> text(details.findViewById(R.id.tv_name)).length() > 0);
        return details;
    }

    private DownloadActivity openPage(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra("key_id", gameId);
        DownloadActivity page = TestSupport.open(opened, DownloadActivity.class, intent);
        // Waits, like openDetails, until the page's game name is filled in.
        TestSupport.waitFor(() -> text(page.findViewById(R.id.tv_game_name)).length() > 0);
        return page;
    }

    /** A game the downloader has already fetched whole. */
    private File downloaded(String gameId, String name) {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".apk");
        // Runs a real download through the library to the file's path and waits for the record to
        // say completed.
        FileDownloader.getImpl().create(link(gameId)).setPath(apk.getPath()).start();
        waitDownload(() -> FileDownloader.getImpl().getStatus(link(gameId), apk.getPath()) == FileDownloadStatus.completed);
        return apk;
    }

    /** A download paused after its first KB (of zeros here), as the pause leaves it: the downloader's record and its temp file. */
    private File pausedAfterOneKb(String gameId, String name) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".apk");
        FileDownloadModel model = new FileDownloadModel();
        // The id comes from the link and the path, so the library matches this record to a later
        // task with the same link and path.
        model.setId(FileDownloadUtils.generateId(link(gameId), apk.getPath()));
        model.setUrl(link(gameId));
        model.setPath(apk.getPath(), false);
        model.setStatus(FileDownloadStatus.paused);
        model.setSoFar(1024);
        model.setTotal(4096);
        model.setConnectionCount(1);
        CustomComponentHolder.getImpl().getDatabaseInstance().insert(model);
        FileDownloader.getImpl().bindService();
        TestSupport.waitFor(FileDownloader.getImpl()::isServiceConnected);
        // The temp file is written only after the service is connected; its 1024 zero bytes match
        // setSoFar.
        Files.write(new File(model.getTempFilePath()).toPath(), new byte[1024]);
        return apk;
    }

    /** FileDownloader hands its callbacks to the main thread 10 ms apart, so the clock moves on while waiting. */
    private static void waitDownload(Callable<Boolean> condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main clock 10 ms before checking, so the posted callbacks get
            // their turn.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /**
     * A clickable, enabled node whose label the service can match.
     */
    private static AccessibilityNodeInfo button(String label) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(label);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    private static AccessibilityEvent event(String pkg) {
        // A window-content change coming from the given package.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(pkg);
        return event;
    }

    /** The user leaves the screen and comes back to it (onRestart, onResume). */
    private void comeBack(Activity activity) {
        // Activities not opened through opened are left as they are.
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                c.pause().stop().restart().start().resume();
            }
        }
    }

    private String link(String gameId) {
        // Reads the game's current dlLink from the server, so it follows any change a test makes
        // to it.
        return server.get(GameRoutes.class).games.get(gameId).get("dlLink").getAsString();
    }

    private static void assertInstallStarted(Activity activity, String fileName) {
        // Consumes the next started activity: it must be a view intent on the APK's content URI
        // from the app's file provider.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // Uri.encode percent-encodes the Chinese file name, as it appears in the URI.
        assertEquals("content://com.netease.hcy.fileProvider/files/" + Uri.encode(fileName), view.getData().toString());
    }

    /**
     * Finds a posted notification by its exact title, and fails the test if there is none.
     */
    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Installs a package with a launcher activity, as the package installer would. */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The launcher activity lets a launch intent for the package resolve, as the launch checks
        // expect.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static String text(View view) {
        // Fails with a ClassCastException for a view that isn't a TextView.
        return ((TextView) view).getText().toString();
    }

    /** A user's tap: the click, then the frame after it. */
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // listener fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
