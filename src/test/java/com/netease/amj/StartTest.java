package com.netease.amj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.amj.base.UIPager;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesToGuidanceThenTabs() {
        StubServer.start().reset();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.netease.amj");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent guidance = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), guidance.getComponent().getClassName());
        assertEquals("http://portal.example/#/guidance", guidance.getStringExtra("web_view_url"));
        assertTrue(first.isFinishing());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, guidance).setup().get();
        web.finishFirst("2");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.settle();

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"首页", "福利", "我的"};
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getChildTabViewAt(i).findViewById(R.id.screen_tab_title);
            assertEquals(titles[i], title.getText().toString());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(UIPager.GAME.name()) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }
}
