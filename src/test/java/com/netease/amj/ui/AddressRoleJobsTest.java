/*
 * Drives the address and game-role screens end to end against the StubServer. Each test resets the
 * server, signs in one of two seeded phones and opens screens with Robolectric, then checks both
 * what the screens show and what the server stored. PHONE starts with one bound game role, while
 * NEW_PHONE starts with no address and no roles. Screens are chained by tapping a view and
 * building the activity from the intent it started. Network work is awaited with
 * TestSupport.waitFor, and saves end in the loading dialog's success text, which afterSuccess
 * waits out.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.RoleGameBean;
import com.netease.amj.ui.activity.AddressActivity;
import com.netease.amj.ui.activity.AddressAddActivity;
import com.netease.amj.ui.activity.GameListActivity;
import com.netease.amj.ui.activity.HeroActivity;
import com.netease.amj.ui.activity.HeroBindActivity;
import com.netease.amj.ui.activity.HeroBindCompleteActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressRoleJobsTest {
    private static final String PHONE = "13800000001";
    private static final String NEW_PHONE = "13900000002";

    /**
     * Set by each test from freshServer; savedAddress reads the account's stored data through it.
     */
    private StubServer server;

    @Test
    public void savedAddressShowsOnReturnAndEditKeepsIt() {
        server = TestSupport.freshServer();
        TestSupport.signIn(NEW_PHONE);
        ActivityController<MainActivity> main = mineTab();
        // The Mine fragment's address entry starts AddressActivity. Its controller is kept so the
        // list can be paused and resumed later.
        Intent intent = click(main.get(), mine(main).findViewById(R.id.tv_address));
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class, intent).setup();
        AddressActivity address = list.get();
        // With no saved address, the list shows only the add button and hides the address block.
        TestSupport.waitFor(() -> address.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, address.findViewById(R.id.ll_address).getVisibility());

        AddressAddActivity add = start(AddressAddActivity.class, click(address, address.findViewById(R.id.btn_add)));
        assertEquals("添加收货地址", title(add));
        save(add, "李四", "13900000003", "北京市海淀区中关村1号");
        // Pausing and resuming the list stands for returning from the form. The list reloads on
        // resume and then shows the saved address with the add button gone.
        list.pause().resume();
        TestSupport.waitFor(() -> "李四".equals(text(address, R.id.tv_name)));
        assertEquals("13900000003", text(address, R.id.tv_tel));
        assertEquals("北京市海淀区中关村1号", text(address, R.id.tv_address));
        assertEquals(View.GONE, address.findViewById(R.id.btn_add).getVisibility());
        // The server's id is kept to prove that editing updates the same address instead of adding
        // another.
        String id = savedAddress().get("id").getAsString();

        // The edit link opens the same form, filled in and with the title switched from adding to
        // changing.
        AddressAddActivity edit = start(AddressAddActivity.class, click(address, address.findViewById(R.id.tv_edit)));
        assertEquals("修改收货地址", title(edit));
        assertEquals("李四", text(edit, R.id.et_name));
        save(edit, "李四", "13900000003", "上海市浦东新区2号");
        assertEquals("上海市浦东新区2号", savedAddress().get("address").getAsString());
        assertEquals(id, savedAddress().get("id").getAsString());
    }

    @Test
    public void addressFormRefusesMissingOrWrongFields() {
        server = TestSupport.freshServer();
        TestSupport.signIn(NEW_PHONE);
        AddressAddActivity add = start(AddressAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class));
        // Each row empties or spoils one field and names the toast expected for it. The last row's
        // phone starts with 12, which RegexUtils.isMobileExact rejects.
        String[][] cases = {
                {"", "13900000003", "北京", "名字不能为空"},
                {"李四", "", "北京", "手机号码不能为空"},
                {"李四", "13900000003", "", "地址不能为空"},
                {"李四", "12900000003", "北京", "你的手机格式不正确"},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            tap(add.findViewById(R.id.btn_add));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After every refusal there is still no dialog and no stored address, so validation stops
        // the form before any request is sent.
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(savedAddress());
    }

    @Test
    public void boundRoleChosenInHeroShowsOnMine() {
        server = TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        ActivityController<MainActivity> main = mineTab();
        // The account for PHONE is seeded with a bound role, which Mine shows before the flow
        // starts.
        TestSupport.waitFor(() -> "剑客小白".equals(text(mine(main), R.id.tv_hero)));
        Intent intent = click(main.get(), mine(main).findViewById(R.id.btn_hero));
        ActivityController<HeroActivity> heroes = Robolectric.buildActivity(HeroActivity.class, intent).setup();
        HeroActivity hero = heroes.get();
        RecyclerView roles = hero.findViewById(R.id.rv);
        TestSupport.waitFor(() -> roles.getAdapter().getItemCount() == 1);

        // The title bar's right image opens the game list of three games. Choosing the second one
        // opens the bind page and closes the list.
        GameListActivity games = start(GameListActivity.class, click(hero, hero.findViewById(R.id.view_right_image)));
        RecyclerView grid = games.findViewById(R.id.rv);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        HeroBindActivity bind = start(HeroBindActivity.class, click(games, row(grid, 1)));
        assertTrue(games.isFinishing());
        // The bind page loads the game's help HTML through loadDataWithBaseURL, and the shadow
        // records the last data it was given.
        TestSupport.waitFor(() -> shadowOf((WebView) bind.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>点击头像，复制角色ID。</p>",
                shadowOf((WebView) bind.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        ((EditText) bind.findViewById(R.id.et_uid)).setText("778899");
        tap(bind.findViewById(R.id.btn_bind));
        // Once the bind succeeds and the dialog has run out, the completion screen starts and the
        // bind page finishes.
        HeroBindCompleteActivity done = start(HeroBindCompleteActivity.class, afterSuccess(bind));
        assertTrue(bind.isFinishing());
        tap(done.findViewById(R.id.btn_finish));
        assertTrue(done.isFinishing());

        // Resuming reloads the roles, so the newly bound game appears as the second row. Opening
        // it shows the new role, and tapping that role switches to it, closes the list and toasts
        // success.
        heroes.pause().resume();
        TestSupport.waitFor(() -> roles.getAdapter().getItemCount() == 2);
        View game = row(roles, 1);
        tap(game.findViewById(R.id.ll_game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_hero).getVisibility());
        assertEquals("角色778899", ((TextView) game.findViewById(R.id.tv_hero_name)).getText().toString());
        tap(game.findViewById(R.id.ll_hero));
        TestSupport.waitFor(hero::isFinishing);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());

        // Resuming MainActivity refreshes Mine, which must now show the role just switched to.
        main.pause().resume();
        TestSupport.waitFor(() -> "角色778899".equals(text(mine(main), R.id.tv_hero)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void heroRowsFollowTheirGameAndTheList() {
        server = TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        ActivityController<HeroActivity> heroes = Robolectric.buildActivity(HeroActivity.class).setup();
        RecyclerView roles = heroes.get().findViewById(R.id.rv);
        TestSupport.waitFor(() -> roles.getAdapter().getItemCount() == 1);
        View game = row(roles, 0);
        tap(game.findViewById(R.id.ll_game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_hero).getVisibility());

        // The opened row bound again to a game with no roles: closed, and a tap opens nothing.
        RecyclerView.ViewHolder holder = roles.findViewHolderForAdapterPosition(0);
        CommonRecycleViewAdapter<RoleGameBean> adapter = (CommonRecycleViewAdapter<RoleGameBean>) roles.getAdapter();
        // Replacing the first item in the adapter's own list and rebinding the same holder mimics
        // RecyclerView reusing an opened row for a different game. The expanded role area must not
        // carry over.
        adapter.getAll().set(0, new Gson().fromJson("{\"id\":\"9\",\"name\":\"无角色\",\"roles\":[]}", RoleGameBean.class));
        adapter.bindViewHolder((ViewHolderHelper) holder, 0);
        assertEquals(View.GONE, game.findViewById(R.id.ll_hero).getVisibility());
        tap(game.findViewById(R.id.ll_game));
        assertEquals(View.GONE, game.findViewById(R.id.ll_hero).getVisibility());

        // Roles gone on the server: the next resume shows the empty text and no rows.
        server.get(AccountRoutes.class).account(server.userByPhone(PHONE)).add("roles", new JsonArray());
        heroes.pause().resume();
        TestSupport.waitFor(() -> heroes.get().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, roles.getAdapter().getItemCount());
    }

    @Test
    public void heroListEmptyAndRefusedBind() {
        server = TestSupport.freshServer();
        TestSupport.signIn(NEW_PHONE);
        // NEW_PHONE has no bound roles, so the list shows its empty text with zero items.
        HeroActivity hero = start(HeroActivity.class, new Intent(RuntimeEnvironment.getApplication(), HeroActivity.class));
        TestSupport.waitFor(() -> hero.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) hero.findViewById(R.id.rv)).getAdapter().getItemCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroBindActivity.class);
        // The bind page takes the game it binds for from the key_id extra.
        intent.putExtra("key_id", "1");
        HeroBindActivity bind = start(HeroBindActivity.class, intent);
        // An empty uid is refused before any request is made, so no dialog ever appears.
        tap(bind.findViewById(R.id.btn_bind));
        assertEquals("uid不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) bind.findViewById(R.id.et_uid)).setText("880001");
        tap(bind.findViewById(R.id.btn_bind));
        // The first bind of 880001 succeeds. afterSuccess is called here only to let the dialog
        // run out, and its returned intent is not used.
        afterSuccess(bind);
        HeroBindActivity again = start(HeroBindActivity.class, intent);
        ((EditText) again.findViewById(R.id.et_uid)).setText(" 880001 ");
        tap(again.findViewById(R.id.btn_bind));
        TestSupport.waitFor(() -> "该角色已绑定".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the dialog is dismissed and the page stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    private ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setPage selects the Mine tab by its UIPager ordinal, and settle gives the fragment time
        // to attach and load.
        main.get().setPage(UIPager.MINE.ordinal());
        TestSupport.settle();
        return main;
    }

    private static View mine(ActivityController<MainActivity> main) {
        // The fragment is found by the UIPager name used as its tag. Its view is null until the
        // fragment has been created.
        Fragment f = main.get().getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name());
        return f.getView();
    }

    private static Intent click(Activity from, View view) {
        tap(view);
        // Returns the intent the tap started, or null if it started none; start then fails on the
        // null component.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The target is checked before anything is built, so a wrong navigation fails here with
        // both class names in the message.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the loading dialog's success, lets it run out, and returns what the screen started then. */
    private static Intent afterSuccess(Activity activity) {
        // Success is recognised by the LoadingDialog's text changing to the success message, which
        // appears only after the server has answered.
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof LoadingDialog && "成功".equals(
                    ((TextView) d.findViewById(R.id.view_loading_text)).getText().toString());
        });
        // Advancing the main looper's clock by one second runs the delayed work that follows
        // success without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void fill(AddressAddActivity add, String name, String tel, String address) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) add.findViewById(R.id.et_address)).setText(address);
    }

    private static void save(AddressAddActivity add, String name, String tel, String address) {
        fill(add, name, tel, address);
        tap(add.findViewById(R.id.btn_add));
        afterSuccess(add);
        assertTrue(add.isFinishing());
    }

    private JsonObject savedAddress() {
        return (JsonObject) server.get(AccountRoutes.class).account(server.userByPhone(NEW_PHONE)).get("address");
    }

    private static View row(RecyclerView rv, int i) {
        // Scrolling first gets the row laid out, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        rv.scrollToPosition(i);
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.view_title_text);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks and lets the main looper run what the click posted (ButterKnife re-arms its click guard there). */
    private static void tap(View view) {
        // Without the idle, the click guard stays off and a second tap in the same test would be
        // ignored.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
