/*
 * Checks the app's core rules under Robolectric: request signing, signed web-page parameters, how
 * server codes reach RxSubscribe, CalcUtils arithmetic, time-zone formatting, phone validation,
 * RxBus delivery and AppManager's activity stack. Tests that use the network call
 * TestSupport.freshServer first so they start from the seed data, and signIn stores a user so
 * requests go out signed in. Recorder is the shared probe: it is subscribed to an Observable or
 * registered on RxBus, and it records what arrives.
 */
package com.netease.amj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.amj.base.AppManager;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.ApiService;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.TextActivity;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.RegexUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.SignUtils;
import com.netease.amj.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** Records what RxSubscribe routes to, and RxBus code 1. */
    public static class Recorder<T> extends RxSubscribe<T> {
        /**
         * The last value routed to onSuccess; it stays null when the call failed.
         */
        T success;
        /**
         * The last ErrorBean routed to onFailed, carrying the server's code and message.
         */
        ErrorBean failed;
        /**
         * Counts code-1 deliveries; bus2 counts code 2, so a test can show that codes do not
         * cross.
         */
        int bus1;
        int bus2;
        /**
         * Overwritten on each code-1 delivery with whether it ran on the main looper's thread.
         */
        boolean onMain;

        @Override
        protected void onSuccess(T t) {
            success = t;
        }

        @Override
        protected void onFailed(ErrorBean errorBean) {
            failed = errorBean;
        }

        @Subscribe(code = 1)
        public void loggedOut() {
            bus1++;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Subscribe(code = 2)
        public void other() {
            bus2++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signCoversSortedNonEmptyPairsAndStoredKey() throws Exception {
        // Storing "k1" under "sign_key" fixes the key part of the expected digest, which is
        // appended as key=k1.
        SPUtils.setSharedStringData(app, "sign_key", "k1");
        TreeMap<String, String> map = new TreeMap<>();
        map.put("page", "2");
        map.put("empty", "");
        // setSignMap fills this same map, including "sign". The TreeMap keeps its keys in
        // ascending order, which the expected text below follows.
        SignUtils.setSignMap(app, map);

        // not signed in: accountSecToken is empty and left out, as is "empty"
        StringBuilder text = new StringBuilder();
        // The keys appear in ascending order and "sign" itself is left out. Empty values, such as
        // "empty" and the signed-out accountSecToken, are skipped.
        for (String key : new String[]{"accountSecToken", "clientId", "clientVersion", "deviceId", "empty", "model",
                "nonceStr", "os", "page", "timeStamp"}) {
            String value = map.get(key);
            if (value != null && !value.isEmpty()) {
                text.append(key).append('=').append(value).append('&');
            }
        }
        assertTrue(text.toString().startsWith("clientId=android&clientVersion=1.0.0&"));
        assertTrue(text.toString().contains("&os=android&page=2&timeStamp="));
        // The expected sign is the MD5 of the joined pairs plus "key=k1" in UTF-8, as 32
        // lower-case hex digits. %032x restores the leading zeros that BigInteger drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=k1").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), map.get("sign"));
    }

    @Test
    public void webPageParamsAreSignedWithoutTheKey() throws Exception {
        StubServer server = TestSupport.freshServer();
        LoginBean user = TestSupport.signIn("13800000001");
        // getJsonParams gives a web page the signed fields as JSON text, and the user's sign key
        // must not appear anywhere in that text.
        JSONObject params = new JSONObject(SignUtils.getJsonParams(app));
        assertFalse(params.toString().contains(user.getSignKey()));

        // the page sends them on as they are, and the server takes their signature
        HttpUrl.Builder url = HttpUrl.get(server.baseUrl() + "api/mine/info").newBuilder();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            url.addQueryParameter(key, params.getString(key));
        }
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            assertEquals("200", new JSONObject(answer.body().string()).getString("code"));
        }
    }

    @Test
    public void serverCodesRouteThroughRxSubscribe() {
        TestSupport.freshServer();
        TestSupport.signIn("13800000001");
        // mApiServer is the app's own ApiService, so these calls go through the same client the
        // screens use.
        ApiService api = ApiManager.getInstance().mApiServer;

        // signed in: the interceptor's signed parameters are accepted
        Recorder<Object> ok = call(api.getMineInfo(), new Recorder<>());
        assertNotNull(ok.success);
        assertNull(ok.failed);

        // A null gameid makes the server answer 90001, and RxSubscribe must route that to onFailed
        // with the server's message instead of to onSuccess.
        Recorder<Object> other = call(api.getGameGiftList(null, 1, 10), new Recorder<>());
        assertNull(other.success);
        assertEquals("90001", other.failed.getCode());
        assertEquals("参数gameid不能为空", other.failed.getMsg());
    }

    @Test
    public void calcUtilsAsTheScreensUseThem() {
        // DownloadActivity: percent = div(soFar + "00", total, 0)
        assertEquals("45", CalcUtils.div(45 + "00", "100", 0));
        assertEquals("67", CalcUtils.div(2 + "00", "3", 0));
        assertEquals("0", CalcUtils.div(0 + "00", "0", 0));
        assertEquals("3", CalcUtils.div("" + 2500000, "1000000", 0));
        assertEquals("57", CalcUtils.add("12", "45", 0));
        // compare is strictly greater-than: "81" against "80" is true, while equal values give
        // false.
        assertTrue(CalcUtils.compare("81", "80"));
        assertFalse(CalcUtils.compare("80", "80"));
        assertTrue(CalcUtils.isBigZero("12"));
        assertFalse(CalcUtils.isBigZero("0"));
        // isNumeric accepts a 13-digit millisecond timestamp but refuses letters and the empty
        // string.
        assertTrue(CalcUtils.isNumeric("1700000000000"));
        assertFalse(CalcUtils.isNumeric("17a"));
        assertFalse(CalcUtils.isNumeric(""));
    }

    @Test
    public void formatTimeZoneShowsTheLocalTime() {
        // The default zone is global JVM state, so it is saved here and restored in finally to
        // leave other tests' times unchanged.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            // formatTimeZone reads the string as epoch milliseconds and formats it in the current
            // default zone. Epoch 0 therefore shows as 08:00:00 in Shanghai, which is UTC+8.
            assertEquals("1970-01-01 08:00:00", TimeUtils.formatTimeZone("0"));
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // 1719835200000 ms is 12:00 UTC and Berlin in summer is UTC+2, so 14:00:00 shows that
            // daylight saving is applied.
            assertEquals("2024-07-01 14:00:00", TimeUtils.formatTimeZone("1719835200000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void isMobileExact() {
        assertTrue(RegexUtils.isMobileExact("13812345678"));
        assertTrue(RegexUtils.isMobileExact("19912345678"));
        // The second digit must be 3 to 9 and the length exactly eleven, so ten or twelve digits
        // fail, as do empty and null input.
        assertFalse(RegexUtils.isMobileExact("12812345678"));
        assertFalse(RegexUtils.isMobileExact("1381234567"));
        assertFalse(RegexUtils.isMobileExact("138123456789"));
        assertFalse(RegexUtils.isMobileExact(""));
        assertFalse(RegexUtils.isMobileExact(null));
    }

    @Test
    public void rxBusDeliversOnMainThreadUntilUnRegister() throws Exception {
        Recorder<Object> subscriber = new Recorder<>();
        RxBus.get().register(subscriber);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sending from a plain thread checks that the bus hands delivery to the main
                // thread instead of calling back on the sender.
                RxBus.get().send(1);
            }
        });
        sender.start();
        sender.join();
        // Nothing arrives until the main looper runs, so delivery is posted rather than immediate.
        assertEquals(0, subscriber.bus1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.bus1);
        assertTrue(subscriber.onMain);
        assertEquals(0, subscriber.bus2);

        // After unRegister, a further send(1) leaves bus1 at 1.
        RxBus.get().unRegister(subscriber);
        RxBus.get().send(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.bus1);
    }

    @Test
    public void preActivityIsThePreviousOne() {
        TestSupport.freshServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextActivity.startAction(main, "about:blank", "text");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(TextActivity.class, intent).setup();
        // preActivity gives the activity just below the top: with TextActivity opened over
        // MainActivity, it must be that same MainActivity instance.
        assertSame(main, AppManager.getAppManager().preActivity());
    }

    /**
     * The raw cast lets an Observable of any element type feed a Recorder<Object>; the resulting
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static Recorder<Object> call(Observable<?> observable, Recorder<Object> recorder) {
        ((Observable) observable).subscribe(recorder);
        return recorder;
    }
}
