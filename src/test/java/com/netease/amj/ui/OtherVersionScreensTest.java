/*
 * Hosts screens outside MainActivity's tabs — GameFragment, GameOldFragment, GameFragmentOld,
 * GameDetailsActivity and UserInfoActivity — in one long test. The test runs against a stub server
 * whose friend-feed, device-flag and game-info routes are replaced. Each fragment is added over
 * the activity's content under the tag "other" and removed before the next one is added, so views
 * and waits refer to one fragment at a time. The checks cover list loading, a server flag clearing
 * a stored preference, the details page's bridge and link routing, feed paging and image grids
 * with reused rows, and the download service reconnecting after its screen is gone.
 */
package com.netease.amj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.amj.R;
import com.netease.amj.TestSupport;
import com.netease.amj.bean.LoginBean;
import com.netease.amj.ui.activity.GameDetailsActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.UserInfoActivity;
import com.netease.amj.ui.adapter.FriendListAdapter;
import com.netease.amj.ui.fragment.GameFragment;
import com.netease.amj.ui.fragment.GameFragmentOld;
import com.netease.amj.ui.fragment.GameOldFragment;
import com.netease.amj.utils.SPUtils;
import com.youth.banner.Banner;

import cc.shinichi.library.view.ImagePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    private static <T extends Fragment> T host(MainActivity main, T fragment) {
        // commitNow makes the view exist on return, and the fixed tag lets a later step find the
        // fragment to remove it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "other").commitNow();
        return fragment;
    }

    /**
     * Counts adapter items, not laid-out rows, so no layout pass is needed.
     */
    private static int rows(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        return list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The wait condition for both game-list fragments: 2 new, 3 coming and 3 hot games plus the
     * slogan, all from the stub server's data.
     */
    private static Callable<Boolean> gameLists(Fragment fragment) {
        return () -> rows(fragment, R.id.rv_new) == 2 && rows(fragment, R.id.rv_coming) == 3 && rows(fragment, R.id.rv_hot) == 3
                && text(fragment.getView(), R.id.tv_slogan).equals("极速车队 预约抽大奖");
    }

    @Test
    public void screensOfOtherVersionsOpen() throws Exception {
        StubServer server = TestSupport.freshServer();
        LoginBean user = TestSupport.signIn("13800000001");
        // Two pages of the friend feed, so that load-more has a page to fetch.
        server.route("api/home/pyq", r -> {
            JsonArray items = new JsonArray();
            int page = Integer.parseInt(r.param("page"));
            for (int i = 0; i < (page == 1 ? 10 : page == 2 ? 2 : 0); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("cont", "动态" + page + "-" + i);
                item.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                JsonArray imgs = new JsonArray();
                if (page == 1) {
                    imgs.add(server.baseUrl() + "img/pyq1.png");
                    imgs.add(server.baseUrl() + "img/pyq2.png");
                } else {
                    imgs.add(server.baseUrl() + "img/pyq3.png");
                }
                item.add("imgs", imgs);
                items.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("data", items);
            return list;
        });
        // A game's flag the server has turned off since it was stored.
        server.route("api/device/list", r -> {
            JsonObject flag = new JsonObject();
            flag.addProperty("confKey", "com.example.flag");
            flag.addProperty("value", "0");
            JsonArray flags = new JsonArray();
            flags.add(flag);
            return flags;
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets MainActivity's own start-up requests finish before other fragments are hosted on
        // it.
        TestSupport.settle();

        // Setting the flag to true before hosting makes the later assertFalse prove that the
        // fragment's load overwrote it.
        SPUtils.setSharedBooleanData(main, "com.example.flag", true);
        GameFragment game = host(main, new GameFragment());
        TestSupport.waitFor(gameLists(game));
        assertFalse(SPUtils.getSharedBooleanData(main, "com.example.flag"));
        Banner banner = game.getView().findViewById(R.id.banner);
        // ViewPager2's first child is its internal RecyclerView; the holder at the current item is
        // clicked because the banner adds loop copies around the data.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView.performClick();
        Intent detailsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());

        GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class, detailsIntent).setup().get();
        TestSupport.waitFor(() -> text(details.getWindow().getDecorView(), R.id.tv_name).equals("极速车队"));
        WebView page = details.findViewById(R.id.web_view);
        assertSame(details, shadowOf(page).getJavascriptInterface("javaFunction"));
        // The page parameters carry a sign but never the sign key itself.
        JSONObject params = new JSONObject(details.getJsonParams());
        assertTrue(params.has("sign") && !params.toString().contains(user.getSignKey()));
        // Finishing the load by hand makes the activity pass the game id "35" to the page through
        // setParams.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:setParams(\"35\")", shadowOf(page).getLastLoadedUrl());
        // The page's own host stays under the bridge; another host goes to the browser.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app.example/#/rule");
        assertEquals("http://app.example/#/rule", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/a.html");
        assertEquals("http://app.example/#/rule", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://other.example/a.html", shadowOf(main).getNextStartedActivity().getDataString());
        details.loginTimeout();
        assertEquals(OnePassLoginPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // GameFragment is removed first so only one fragment holds the tag when GameOldFragment is
        // added.
        main.getSupportFragmentManager().beginTransaction().remove(game).commitNow();
        SPUtils.setSharedBooleanData(main, "com.example.flag", true);
        TestSupport.waitFor(gameLists(host(main, new GameOldFragment())));
        assertFalse(SPUtils.getSharedBooleanData(main, "com.example.flag"));
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentByTag("other")).commitNow();

        GameFragmentOld old = host(main, new GameFragmentOld());
        RecyclerView feed = old.getView().findViewById(R.id.irc);
        FriendListAdapter friends = (FriendListAdapter) ((ConcatAdapter) feed.getAdapter()).getAdapters().get(0);
        // Waits for the game header name and the first 10 posts.
        TestSupport.waitFor(() -> text(old.getView(), R.id.tv_name).equals("山海奇缘") && friends.getSize() == 10);
        assertEquals("等待公测开放下载…", text(old.getView(), R.id.btn_status));
        // Load-more fetches page 2, giving 10 + 2 = 12 posts.
        old.onLoadMore(null);
        TestSupport.waitFor(() -> friends.getSize() == 12);
        assertEquals("动态2-1", friends.get(11).getCont());
        // Lets rows bind and their images load before the grid is read.
        TestSupport.settle();
        // Post 0 has two images, so its grid has two cells; clicking the second opens the preview
        // at index 1.
        ViewGroup grid = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ngv);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, 0));
        // A row bound to a one-image post whose image is not loaded yet, then reused for a two-image post.
        friends.get(10).getImgs().set(0, server.baseUrl() + "img/goods_pillow.png");
        ViewHolderHelper reused = friends.onCreateViewHolder(feed, 0);
        ViewHolderHelper single = friends.onCreateViewHolder(feed, 0);
        friends.onBindViewHolder(reused, 10);
        friends.onBindViewHolder(single, 10);
        friends.onBindViewHolder(reused, 0);
        TestSupport.waitFor(() -> ((ViewGroup) single.getView(R.id.ngv)).getChildCount() == 1);
        TestSupport.settle();
        assertEquals(2, ((ViewGroup) reused.getView(R.id.ngv)).getChildCount());

        // The game opens for download: each resume sets the download up again; a connect after the screen
        // has gone reaches none of its views.
        server.route("api/home/info", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("gameName", "山海奇缘");
            info.addProperty("gameDlApkUrl", server.baseUrl() + "dl/shanhai.apk");
            info.addProperty("gameDlStatus", "1");
            info.addProperty("gameOpenTestTime", String.valueOf(System.currentTimeMillis()));
            info.addProperty("gameAppPkgName", "com.example.shanhai");
            return info;
        });
        // Resuming refetches the game info, which shows the download button; the second pause and
        // resume sets the download up again.
        controller.pause().resume();
        TestSupport.waitFor(() -> old.getView().findViewById(R.id.download_btn).getVisibility() == View.VISIBLE);
        controller.pause().resume();
        TestSupport.settle();
        // The fragment is removed first, then the download proxy's private handler field is read
        // by reflection as a ServiceConnection, disconnected and bound again, so the reconnect
        // happens after the screen has gone.
        main.getSupportFragmentManager().beginTransaction().remove(old).commitNow();
        Field handler = FileDownloadServiceProxy.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((ServiceConnection) handler.get(FileDownloadServiceProxy.getImpl())).onServiceDisconnected(null);
        FileDownloader.getImpl().bindService();
        TestSupport.waitFor(FileDownloader.getImpl()::isServiceConnected);
        TestSupport.settle();

        // Built on its own, the user-info screen shows its title and an editable name field.
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("个人信息", text(info.getWindow().getDecorView(), R.id.view_title_text));
        assertTrue(info.findViewById(R.id.et_name).isEnabled());
    }
}
