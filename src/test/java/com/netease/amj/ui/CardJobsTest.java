/*
 * Drives the card-pack screens under Robolectric against a fresh stub server. Each test seeds
 * cards for a signed-in phone through the server's account routes and opens CardActivity on the
 * tab given by a position extra. It waits for that tab's list to load, then taps rows and dialogs
 * and checks both the views and the cards the server stored. The helpers chain: open builds the
 * activity, page finds a ViewPager fragment by its switcher tag, list takes that page's
 * RecyclerView, and adapter unwraps the card adapter from the ConcatAdapter. Each test must set
 * server first, because addCard and serverCard read that field.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.base.UIPager;
import com.netease.amj.bean.CardBean;
import com.netease.amj.ui.activity.AddressAddActivity;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.ui.activity.GameListActivity;
import com.netease.amj.ui.activity.HeroBindActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.adapter.CardListAdapter;
import com.netease.amj.ui.view.AddressDialog;
import com.netease.amj.ui.view.MsgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Account that already has cards: the tab test counts 7 in all, 4 of them on the first tab.
     */
    private static final String PHONE = "13800000001";
    /**
     * Account whose first two tabs start empty: the paging test counts exactly the 12 cards it
     * adds, and its tab 1 shows the empty view.
     */
    private static final String NEW_PHONE = "13900000002";

    /**
     * Reassigned by the first line of each test; addCard and serverCard go through it.
     */
    private StubServer server;

    @Test
    public void myCardsListsStatusTabsWithPaging() {
        server = TestSupport.freshServer();
        TestSupport.signIn(NEW_PHONE);
        // Status "1" puts every card on tab 0, which is where the paging is counted.
        for (int i = 0; i < 12; i++) {
            addCard(NEW_PHONE, "1", "1", "礼包" + i, "1", "1");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setPage(UIPager.MINE.ordinal());
        TestSupport.settle();
        // The ll_card row of the MINE fragment starts CardActivity; the started intent is then
        // used to build that activity.
        tap(main.getSupportFragmentManager().findFragmentByTag(UIPager.MINE.name()).getView()
                .findViewById(R.id.ll_card));
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();

        RecyclerView unused = list(cards, 0);
        // The first page brings 10 of the 12 cards; scrolling to position 10, the first row past
        // them, asks for the next page, and the count becomes 12.
        TestSupport.waitFor(() -> adapter(unused).getSize() == 10);
        unused.scrollToPosition(10);
        TestSupport.waitFor(() -> adapter(unused).getSize() == 12);

        ((ViewPager) cards.findViewById(R.id.vp)).setCurrentItem(1);
        // Tab 1 has no cards for this account, so its empty view shows and its list is hidden.
        TestSupport.waitFor(() -> page(cards, 1).findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(cards, 1).getVisibility());

        tap(cards.findViewById(R.id.iv_close));
        assertEquals(View.GONE, cards.findViewById(R.id.ll_notice).getVisibility());
    }

    @Test
    public void copyingCodeAndRedeemingPhysicalPrize() {
        server = TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        // Row 2 on tab 0 of this account is the one whose button copies a redeem code.
        RecyclerView codes = list(open(0), 0);
        TestSupport.waitFor(() -> adapter(codes).getSize() == 4);
        assertEquals("复制兑换码", button(codes, 2).getText().toString());
        tap(button(codes, 2));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FD8X2K9Q", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制兑换码，请进入游戏粘贴兑换", ShadowToast.getTextOfLatestToast());
        // Copying also marks card c103 as used (status "2") on the server; the status is polled
        // because it may not have changed yet when the click returns.
        TestSupport.waitFor(() -> "2".equals(serverCard(PHONE, "c103").get("status").getAsString()));

        // Opening on tab 1 makes the ViewPager build both of its neighbours, so tabs 0 and 2 can
        // be read without switching. After the copy, tab 0 has 3 cards and tab 2 has 2.
        CardActivity cards = open(1);
        RecyclerView unused = list(cards, 0);
        RecyclerView used = list(cards, 2);
        TestSupport.waitFor(() -> adapter(unused).getSize() == 3 && adapter(used).getSize() == 2);
        TestSupport.settle();

        assertEquals("发货", button(unused, 0).getText().toString());
        tap(button(unused, 0));
        // The ship button first asks for confirmation in an address dialog filled with the stored
        // address; btn2 confirms it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
        AddressDialog confirm = (AddressDialog) ShadowDialog.getLatestDialog();
        assertEquals("张三", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());
        tap(confirm.findViewById(R.id.btn2));

        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "恭喜你成功兑换游戏周边抱枕，七个工作日内发货。"));
        assertEquals("2", serverCard(PHONE, "c101").get("status").getAsString());
        // The shipped card leaves tab 0 at once (3 to 2), but the used list only reaches 3 after
        // it reloads, with c101 at its top.
        assertEquals(2, adapter(unused).getSize());
        TestSupport.waitFor(() -> adapter(used).getSize() == 3);
        assertEquals("c101", adapter(used).get(0).getId());
        assertEquals("已发货", ((TextView) row(used, 0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void tabPositionPicksCardStatus() {
        server = TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        CardActivity cards = open(3);
        ViewPager vp = cards.findViewById(R.id.vp);
        assertEquals(3, vp.getCurrentItem());
        // Status expected on each tab, by position; null on tab 3 means that tab lists every card
        // whatever its status. The sizes are what this account shows on each tab.
        String[] statuses = {"1", "0", "2", null};
        int[] sizes = {4, 1, 1, 7};
        // The loop walks down from tab 3, so each switch goes to a page next to the current one.
        for (int p = 3; p >= 0; p--) {
            vp.setCurrentItem(p);
            // A copy of p that the lambda can capture, since p changes in the loop.
            int pos = p;
            // The null check covers a page whose fragment hasn't been created yet.
            TestSupport.waitFor(() -> list(cards, pos) != null && adapter(list(cards, pos)).getSize() == sizes[pos]);
            for (CardBean card : adapter(list(cards, p)).getAll()) {
                assertTrue(statuses[p] == null || statuses[p].equals(card.getStatus()));
            }
        }
    }

    @Test
    public void cardRowFollowsItsStatus() {
        server = TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        // Two more cards on top of the account's 7 give the 9 rows checked below.
        addCard(PHONE, "0", "1", "激活礼包", "2", "1").addProperty("gglStatus", "1");
        addCard(PHONE, "1", "1", "他服礼包", "1", "2");
        CardActivity cards = open(3);
        RecyclerView all = list(cards, 3);
        TestSupport.waitFor(() -> adapter(all).getSize() == 9);
        // Expected button label for each row of the all tab. A null label means the button is
        // hidden and states gives the status text shown instead.
        String[] buttons = {"需绑定角色", "去激活", "发货", "兑换", "复制兑换码", "待开奖", "待发放", null, null};
        String[] states = {null, null, null, null, null, null, null, "已兑换", "已失效"};
        for (int i = 0; i < buttons.length; i++) {
            View row = row(all, i);
            TextView btn = row.findViewById(R.id.btn);
            TextView status = row.findViewById(R.id.tv_status);
            if (buttons[i] != null) {
                assertEquals(buttons[i], btn.getText().toString());
            } else {
                assertEquals(View.GONE, btn.getVisibility());
                assertEquals(states[i], status.getText().toString());
            }
        }
        // Row 4, the copy-code row, shows the code itself as its description.
        assertEquals("FD8X2K9Q", ((TextView) row(all, 4).findViewById(R.id.tv_desc)).getText().toString());

    }

    @Test
    public void recycledCardRowIsRedrawnForItsNewCard() {
        server = TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        // A used lucky-bag card with its own code brings the all tab to 8 rows and takes row 0.
        addCard(PHONE, "2", "4", "已用福袋", "1", "1").addProperty("fudaiExcode", "FD0USED1");
        RecyclerView all = list(open(3), 3);
        TestSupport.waitFor(() -> adapter(all).getSize() == 8);
        // One row bound in turn to: an expired card, a card to be issued, a redeemable card, a card not yet drawn,
        // the expired card again and a used lucky-bag code.
        CardListAdapter adapter = adapter(all);
        // A holder made by hand and bound to one position after another reproduces recycling, so a
        // label, visibility or listener left from an earlier card would show up here.
        ViewHolderHelper holder = adapter.onCreateViewHolder(all, 0);
        TextView btn = holder.getView(R.id.btn);
        adapter.onBindViewHolder(holder, 7);
        assertEquals(View.GONE, btn.getVisibility());
        adapter.onBindViewHolder(holder, 5);
        assertEquals("待发放", btn.getText().toString());
        assertEquals(View.VISIBLE, btn.getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals("兑换", btn.getText().toString());
        adapter.onBindViewHolder(holder, 4);
        assertEquals("待开奖", btn.getText().toString());
        // The redeemable card bound just before had a click listener; the not-yet-drawn card must
        // leave none.
        assertFalse(btn.hasOnClickListeners());
        adapter.onBindViewHolder(holder, 7);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("复制兑换码", btn.getText().toString());
        // The expired card showed a status text; the lucky-bag row must hide it again.
        assertEquals(View.GONE, holder.getView(R.id.tv_status).getVisibility());
    }

    @Test
    public void redeemingWithoutAddressOrRoleGoesToAddOrBind() {
        server = TestSupport.freshServer();
        TestSupport.signIn(NEW_PHONE);
        // giftType "0" makes the card need a delivery address, which this account doesn't have.
        addCard(NEW_PHONE, "1", "1", "实物", "0", "1");
        Intent next = clickFirstUsable();
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(AddressAddActivity.class.getName(), next.getComponent().getClassName());

        // Each added card is the newest, so clickFirstUsable taps it in row 0. With giftType "1"
        // the bind screen gets the card's gameid as key_id.
        addCard(NEW_PHONE, "1", "1", "游戏礼包", "1", "2");
        next = clickFirstUsable();
        assertEquals(HeroBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("key_id"));

        // giftType "2" leads to the game list instead.
        addCard(NEW_PHONE, "1", "1", "账号礼包", "2", "2");
        next = clickFirstUsable();
        assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the card screen on its first tab and taps the newest card's button. */
    private Intent clickFirstUsable() {
        CardActivity cards = open(0);
        RecyclerView unused = list(cards, 0);
        TestSupport.waitFor(() -> adapter(unused).getSize() > 0);
        tap(button(unused, 0));
        // Reads the intent the tap started from the shadow of the card activity.
        return shadowOf(cards).getNextStartedActivity();
    }

    /**
     * Builds the card JSON the account route stores, with every value a string and the name and
     * giftType nested under goods. Callers use the returned object to add more fields.
     */
    private JsonObject addCard(String phone, String status, String type, String name, String giftType, String gameid) {
        JsonObject goods = new JsonObject();
        goods.addProperty("name", name);
        goods.addProperty("giftType", giftType);
        JsonObject card = new JsonObject();
        card.addProperty("status", status);
        card.addProperty("type", type);
        card.addProperty("gameid", gameid);
        card.add("goods", goods);
        return server.get(AccountRoutes.class).addCard(server.userByPhone(phone), card);
    }

    /**
     * Searches the account's cards for the given id. It returns null when none matches, so a
     * missing card fails at the caller's get("status").
     */
    private JsonObject serverCard(String phone, String id) {
        for (JsonElement c : server.get(AccountRoutes.class).account(server.userByPhone(phone)).getAsJsonArray("cards")) {
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static CardActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class);
        // key_position picks the tab the ViewPager opens on.
        intent.putExtra("key_position", position);
        return Robolectric.buildActivity(CardActivity.class, intent).setup().get();
    }

    private static View page(CardActivity cards, int position) {
        // FragmentPagerAdapter tags each fragment as "android:switcher:<pager id>:<position>". The
        // result is null for a page that hasn't been created yet.
        Fragment f = cards.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
        return f == null ? null : f.getView();
    }

    private static RecyclerView list(CardActivity cards, int position) {
        View page = page(cards, position);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.irc);
    }

    private static CardListAdapter adapter(RecyclerView rv) {
        // The card adapter is the first adapter inside the ConcatAdapter the list is given.
        return (CardListAdapter) ((ConcatAdapter) rv.getAdapter()).getAdapters().get(0);
    }

    private static View row(RecyclerView rv, int i) {
        // Scrolls first so that a row off screen gets laid out, then waits until it has a holder.
        rv.scrollToPosition(i);
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static TextView button(RecyclerView rv, int i) {
        return row(rv, i).findViewById(R.id.btn);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks and lets the main looper run what the click posted (ButterKnife re-arms its click guard there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
