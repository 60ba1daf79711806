/*
 * Robolectric tests that drive the game centre, the reservation banners, the game details page and
 * the groups page against a StubServer. They check what each screen shows and which activities,
 * dialogs, toasts and calendar inserts follow from taps. Each test gets its server in setUp, and
 * every activity opened through TestSupport.open is added to a shared list that tearDown closes.
 * Tests first shape the server side by signing a user in and changing that user's per-game Play
 * records, then open screens and poll with TestSupport.waitFor until the asynchronous answers have
 * been applied. Private helpers find views by exact shown text, tap and then idle the main looper,
 * and fire the swipe-refresh listener through reflection.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.ConfigBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.ui.activity.DownloadActivity;
import com.netease.amj.ui.activity.GameActivity;
import com.netease.amj.ui.activity.GameDetailsActivityNew;
import com.netease.amj.ui.activity.GroupActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.ReserveDetailsActivity;
import com.netease.amj.ui.adapter.MineReserveAdapter;
import com.netease.amj.ui.view.BottomGiftDialog;
import com.netease.amj.ui.view.FlowLayout;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.WXDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.SPUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.GameRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Phone used by most tests to sign in; the reservation test signs in with another number so it
     * works with a different server user.
     */
    private static final String PHONE = "13800000001";

    /**
     * Replaced before every test, so a route a test overrides, such as a failing api/device/list,
     * applies only to that test.
     */
    private StubServer server;
    /**
     * Controllers of every activity opened through TestSupport.open; tearDown hands the whole list
     * to TestSupport.closeAll.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll(opened);
    }

    @Test
    public void gameCentreListsGamesReservationsAndInstalledGames() throws Exception {
        StubServer.User user = signedIn(PHONE);
        // Marking game 37 reserved before the centre opens puts it in the my-reservations banner,
        // and installing the package makes row 0 show the launch label instead of the download
        // label.
        play(user, "37").reserved = true;
        install("com.example.shanhai");
        // The centre is reached from the Mine tab, so it opens with the intent that the Mine page
        // really builds.
        GameActivity centre = openFromMine();
        RecyclerView list = centre.findViewById(R.id.irc);
        // Waits for both the list (at least three rows) and the my-reservations banner, because
        // they fill from separate answers.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3 && findText(centre.findViewById(R.id.banner_mine_reserve), "童话冒险") != null);
        assertEquals("山海奇缘", rowText(list, 0, R.id.tv_name));
        assertEquals("启动", rowText(list, 0, R.id.tv_down));
        assertEquals("星海远航", rowText(list, 1, R.id.tv_name));
        assertEquals("下载", rowText(list, 1, R.id.tv_down));
        assertEquals("86万次下载", rowText(list, 1, R.id.tv_down_num));
        RecyclerView installed = centre.findViewById(R.id.rv_install);
        assertEquals(1, installed.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_install).getVisibility());
        assertNotNull(findText(centre.findViewById(R.id.banner_reserve), "极速车队"));
        assertNotNull(findText(centre.findViewById(R.id.banner_mine_reserve), "上线提醒我"));
        // Seeing the installed package, the centre sets a shared-preference flag keyed by the
        // package name, and the next wait expects that key to show up in the server's config data
        // with value "1".
        assertTrue(SPUtils.getSharedBooleanData(centre, "com.example.shanhai"));
        TestSupport.waitFor(() -> hasConfig("com.example.shanhai"));

        // Second pass: reserve game 36 as well, remove the package and clear its flag, then
        // refresh; the installed section must hide and row 0 must fall back to download.
        play(user, "36").reserved = true;
        shadowOf(centre.getPackageManager()).removePackage("com.example.shanhai");
        SPUtils.setSharedBooleanData(centre, "com.example.shanhai", false);
        refresh(centre);
        // My reservations and the game list come back in two answers.
        TestSupport.waitFor(() -> findText(centre.findViewById(R.id.banner_mine_reserve), "幻境之旅") != null
                && centre.findViewById(R.id.rv_install).getVisibility() == View.GONE);
        assertTrue(SPUtils.getSharedBooleanData(centre, "com.example.shanhai"));
        assertEquals("下载", rowText(list, 0, R.id.tv_down));
    }

    @Test
    public void gameCentreListsGamesEvenWhenTheConfigRequestFails() throws Exception {
        // Every config request fails with a 500 ApiError; the list must still fill and the loading
        // dialog must still close.
        server.route("api/device/list", r -> {
            throw new StubServer.ApiError("500", "服务器繁忙");
        });
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        // Read right after opening, so this is the dialog the centre shows while its first
        // requests run.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = centre.findViewById(R.id.irc);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        assertFalse(loading.isShowing());

        SwipeRefreshLayout swipe = centre.findViewById(R.id.swipe);
        // Set by hand because refresh() calls the listener directly rather than through a pull;
        // the centre must clear the spinner even though the config request fails again.
        swipe.setRefreshing(true);
        refresh(centre);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void reservingAsksForAPhoneThenJoinsMyReservationsWithAReminder() {
        GameActivity centre = TestSupport.open(opened, GameActivity.class, null);
        TestSupport.waitFor(() -> findText(centre.findViewById(R.id.banner_reserve), "幻境之旅") != null);
        // Signed out, the reserve button starts the one-pass login policy screen instead of
        // reserving.
        clickReserve(centre, "幻境之旅");
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        StubServer.User user = signedIn("13700000002");
        clickReserve(centre, "幻境之旅");
        // Signed in, the same tap opens a MsgDialog that asks for the phone the reservation notice
        // goes to.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        MsgDialog phone = (MsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et)).setText("1234567");
        click(phone.findViewById(R.id.btn2));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isShowing());
        ((EditText) phone.findViewById(R.id.et)).setText("13912345678");
        click(phone.findViewById(R.id.btn2));
        assertFalse(phone.isShowing());
        TestSupport.waitFor(() -> findText(centre.findViewById(R.id.banner_mine_reserve), "幻境之旅") != null);
        assertTrue(play(user, "36").reserved);
        assertEquals("13912345678", user.state.get("reservePhone"));
        assertEquals("预约成功,游戏上线会第一时间发短信通知你哦", ShadowToast.getTextOfLatestToast());

        // The newly reserved game's page offers a reminder; its WXDialog confirm button asks for
        // calendar permission.
        TextView remind = (TextView) findText(centre.findViewById(R.id.banner_mine_reserve), "上线提醒我");
        click(remind);
        WXDialog calendar = (WXDialog) ShadowDialog.getLatestDialog();
        click(calendar.findViewById(R.id.btn2));
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission prompt, so the test grants both permissions itself,
        // prepares a calendar store and delivers the result by hand with both entries set to 0,
        // which is PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TestSupport.calendarStore();
        centre.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new int[]{0, 0});
        assertFalse(calendar.isShowing());
        // Picks the first insert into the Events table; its title is the game name plus the launch
        // suffix, and its start is the game's openServerTime string from the server's game data.
        ShadowContentResolver.InsertStatement event = shadowOf(centre.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get();
        assertEquals("幻境之旅上线", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(games().games.get("36").get("openServerTime").getAsString(), event.getContentValues().getAsString(CalendarContract.Events.DTSTART));
        TestSupport.waitFor(() -> findText(centre.findViewById(R.id.banner_mine_reserve), "已预约") != null);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void myReservationPageBoundToAGameNotOpenForDownloadDropsTheDownloadTap() {
        // A bare Activity is enough context, since the adapter is exercised directly without the
        // game centre.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two games differ only in id, name, package and dlStatus, which is "1" for the first
        // and "0" for the second.
        GameBean open = new Gson().fromJson("{\"id\":\"1\",\"name\":\"山海奇缘\",\"type\":\"0\",\"dlStatus\":\"1\","
                + "\"pg\":\"com.example.shanhai\",\"openServerTime\":\"1700000000000\"}", GameBean.class);
        GameBean closed = new Gson().fromJson("{\"id\":\"2\",\"name\":\"星海远航\",\"type\":\"0\",\"dlStatus\":\"0\","
                + "\"pg\":\"com.example.xinghai\",\"openServerTime\":\"1700000000000\"}", GameBean.class);
        MineReserveAdapter adapter = new MineReserveAdapter(activity, Arrays.asList(open, closed));
        // Collects positions passed to onDown; after both binds it must hold only 0.
        List<Integer> downs = new ArrayList<>();
        adapter.setOnClickListener(new MineReserveAdapter.OnClickListener() {
            public void onReserve(int position) { }
            public void onTips(int position) { }
            public void onItemClick(int position) { }
            public void onDown(int position) {
                downs.add(position);
            }
        });
        // One banner page bound to the first game, then reused for the second.
        BannerAdapter pages = adapter;
        RecyclerView.ViewHolder page = pages.onCreateViewHolder(new FrameLayout(activity), 0);
        TextView button = page.itemView.findViewById(R.id.tv_down);
        pages.onBindView(page, open, 0, 2);
        click(button);
        // Rebinding the same holder to the closed game keeps the download label, but performClick
        // returning false shows no click listener is left over from the first bind.
        pages.onBindView(page, closed, 1, 2);
        assertEquals("下载", button.getText().toString());
        assertFalse(button.performClick());
        assertEquals(Arrays.asList(0), downs);
    }

    @Test
    public void gameDetailsShowTheGameItsBannerGiftsAndLinks() {
        signedIn(PHONE);
        GameDetailsActivityNew details = openDetails("2");
        assertEquals("星海远航", text(details, R.id.tv_name));
        FlowLayout tags = details.findViewById(R.id.flow);
        // The flow layout holds one view per tag; this game has two, and the second is the
        // strategy tag.
        assertEquals(2, tags.getChildCount());
        assertEquals("策略", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("驾驶星舰穿越星海，建立属于你的星际舰队。", text(details, R.id.tv_desc));
        assertEquals("下载", text(details, R.id.tv_down));
        Banner banner = details.findViewById(R.id.banner);
        // The banner and the download total arrive after the name, so wait for one real banner
        // page and a total of "1".
        TestSupport.waitFor(() -> banner.getRealCount() == 1 && "1".equals(text(details, R.id.tv_down_total_num)));

        click(details.findViewById(R.id.tv_gift));
        // Lets the gift request answer before the dialog is inspected.
        TestSupport.settle();
        BottomGiftDialog gifts = (BottomGiftDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(gifts.getWindow().getDecorView(), "远航补给箱"));
        gifts.dismiss();

        click(details.findViewById(R.id.tv_group));
        Intent groups = shadowOf(details).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), groups.getComponent().getClassName());
        // The game's group list travels to GroupActivity as a serializable extra under key_list;
        // game 2 has one entry.
        assertEquals(1, ((List<?>) groups.getSerializableExtra("key_list")).size());

        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_top_img).getVisibility());
        // The top image is visible at once but only gets its click listener after a later answer,
        // hence the wait before tapping it.
        TestSupport.waitFor(() -> details.findViewById(R.id.iv_top_img).hasOnClickListeners());
        click(details.findViewById(R.id.iv_top_img));
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("key_id"));
    }

    @Test
    public void groupsListQqAndWechatGroupsToCopyAndJoin() {
        GameDetailsActivityNew details = openDetails("1");
        click(details.findViewById(R.id.tv_group));
        // Opened with the exact intent the details page started, so GroupActivity receives the
        // real key_list.
        GroupActivity groups = TestSupport.open(opened, GroupActivity.class, shadowOf(details).getNextStartedActivity());
        RecyclerView rv = groups.findViewById(R.id.rv);
        TestSupport.settle();
        // The QQ tab shows first with two groups; row 1 is the second group.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("山海奇缘玩家2群", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        click(row.findViewById(R.id.iv_copy));
        ClipboardManager clipboard = (ClipboardManager) groups.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("223344557", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(row.findViewById(R.id.tv_add));
        // Joining opens a web view whose URL is the key of the second qqList entry in the server's
        // data for game 1.
        assertEquals(games().games.get("1").getAsJsonArray("qqList").get(1).getAsJsonObject().get("key").getAsString(),
                shadowOf(groups).getNextStartedActivity().getStringExtra("web_view_url"));

        // The WeChat tab shows a tips line and the WeChat group, whose add button opens that
        // group's page in a web view.
        click(groups.findViewById(R.id.ll_wx));
        TestSupport.settle();
        assertEquals(View.VISIBLE, groups.findViewById(R.id.tv_tips).getVisibility());
        View wx = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("山海奇缘微信群", ((TextView) wx.findViewById(R.id.tv_name)).getText().toString());
        click(wx.findViewById(R.id.iv_add));
        assertTrue(shadowOf(groups).getNextStartedActivity().getStringExtra("web_view_url").endsWith("group/wx_shanhai.html"));

        // Game 3 has no groups, so the page shows its empty view and hides the list.
        GameDetailsActivityNew none = openDetails("3");
        click(none.findViewById(R.id.tv_group));
        GroupActivity empty = TestSupport.open(opened, GroupActivity.class, shadowOf(none).getNextStartedActivity());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rv).getVisibility());

        // Without the game's details (here their request fails) the button has no groups to show.
        server.route("api/game/info", r -> {
            throw new StubServer.ApiError("500", "服务器繁忙");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivityNew.class).putExtra("key_id", "1");
        // Opened directly rather than through openDetails, which waits for the name to appear.
        GameDetailsActivityNew failed = TestSupport.open(opened, GameDetailsActivityNew.class, intent);
        TestSupport.settle();
        click(failed.findViewById(R.id.tv_group));
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void detailsAskSignInThenReserveAndTellWhenThereAreNoGifts() {
        // Game 35 is a reservation game, so its reserve entry is visible; signed out, both the
        // gift and download buttons lead to the login screen.
        GameDetailsActivityNew details = openDetails("35");
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_reserve).getVisibility());
        click(details.findViewById(R.id.tv_gift));
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        click(details.findViewById(R.id.download_btn));
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        StubServer.User user = signedIn(PHONE);
        // The user gets a reservePhone before tapping, and the download button then reserves the
        // game and turns its label into the reserved text.
        user.state.put("reservePhone", PHONE);
        click(details.findViewById(R.id.tv_gift));
        assertEquals("暂无游戏礼包,敬请期待", ShadowToast.getTextOfLatestToast());
        click(details.findViewById(R.id.download_btn));
        TestSupport.waitFor(() -> "已预约".equals(text(details, R.id.tv_down)));
        assertTrue(play(user, "35").reserved);
        // Only the start of the reward toast is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜你，10连抽已发到【我的礼包】"));
        click(details.findViewById(R.id.tv_reserve));
        Intent campaign = shadowOf(details).getNextStartedActivity();
        assertEquals(ReserveDetailsActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("35", campaign.getStringExtra("key_id"));
    }

    /**
     * Opens the details page for a game id and waits until tv_name is non-empty, which means the
     * game info answer has been applied.
     */
    private GameDetailsActivityNew openDetails(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivityNew.class).putExtra("key_id", id);
        GameDetailsActivityNew details = TestSupport.open(opened, GameDetailsActivityNew.class, intent);
        TestSupport.waitFor(() -> text(details, R.id.tv_name).length() > 0);
        return details;
    }

    /**
     * Casts the view, so the id must belong to a TextView present in the activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Switches MainActivity to the Mine page and settles so the fragment is attached under the tag
     * UIPager.MINE.name(), then taps its game entry and opens GameActivity with the intent that
     * tap started.
     */
    private GameActivity openFromMine() {
        MainActivity main = TestSupport.open(opened, MainActivity.class, null);
        main.setPage(UIPager.MINE.ordinal());
        TestSupport.settle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name());
        click(mine.getView().findViewById(R.id.tv_game));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return TestSupport.open(opened, GameActivity.class, intent);
    }

    /**
     * Signs in through TestSupport and returns the server's record for the same phone, so tests
     * can change or inspect that user's state.
     */
    private StubServer.User signedIn(String phone) {
        TestSupport.signIn(phone);
        return server.userByPhone(phone);
    }

    private GameRoutes games() {
        return server.get(GameRoutes.class);
    }

    /**
     * Per-user record for one game id, whose reserved flag tests set before opening a screen or
     * check after a reservation.
     */
    private GameRoutes.Play play(StubServer.User user, String gameId) {
        return games().play(user, gameId);
    }

    /**
     * Registers the package with the shadow package manager; only packageName is filled in.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Calls the config API synchronously with blockingFirst through the same ApiManager client the
     * app uses, and answers true only when an entry with this key has value "1".
     */
    private static boolean hasConfig(String key) {
        for (ConfigBean c : ApiManager.getInstance().mApiServer.getConfig().blockingFirst().getData()) {
            if (key.equals(c.getConfKey()) && "1".equals(c.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh, the callback
     * a pull gesture triggers, without simulating touches; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private static void refresh(GameActivity centre) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(centre.findViewById(R.id.swipe))).onRefresh();
    }

    /** Clicks the button of the banner page that shows the game. */
    private static void clickReserve(GameActivity centre, String game) {
        // findText must find the game's name, otherwise name is null and the climb below fails.
        View name = findText(centre.findViewById(R.id.banner_reserve), game);
        View page = name;
        // Climbs from the name to the first ancestor that contains a tv_down, which is that game's
        // own page, so the tap hits its button rather than the first page's.
        while (page.findViewById(R.id.tv_down) == null) {
            page = (View) page.getParent();
        }
        click(page.findViewById(R.id.tv_down));
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The row must be laid out; findViewHolderForAdapterPosition returns null for a position
        // that has no view.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A user's tap: the click, then the frame after it. */
    private static void click(View view) {
        // performClick returns false when the view has no click listener, so the assertion fails a
        // tap that would do nothing; idling then runs work the click posted, such as showing a
        // dialog.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView under root whose text is exactly text. */
    private static View findText(View root, String text) {
        // isShown needs the view and all its ancestors visible and attached, so hidden banner
        // pages and gone views are skipped; children are searched depth-first in order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
