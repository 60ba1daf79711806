/*
 * Runs the app's launch under Robolectric and prints what the user would see, without asserting
 * anything. It starts the StubServer and builds MainActivity from the launcher intent. If that
 * first screen hands off to WebActivity, the test plays through the guidance page by calling
 * finishFirst itself, and the MainActivity started afterwards becomes the screen to show.
 * TestSupport.settle then lets network answers land, and print walks the window's view tree and
 * writes out each visible text.
 */
package com.netease.amj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app's start, with Robolectric as its Android host (README: the start command): the stand-in server, the
 * launcher intent, the first-start guidance page ending with its bridge call, and what the main screen shows.
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("stand-in server on " + StubServer.start().baseUrl());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // getNextStartedActivity pops the first intent the activity started. null means
        // MainActivity opened nothing, so the guidance branch is skipped.
        Intent next = shadowOf(first).getNextStartedActivity();
        // Only an intent aimed at WebActivity counts as the guidance page. Any other next screen
        // is left unbuilt, and the first MainActivity is the one printed.
        if (next != null && WebActivity.class.getName().equals(next.getComponent().getClassName())) {
            WebActivity guidance = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            System.out.println("first start: guidance page " + next.getStringExtra("web_view_url"));
            // The guidance page ends with javaFunction.finishFirst(type), as the page would call it.
            guidance.finishFirst("2");
            // The intent the guidance page starts after finishFirst builds a new MainActivity,
            // which replaces first as the screen to print.
            next = shadowOf(guidance).getNextStartedActivity();
            first = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        TestSupport.settle();
        System.out.println("screen " + first.getClass().getSimpleName() + " shows:");
        print(first.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so returning here
        // prunes the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // EditTexts and Buttons extend TextView and are printed too; a view with empty text prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
