/*
 * Robolectric tests cover one-tap sign-in, sign-in with a typed number, the phone-state permission
 * prompt, the agreement links, session expiry and how RxSubscribe routes server codes. setUp gives
 * each test a fresh StubServer and a fake SIM line number and operator, and registers Probe on
 * RxBus. tearDown unregisters Probe so one test's bus events never reach another test's probe.
 * Outcomes are read from UserInfoUtils, the latest toast or dialog, started Intents and the codes
 * Probe collected.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.ResultBean;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.ui.activity.LoginActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.TextActivity;
import com.netease.amj.ui.view.PermissionDialog;
import com.netease.amj.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Jobs 2 (one-tap sign-in, another number) and 3 (session expiry), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /** Records the RxBus codes the sign-in and expiry paths send. */
    public static class Probe {
        /**
         * Codes are stored in arrival order; only codes 1 and 3 have handlers, so others are never
         * recorded.
         */
        final List<Integer> codes = new ArrayList<>();

        /**
         * Runs on every RxBus post with code 1, which these tests expect after sign-in, expiry and
         * a 90009 answer.
         */
        @Subscribe(code = 1)
        public void one() {
            codes.add(1);
        }

        /**
         * Runs on code 3, which the tests expect after a successful sign-in.
         */
        @Subscribe(code = 3)
        public void three() {
            codes.add(3);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty Probe.
     */
    private final Probe probe = new Probe();
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.freshServer();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The line number carries the +86 prefix and is shown masked as 138****0001; the SIM
        // operator code decides which operator credit line the screen shows.
        shadowOf(tm).setLine1Number("+8613800000001");
        shadowOf(tm).setSimOperator("46000");
        // Registered in setUp so every bus post during a test reaches this test's probe.
        RxBus.get().register(probe);
    }

    @After
    public void tearDown() {
        RxBus.get().unRegister(probe);
    }

    @Test
    public void oneTapSignIn() {
        OnePassLoginPolicyActivity login = Robolectric.buildActivity(OnePassLoginPolicyActivity.class).setup().get();
        // No permission yet: the explanation dialog asks for it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        // tv_open in the PermissionDialog triggers the system request for READ_PHONE_STATE.
        dialog.findViewById(R.id.tv_open).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // Until the grant arrives, the number field stays empty; the text checks below depend on
        // this step.
        grantPhoneState(login);

        assertEquals("138****0001", text(login, R.id.tv_tel));
        assertEquals("认证服务由中国移动提供", text(login, R.id.tv_operator));
        // The mask keeps the first three and last four digits.
        assertEquals("同意《中国移动认证服务协议》和服务协议、隐私政策", text(login, R.id.tv_user_agreement));

        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // Signed in, the sign-in log uploaded, the LoadingDialog in its success state.
        TestSupport.waitFor(() -> "成功".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.view_loading_text)).getText().toString()));
        assertEquals(1, server.get(AccountRoutes.class).logUploads.size());
        assertEquals("测试玩家", UserInfoUtils.getName());
        assertEquals("13800000001", UserInfoUtils.getSSN());
        assertTrue(probe.codes.contains(1) && probe.codes.contains(3));
        assertFalse(login.isFinishing());
        // The LoadingDialog's success state ends the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementCheckAndLinks() {
        // With permission granted before creation, no PermissionDialog appears and the number
        // loads at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OnePassLoginPolicyActivity login = Robolectric.buildActivity(OnePassLoginPolicyActivity.class).setup().get();
        assertEquals("138****0001", text(login, R.id.tv_tel));
        // With the box unticked, tapping login toasts the agreement reminder and does not sign in.
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.settle();
        assertEquals("请阅读并同意《中国移动认证服务协议》和服务协议、隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoUtils.isLogin());

        TextView agreement = login.findViewById(R.id.tv_user_agreement);
        Spanned spanned = (Spanned) agreement.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Three spans: the operator agreement opens WebActivity, while the service terms and
        // privacy policy open TextActivity.
        assertEquals(3, spans.length);
        List<String> opened = new ArrayList<>();
        for (ClickableSpan span : spans) {
            span.onClick(agreement);
            Intent next = shadowOf(login).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName() + ":" + spanned.subSequence(
                    spanned.getSpanStart(span), spanned.getSpanEnd(span)));
            // A TextActivity target must load exactly the URL passed in its web_view_url extra.
            if (TextActivity.class.getName().equals(next.getComponent().getClassName())) {
                TextActivity page = Robolectric.buildActivity(TextActivity.class, next).setup().get();
                assertEquals(next.getStringExtra("web_view_url"),
                        shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        }
        // The list of opened targets is the failure message, so a mismatch shows every target.
        assertTrue(opened.toString(), opened.contains(".ui.activity.WebActivity:《中国移动认证服务协议》"));
        assertTrue(opened.toString(), opened.contains(".ui.activity.TextActivity:服务协议"));
        assertTrue(opened.toString(), opened.contains(".ui.activity.TextActivity:隐私政策"));
    }

    @Test
    public void phoneStateRefused() {
        OnePassLoginPolicyActivity login = Robolectric.buildActivity(OnePassLoginPolicyActivity.class).setup().get();
        // Refusing in the explanation dialog through tv_back toasts the refusal and leaves the
        // number empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_back).performClick();
        assertEquals("权限被拒绝,无法使用一键登录功能", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(login, R.id.tv_tel));
        // Denied at the system prompt: the same message, and still no number.
        login.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝,无法使用一键登录功能", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(login, R.id.tv_tel));
    }

    @Test
    public void anotherNumberSignsInWithTypedNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OnePassLoginPolicyActivity onePass = Robolectric.buildActivity(OnePassLoginPolicyActivity.class).setup().get();
        onePass.findViewById(R.id.tv_other_login).performClick();
        Intent next = shadowOf(onePass).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);

        // Seven digits are rejected with a toast and no sign-in.
        phone.setText("1380000");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertFalse(UserInfoUtils.isLogin());

        // A valid eleven-digit number signs in and finishes the screen; the stub-issued name ends
        // with the number's last four digits.
        phone.setText("13900000002");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(() -> UserInfoUtils.isLogin() && login.isFinishing());
        assertEquals("13900000002", UserInfoUtils.getSSN());
        assertEquals("用户0002", UserInfoUtils.getName());
        assertTrue(probe.codes.contains(1) && probe.codes.contains(3));
    }

    @Test
    public void sessionExpiry() {
        TestSupport.signIn("13800000001");
        server.reset(); // the server no longer knows the token
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening page 2 with the stale token gets the request rejected, which signs the user out.
        // The sign-out posts code 1, shows the timeout toast, starts the sign-in screen and
        // switches the mine page to its signed-out views.
        main.setPage(2);
        TestSupport.waitFor(() -> !UserInfoUtils.isLogin());
        TestSupport.settle();
        assertTrue(probe.codes.contains(1));
        assertEquals("登录超时,请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OnePassLoginPolicyActivity.class.getName(), next.getComponent().getClassName());
        View mine = main.getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name()).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_exit).getVisibility());
    }

    @Test
    public void rxSubscribeRoutesCodes() {
        TestSupport.signIn("13800000001");
        final List<String> seen = new ArrayList<>();
        // Each outcome is recorded as text, so order and content are checked in one comparison.
        RxSubscribe<String> subscriber = new RxSubscribe<String>() {
            @Override
            protected void onSuccess(String s) {
                seen.add("ok:" + s);
            }

            @Override
            protected void onFailed(ErrorBean e) {
                seen.add("failed:" + e.getCode() + ":" + e.getMsg());
            }
        };
        // Code "200" reaches onSuccess with the data. Any other business code, such as 90005,
        // reaches onFailed with its code and message and keeps the user signed in.
        subscriber.onNext(result("{\"code\":\"200\",\"message\":\"success\",\"data\":\"x\"}"));
        subscriber.onNext(result("{\"code\":\"90005\",\"message\":\"今天已经签到过了\",\"data\":null}"));
        assertEquals("[ok:x, failed:90005:今天已经签到过了]", seen.toString());
        assertTrue(UserInfoUtils.isLogin());

        // An HTTP error: its body's message; anything else: a network error.
        subscriber.onError(new HttpException(Response.error(404, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error_code\":\"404\",\"message\":\"no such path\",\"request_url\":\"api/x\"}"))));
        // A 500 with a non-JSON body and a plain IOException both give onFailed with an empty code
        // and the network-error message.
        subscriber.onError(new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "down"))));
        subscriber.onError(new java.io.IOException("refused"));
        assertEquals("[ok:x, failed:90005:今天已经签到过了, failed:404:no such path, failed::网络错误, failed::网络错误]",
                seen.toString());
        assertTrue(UserInfoUtils.isLogin());
        // None of these failures start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 90009 in an answer: no onFailed, the user is cleared and the sign-in screen opens.
        subscriber.onNext(result("{\"code\":\"90009\",\"message\":\"登录已失效\",\"data\":null}"));
        // The size stays at 5, showing onFailed was not called.
        assertEquals(5, seen.size());
        assertFalse(UserInfoUtils.isLogin());
        assertTrue(probe.codes.contains(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePassLoginPolicyActivity.class.getName(), started.getComponent().getClassName());
        // started from the application context: Android 9+ throws without a new task
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // 90009 in an HTTP error body: the same, and onFailed as well.
        TestSupport.signIn("13800000001");
        subscriber.onError(new HttpException(Response.error(401, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error_code\":\"90009\",\"message\":\"登录已失效\",\"request_url\":\"api/x\"}"))));
        // A 401 whose body holds 90009 reaches onFailed with that code and message, and also signs
        // out and opens the sign-in screen.
        assertEquals("failed:90009:登录已失效", seen.get(5));
        assertFalse(UserInfoUtils.isLogin());
        assertEquals(OnePassLoginPolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The TypeToken keeps the String type argument, so data parses as a String.
     */
    private static ResultBean<String> result(String json) {
        return new Gson().fromJson(json, new TypeToken<ResultBean<String>>() {
        }.getType());
    }

    /**
     * Robolectric does not call onRequestPermissionsResult by itself, so the grant is recorded in
     * the application shadow and the result is delivered by hand with code 1000.
     */
    private static void grantPhoneState(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
