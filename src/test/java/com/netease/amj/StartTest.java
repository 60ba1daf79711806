package com.netease.amj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.amj.base.UIPager;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.utils.SPUtils;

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
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent guidance = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), guidance.getComponent().getClassName());
        assertTrue(first.isFinishing());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, guidance).setup().get();
        assertNotNull(web);
    }

    @Test
    public void mainShowsThreeTabs() {
        TestSupport.freshServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(UIPager.GAME.name()));
    }
}
