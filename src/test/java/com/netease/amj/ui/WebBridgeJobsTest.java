/*
 * Robolectric tests cover WebActivity as the host of a web page and its JavaScript bridge. They
 * check page load and settings, URL routing in the WebViewClient, bridge calls that open screens,
 * login timeout, permission, sound, background music and status bar color. open() starts
 * WebActivity through startAction and returns its controller, so the tests can drive lifecycle
 * steps such as pause and resume. Results are read from the ShadowWebView, started Intents,
 * toasts, RxBus and the shadow media classes.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.ui.activity.HeroActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.UserInfoUtils;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    /**
     * Loopback host of the test page; links to this host stay in the WebView, and other links go
     * out to apps.
     */
    private static final String PAGE = "http://127.0.0.1/page/index.html";

    /** Opens WebActivity through its startAction, as the app's callers do. */
    private static ActivityController<WebActivity> open(String url, String type, String type2) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.startAction(host, url, type, type2);
        return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /**
     * Consumes the next Intent started from the application, or returns null when none is pending.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageLoadsWithBridgeThatHandsSignedParams() throws Exception {
        TestSupport.freshServer();
        LoginBean user = TestSupport.signIn("13800000001");
        WebActivity web = open(PAGE, "1", "1").get();

        ShadowWebView page = shadowOf(webView(web));
        assertEquals(PAGE, page.getLastLoadedUrl());
        // The activity itself is registered as javaFunction, so its public bridge methods are what
        // page scripts call.
        assertSame(web, page.getJavascriptInterface("javaFunction"));
        WebSettings settings = webView(web).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(100, settings.getTextZoom());

        // The parameters carry accountSecToken, clientId "android" and a sign, but the user's sign
        // key itself never appears in the output.
        JSONObject params = new JSONObject(web.getJsonParams());
        assertEquals(user.getAccountSecToken(), params.getString("accountSecToken"));
        assertTrue(params.has("sign") && !params.toString().contains(user.getSignKey()));
        assertEquals("android", params.getString("clientId"));
        assertEquals(String.valueOf(user.getSsnInfoBean().getUserId()), web.getUserId_2());
    }

    @Test
    public void sameHostLinksStayInPageOthersGoToApps() {
        WebActivity web = open(PAGE, null, null).get();
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A same-host link, even over https, returns true and loads inside the view without
        // starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://127.0.0.1/next.html"));
        assertEquals("https://127.0.0.1/next.html", shadowOf(view).getLastLoadedUrl());
        assertNull(next());

        // With history available, a foreign scheme starts ACTION_VIEW with NEW_TASK and
        // SINGLE_TOP. The WebView then goes back once instead of finishing the activity.
        shadowOf(view).setCanGoBack(true);
        client.shouldOverrideUrlLoading(view, "weixin://dl/business");
        Intent app = next();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://dl/business", app.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, app.getFlags());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // A link to another http host also leaves the app, and the view's URL stays unchanged.
        client.shouldOverrideUrlLoading(view, "http://other.example/a.html");
        assertEquals("https://127.0.0.1/next.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://other.example/a.html", next().getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves the Intent. With
        // no history to go back to, the page toasts and the activity finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(view).setCanGoBack(false);
        client.shouldOverrideUrlLoading(view, "tbopen://item/1");
        assertEquals("您还未安装客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeOpensPagesAndScreens() {
        TestSupport.freshServer();
        WebActivity web = open(PAGE, null, null).get();
        // goNewPage starts a new WebActivity with the URL and type, then finishes the current one.
        web.goNewPage("http://127.0.0.1/page/two.html", "1");
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/two.html", page.getStringExtra("web_view_url"));
        assertEquals("1", page.getStringExtra("key_type"));
        assertTrue(web.isFinishing());

        open(PAGE, null, null).get().goCardPage();
        assertEquals(CardActivity.class.getName(), next().getComponent().getClassName());
        open(PAGE, null, null).get().goHeroPage();
        assertEquals(HeroActivity.class.getName(), next().getComponent().getClassName());

        web = open(PAGE, null, null).get();
        // goGiftPage opens MainActivity at position 1 and finishes.
        web.goGiftPage();
        Intent gift = next();
        assertEquals(MainActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(1, gift.getIntExtra("key_position", 0));
        assertTrue(web.isFinishing());

        // With sp_first set, finishFirst("1") clears the flag and opens sign-in; finishFirst("2")
        // opens MainActivity instead.
        SPUtils.setSharedBooleanData(RuntimeEnvironment.getApplication(), "sp_first", true);
        web = open(PAGE, null, null).get();
        web.finishFirst("1");
        assertEquals(OnePassLoginPolicyActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(SPUtils.getSharedBooleanData(RuntimeEnvironment.getApplication(), "sp_first", true));
        assertTrue(web.isFinishing());
        open(PAGE, null, null).get().finishFirst("2");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // goQQGroup opens a mqqopensdkapi URL built from the key; when nothing resolves it, the
        // call toasts instead.
        open(PAGE, null, null).get().goQQGroup("KEY1");
        assertTrue(next().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(PAGE, null, null).get().goQQGroup("KEY1");
        assertEquals("未安装手机QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        web = open(PAGE, null, null).get();
        web.back();
        assertTrue(web.isFinishing());
        web = open(PAGE, null, null).get();
        // exit finishes the activity and kills its own process.
        web.exit();
        assertTrue(web.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Counts code-1 posts while registered.
     */
    public static class LoginBus {
        int times;

        @Subscribe(code = 1)
        public void loggedOut() {
            times++;
        }
    }

    @Test
    public void loginTimeoutClearsUserAndAsksForSignIn() {
        TestSupport.freshServer();
        TestSupport.signIn("13800000001");
        LoginBus bus = new LoginBus();
        RxBus.get().register(bus);
        WebActivity web = open(PAGE, null, null).get();

        // Idling the looper before unregistering lets posted work reach the bus. Exactly one
        // code-1 post follows, along with a cleared user and alias, the timeout toast and the
        // sign-in screen.
        web.loginTimeout();
        shadowOf(Looper.getMainLooper()).idle();
        RxBus.get().unRegister(bus);
        assertFalse(UserInfoUtils.isLogin());
        assertNull(JPushInterface.getAlias());
        assertEquals(1, bus.times);
        assertEquals("登录超时,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(OnePassLoginPolicyActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void permissionSoundMusicAndStatusBarBridges() throws Exception {
        ActivityController<WebActivity> controller = open(PAGE, null, null);
        WebActivity web = controller.get();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A denied request toasts permissions_fail. Once granted, getPermission loads
        // javascript:nextStep(4) into the page.
        web.getPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        web.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(web.getString(R.string.permissions_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        web.getPermission();
        assertEquals("javascript:nextStep(4)", shadowOf(webView(web)).getLastLoadedUrl());

        web.playSound("2");
        // Reflection reads the private mSoundPool; playSound("2") plays R.raw.wool and not
        // R.raw.call.
        Field pool = WebActivity.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(web)).wasResourcePlayed(R.raw.wool));
        assertFalse(shadowOf((SoundPool) pool.get(web)).wasResourcePlayed(R.raw.call));

        List<MediaPlayer> players = new ArrayList<>();
        // Every shadow player reports a 1000 ms length and is collected on creation. playBGM("1")
        // creates three players and starts the first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        web.playBGM("1");
        assertEquals(3, players.size());
        assertTrue(players.get(0).isPlaying());
        // Pausing the activity stops the music, and resuming restarts it within 100 ms of looper
        // time.
        controller.pause();
        assertFalse(players.get(0).isPlaying());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(players.get(0).isPlaying());
        // playBGM("2") stops the first player, and it stays stopped across a pause and resume.
        web.playBGM("2");
        assertFalse(players.get(0).isPlaying());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(players.get(0).isPlaying());

        // statusType "1" sets a white status bar and "0" a transparent one.
        web.statusType("1");
        assertEquals(Color.WHITE, web.getWindow().getStatusBarColor());
        web.statusType("0");
        assertEquals(Color.TRANSPARENT, web.getWindow().getStatusBarColor());
    }
}
