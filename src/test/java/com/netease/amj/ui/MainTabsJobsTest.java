/*
 * Drives MainActivity under Robolectric against a new stub server for each test. The tests cover
 * the first start, the three tabs, the daily sign-in dialog, the Gift tab's JavaScript bridge,
 * deep links and notification extras. Each test signs in through TestSupport, or deliberately does
 * not, builds the activity, and finds tab fragments by the UIPager constant name they are tagged
 * with. Network results arrive asynchronously, so tests wait with TestSupport.waitFor or settle.
 * Started activities are read back from Robolectric's queue of started intents, and each
 * getNextStartedActivity call consumes one intent, so the order of those reads matters.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.JsonObject;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.bean.NewsListBean;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.ui.activity.AddressActivity;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.ui.activity.GameActivity;
import com.netease.amj.ui.activity.HeroActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.NewsDetailsActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.ReserveDetailsActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.ui.fragment.GiftFragment;
import com.netease.amj.ui.fragment.HomeFragment;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.ui.view.ShareDialog;
import com.netease.amj.ui.view.SignDialog;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.UserInfoUtils;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Jobs 1 (start, routing), 4 (Home), 5 (daily sign-in), 6 (Gift bridge), 7 (Mine), and MainActivity's routing rules. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {
    /**
     * The single phone number every signed-in test uses; account() looks the same user up on the
     * stub server by it.
     */
    private static final String PHONE = "13800000001";

    /**
     * Robolectric's application, used for shared preferences, building intents, file paths and the
     * application-wide queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    /**
     * A new server per test keeps server-side state independent between tests: points start at
     * 520, so the sign-in test expects 520 + 7 = 527 and the Mine test expects 520 + 100 = 620
     * after one points code.
     */
    @Before
    public void setUp() {
        server = TestSupport.freshServer();
    }

    @Test
    public void startGuidanceThenTabs() {
        // With the first-run flag set, the launcher start goes to the guidance web page instead of
        // showing tabs.
        SPUtils.setSharedBooleanData(app, "sp_first", true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, which is where the activity starts WebActivity
        // and finishes itself.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent guidance = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), guidance.getComponent().getClassName());
        assertEquals("http://portal.example/#/guidance", guidance.getStringExtra("web_view_url"));
        assertTrue(first.isFinishing());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, guidance).setup().get();
        // finishFirst closes the guidance page and starts MainActivity again; that intent is read
        // back and built below.
        web.finishFirst("2");
        assertTrue(web.isFinishing());

        // The second MainActivity is built from the intent the guidance page started, so this is
        // the start that shows the tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Joining the three titles checks their order and text in one assert.
        String titles = "";
        for (int i = 0; i < 3; i++) {
            titles += ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.screen_tab_title)).getText();
        }
        assertEquals("首页福利我的", titles);
        assertTrue(fragment(main, UIPager.GAME) instanceof HomeFragment);

        // Signed out, the Gift tab asks for sign-in and stays on Home.
        tabs.getChildTabViewAt(1).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(OnePassLoginPolicyActivity.class.getName(), nextStarted(main));
        // Page 0 is Home, so the refused click left the tab unchanged.
        assertEquals(0, main.getPage());
        // Only the stored sign-in state changes between the two clicks, and the same click now
        // reaches page 1.
        TestSupport.signIn(PHONE);
        tabs.getChildTabViewAt(1).performClick();
        assertEquals(1, main.getPage());
        assertTrue(fragment(main, UIPager.GIFT) instanceof GiftFragment);
    }

    @Test
    public void homeTab() {
        TestSupport.signIn(PHONE);
        // Built after signing in, so Home loads its lists and the avatar later leads to Mine
        // rather than to sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main, UIPager.GAME).getView();
        IRecyclerView irc = home.findViewById(R.id.irc);
        // The list's adapter is a ConcatAdapter whose first child is the news adapter, which is
        // what is counted and read below.
        @SuppressWarnings("unchecked")
        CommonRecycleViewAdapter<NewsListBean.NewsResultBean> news = (CommonRecycleViewAdapter<NewsListBean.NewsResultBean>)
                ((ConcatAdapter) irc.getAdapter()).getAdapters().get(0);
        Banner banner = home.findViewById(R.id.banner);
        // The first news page holds 10 items; the banner adapter is only set once banner data has
        // arrived, so both conditions are awaited together.
        TestSupport.waitFor(() -> news.getSize() == 10 && banner.getAdapter() != null);
        assertEquals("山海奇缘 新版本今日上线", news.get(0).getTitle());
        assertEquals("有杀气童话2", text(row(irc, 0), R.id.tv_name));
        // Banners of type 0 and 2 are dropped; a banner opens the screen its type names.
        assertEquals(2, banner.getRealCount());
        // This clicks whichever holder the banner adapter currently exposes, so either kept banner
        // may open; hence key_id accepts 35 or 37.
        banner.getAdapter().getViewHolder().itemView.performClick();
        Intent reserve = shadowOf(main).getNextStartedActivity();
        assertEquals(ReserveDetailsActivity.class.getName(), reserve.getComponent().getClassName());
        assertTrue(reserve.getStringExtra("key_id").matches("35|37"));

        // Load-more appends the second page.
        ((HomeFragment) fragment(main, UIPager.GAME)).onLoadMore(irc);
        TestSupport.waitFor(() -> news.getSize() == 12);
        assertEquals("山海奇缘 公会战攻略", news.get(11).getTitle());

        row(irc, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("N1003", open.getStringExtra("key_code"));
        // The details screen loads its article by the key_code extra, then shows the title and
        // hands the HTML body to the WebView as data with a base URL.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        TestSupport.waitFor(() -> "萌宠派对 新式神情报".equals(text(details.getWindow().getDecorView(), R.id.tv_title)));
        assertEquals("<p>新式神即将降临。</p>",
                shadowOf((WebView) details.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        // Signed in, the avatar leads to the Mine tab.
        home.findViewById(R.id.iv_icon).performClick();
        // Lets pending work run so the tab switch has happened before the page index is read.
        TestSupport.settle();
        assertEquals(2, main.getPage());
    }

    @Test
    public void dailySignIn() {
        // Built while signed out; the controller is kept so the activity can be paused and resumed
        // later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View home = fragment(main, UIPager.GAME).getView();
        home.findViewById(R.id.iv_sign).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(OnePassLoginPolicyActivity.class.getName(), nextStarted(main));
        // Lets the refused click's pending work finish before signing in.
        TestSupport.settle();
        // Back from signing in: the dialog opens at once and fills when the sign data arrives.
        TestSupport.signIn(PHONE);
        // Pausing then resuming stands for coming back from the sign-in screen.
        controller.pause().resume();
        home.findViewById(R.id.iv_sign).performClick();
        // The day list fills only when the sign data arrives, so its 7 rows are awaited.
        SignDialog dialog = (SignDialog) ShadowDialog.getLatestDialog();
        RecyclerView days = dialog.findViewById(R.id.rv);
        TestSupport.waitFor(() -> days.getAdapter().getItemCount() == 7);
        // Signed the two days before: days 1 and 2 ticked, day 3 worth 7.
        assertEquals(View.VISIBLE, row(days, 1).findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.INVISIBLE, row(days, 2).findViewById(R.id.iv_right).getVisibility());
        assertEquals("3天+7", text(row(days, 2), R.id.tv_day) + text(row(days, 2), R.id.tv_num));

        // A successful sign-in closes the dialog, and the server's points rise from 520 to 527.
        dialog.findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(527, account().get("points").getAsInt());

        TestSupport.settle();
        home.findViewById(R.id.iv_sign).performClick();
        // The old dialog reference is still read, so reopening must show the same dialog instance,
        // now with its button text set to the already-signed label.
        TestSupport.waitFor(() -> "已签到".equals(text(dialog.getWindow().getDecorView(), R.id.btn)));
        assertEquals(View.VISIBLE, row(days, 2).findViewById(R.id.iv_right).getVisibility());
        // Signed today: the button asks the server nothing.
        dialog.findViewById(R.id.btn).performClick();
        TestSupport.settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The points stay at 527, which shows the second press sent no sign-in request.
        assertEquals(527, account().get("points").getAsInt());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void giftTabBridge() throws Exception {
        LoginBean user = TestSupport.signIn(PHONE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Switching to page 1 creates the Gift fragment and its WebView.
        main.setPage(1);
        GiftFragment gift = (GiftFragment) fragment(main, UIPager.GIFT);
        ShadowWebView web = shadowOf((WebView) gift.getView().findViewById(R.id.web_view));
        // The fragment is registered under the name javaFunction, and touchMounted is the last URL
        // loaded into the page.
        assertSame(gift, web.getJavascriptInterface("javaFunction"));
        assertEquals("javascript:touchMounted()", web.getLastLoadedUrl());
        // getJsonParams gives the page the account token and a sign derived from the sign key,
        // while the sign key itself never appears in the JSON.
        JSONObject params = new JSONObject(gift.getJsonParams());
        assertEquals(user.getAccountSecToken(), params.getString("accountSecToken"));
        assertTrue(params.has("sign") && !params.toString().contains(user.getSignKey()));
        // Sending 3 on the bus makes the Gift page reload exactly once.
        RxBus.get().send(3);
        assertEquals(1, web.getReloadInvocations());

        // MainActivity's routes into the page.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("amj://open?jumpType=2&aid=77")));
        assertEquals("javascript:friendSupport('77')", web.getLastLoadedUrl());
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("key_type", 1));
        assertEquals("javascript:showSignModel()", web.getLastLoadedUrl());
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("key_type", 4));
        assertEquals("javascript:switchTab(1)", web.getLastLoadedUrl());

        // The page's calls.
        gift.goGamePage();
        assertEquals(0, main.getPage());
        gift.goCardPage();
        assertEquals(CardActivity.class.getName(), nextStarted(main));
        Thread.sleep(600); // past the fast-click guard
        gift.goNewPage("http://gift.example/#/rule", "规则");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("http://gift.example/#/rule", page.getStringExtra("web_view_url"));
        // The share image is served by the stub server so the dialog has a real image URL to load.
        gift.share("标题", "描述", "http://gift.example/#/s", server.baseUrl() + "img/banner1.png", "文案");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // loginTimeout clears the stored user and starts sign-in; that intent is read from the
        // application's queue rather than the activity's.
        gift.loginTimeout();
        assertFalse(UserInfoUtils.isLogin());
        assertEquals("登录超时,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(OnePassLoginPolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTab() throws Exception {
        TestSupport.signIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 2 creates the Mine fragment, which then loads profile, points and counters from the
        // server.
        main.setPage(2);
        View mine = fragment(main, UIPager.MINE).getView();
        TestSupport.waitFor(() -> "520".equals(text(mine, R.id.tv_integral_num)));
        // The eight texts are joined with | and compared in one assert, so a failure shows every
        // field side by side.
        assertEquals("测试玩家|编号：70001|剑客小白|UID:880001|切换|官方客服群 : 123456789|待发放：1|待操作：4",
                String.join("|", text(mine, R.id.tv_name), text(mine, R.id.tv_no), text(mine, R.id.tv_hero),
                        text(mine, R.id.tv_hero_tips), text(mine, R.id.btn_hero), text(mine, R.id.tv_customer_service),
                        text(mine, R.id.tv_freeze), text(mine, R.id.tv_not_use)));

        // Invitation code: empty is refused, a friend's code binds.
        TextView invite = ((NormalTitleBar) mine.findViewById(R.id.ntb)).getRightText();
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        MsgDialog dialog = (MsgDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty field is refused with a toast, and the dialog stays open for
        // the next entry.
        dialog.findViewById(R.id.btn2).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et)).setText("YQ90001");
        dialog.findViewById(R.id.btn2).performClick();
        TestSupport.waitFor(() -> invite.getVisibility() != View.VISIBLE);
        // Binding hides the entry and the server account now records 90001 as iaid.
        assertEquals(90001, account().get("iaid").getAsInt());

        // Points code: the points shown change; a used code gets the server's message.
        exchange(mine, "WELCOME100");
        TestSupport.waitFor(() -> "620".equals(text(mine, R.id.tv_integral_num)));
        // The lower-case form of the same code is answered as already used, and the server's
        // points stay at 620.
        exchange(mine, "welcome100");
        TestSupport.waitFor(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(620, account().get("points").getAsInt());

        // The menu rows.
        assertEquals(AddressActivity.class.getName(), click(main, mine, R.id.tv_address).getComponent().getClassName());
        assertEquals(CardActivity.class.getName(), click(main, mine, R.id.ll_card).getComponent().getClassName());
        assertEquals(HeroActivity.class.getName(), click(main, mine, R.id.btn_hero).getComponent().getClassName());
        assertEquals(GameActivity.class.getName(), click(main, mine, R.id.tv_game).getComponent().getClassName());
        // The data string ends with the URL-encoded k=KF_GROUP_KEY, where %3D is '='.
        assertTrue(click(main, mine, R.id.ll_customer_service).getDataString().endsWith("k%3DKF_GROUP_KEY"));
        // The auto-install row opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, click(main, mine, R.id.tv_auto_install).getAction());

        // Sign-out.
        Thread.sleep(600);
        mine.findViewById(R.id.tv_exit).performClick();
        // btn2 of the confirmation dialog confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // Advancing the main looper two seconds runs delayed work posted by the sign-out before
        // the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(UserInfoUtils.isLogin());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_name).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_exit).getVisibility());
    }

    @Test
    public void mineTabSignedOut() {
        // No sign-in here, so Mine must show its signed-out state without forcing the sign-in
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setPage(2);
        View mine = fragment(main, UIPager.MINE).getView();
        // The customer-service text loads without sign-in, so it marks the fragment's load as
        // finished.
        TestSupport.waitFor(() -> "官方客服群 : 123456789".equals(text(mine, R.id.tv_customer_service)));
        TestSupport.settle();
        // Opening Mine while signed out starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void deepLinkBranches() {
        LoginBean user = TestSupport.signIn(PHONE);
        // jumpType 1: the Mine tab, its invitation dialog filled with the code.
        MainActivity main = deepLink("jumpType=1&code=YQ90002");
        assertEquals(2, main.getPage());
        // Lets the invitation dialog show before it is read.
        TestSupport.settle();
        MsgDialog invite = (MsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        assertEquals("YQ90002", ((EditText) invite.findViewById(R.id.et)).getText().toString());
        // jumpType 2 before the Gift tab exists: the aid waits for the page to finish loading.
        main = deepLink("jumpType=2&aid=77");
        assertEquals(1, main.getPage());
        assertEquals("javascript:friendSupport('77')", giftPageFinished(main));
        // jumpType 3: the Gift tab and the cut-box page, without id for the user's own.
        main = deepLink("jumpType=3&id=123");
        assertEquals("http://portal.example/#/cutBox?id=123", shadowOf(main).getNextStartedActivity().getStringExtra("web_view_url"));
        // Using the signed-in user's own aid removes the id from the cut-box URL, unlike 123
        // above.
        main = deepLink("jumpType=3&id=" + user.getSsnInfoBean().getAid());
        assertEquals("http://portal.example/#/cutBox", shadowOf(main).getNextStartedActivity().getStringExtra("web_view_url"));
        assertEquals(1, main.getPage());
        // jumpType 4: the game's reservation page.
        main = deepLink("jumpType=4&gameId=5");
        Intent reserve = shadowOf(main).getNextStartedActivity();
        assertEquals(ReserveDetailsActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("5", reserve.getStringExtra("key_id"));
        // Signed out: a sign-in request only.
        UserInfoUtils.clearUserInfo();
        main = deepLink("jumpType=4&gameId=6");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(OnePassLoginPolicyActivity.class.getName(), nextStarted(main));
        // After the sign-in intent has been consumed, nothing else was started, so no reservation
        // page opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationExtras() {
        TestSupport.signIn(PHONE);
        // key_position picks the tab directly, and key_type 2 goes to Gift.
        assertEquals(2, notified(new Intent().putExtra("key_position", 2)).getPage());
        assertEquals(1, notified(new Intent().putExtra("key_type", 2)).getPage());
        // key_type 3 goes to Gift and opens the snatch-treasure page with key_id in its URL, here
        // id=9.
        MainActivity main = notified(new Intent().putExtra("key_type", 3).putExtra("key_id", 9));
        assertEquals(1, main.getPage());
        assertEquals("http://portal.example/#/snatchTreasure?id=9", shadowOf(main).getNextStartedActivity().getStringExtra("web_view_url"));
        // Types 1 and 4 before the Gift tab exists: run when the page has loaded.
        main = notified(new Intent().putExtra("key_type", 1));
        assertEquals("javascript:showSignModel()", giftPageFinished(main));
        main = notified(new Intent().putExtra("key_type", 4));
        assertEquals("javascript:switchTab(1)", giftPageFinished(main));
        // A downloaded file: the installer, no tab change; a tag: the click is reported.
        main = notified(new Intent().putExtra("key_path", app.getFilesDir() + "/game.apk")
                .putExtra("key_position", 2).putExtra("key_tag", "push"));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(0, main.getPage());
        TestSupport.waitFor(() -> server.get(AccountRoutes.class).events.stream()
                .anyMatch(e -> "通知栏点击".equals(e.get("event").getAsString())));
        // A path outside the app's files folder: no installer; the tab as asked.
        main = notified(new Intent().putExtra("key_path", app.getCacheDir() + "/game.apk").putExtra("key_position", 2));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, main.getPage());
    }

    /** The Gift page reports its load finished; returns what the tab then loads into it. */
    private static String giftPageFinished(MainActivity main) {
        // Calling the WebViewClient's onPageFinished by hand stands for the page finishing its
        // load, which releases queued commands.
        WebView web = fragment(main, UIPager.GIFT).getView().findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://gift.example/#/");
        return shadowOf(web).getLastLoadedUrl();
    }

    private MainActivity deepLink(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amj://open?" + query));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity notified(Intent intent) {
        // setClass keeps the extras and points the intent at MainActivity, as a notification's
        // intent would.
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup().get();
    }

    /**
     * Opens the points-code dialog, enters the code and confirms without waiting; callers await
     * the result.
     */
    private void exchange(View mine, String code) {
        mine.findViewById(R.id.iv_integral).performClick();
        MsgDialog dialog = (MsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(code);
        dialog.findViewById(R.id.btn2).performClick();
    }

    /** Clicks a row of the Mine tab (past its fast-click guard) and returns what it started. */
    private static Intent click(MainActivity main, View mine, int id) throws InterruptedException {
        Thread.sleep(600);
        mine.findViewById(id).performClick();
        TestSupport.settle(); // lets ButterKnife's click debouncer re-enable
        // A click that started nothing fails here with a clear assert instead of a null pointer in
        // the caller.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private JsonObject account() {
        // Reads the server-side account of PHONE's user, so tests check stored points and iaid
        // rather than only what the screen shows.
        return server.get(AccountRoutes.class).account(server.userByPhone(PHONE));
    }

    private static Fragment fragment(MainActivity main, UIPager pager) {
        // Returns null when no fragment with that tag has been added, which is why tests switch
        // pages before reading a tab.
        return main.getSupportFragmentManager().findFragmentByTag(pager.name());
    }

    private static String nextStarted(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** A laid-out row of a list. */
    private static View row(RecyclerView rv, int position) {
        // Robolectric does not lay views out by itself; an exact width of 1000 and an unspecified
        // height let the list lay out every row, so any position has a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
