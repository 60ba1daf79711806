/*
 * Base for the app's screens. onCreate sets the subclass layout, optionally makes the status bar
 * transparent, binds views, registers with AppManager and calls initView last, so subclasses can
 * use bound views and mContext there. Helpers start activities with optional extras and reject
 * taps closer than 500 ms to the last accepted one.
 */
package com.netease.amj.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    private static final int MIN_CLICK_DELAY_TIME = 500;

    protected Context mContext;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (hideStatusBg()) {
            fullPage();
        }
        // Must follow setContentView, since ButterKnife looks up views in the inflated layout.
        ButterKnife.bind(this);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so AppManager stops tracking the screen once it is
        // destroyed.
        AppManager.getAppManager().removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 是否沉浸式（透明状态栏，内容延伸到状态栏下）
     */
    protected boolean hideStatusBg() {
        return false;
    }

    /**
     * 沉浸式状态栏
     */
    protected void fullPage() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out behind the status bar, and the transparent colour set below lets the
        // page show through it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void startNewActivity(Class<?> cls) {
        startNewActivity(cls, null);
    }

    public void startNewActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 防止快速重复点击
     */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: after a tap accepted at 1000 ms, a tap at 1300 ms is rejected and leaves
        // lastClickTime alone, while a tap at 1500 ms is accepted.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
