/*
 * Each constant pairs a bottom tab title with the fragment class shown for it. getTabView inflates
 * a fresh tab view with that title on every call.
 */
package com.netease.amj.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.ui.fragment.GiftFragment;
import com.netease.amj.ui.fragment.HomeFragment;
import com.netease.amj.ui.fragment.MineFragment;

/**
 * 首页底部tab，顺序即tab下标
 */
public enum UIPager {
    GAME("首页", HomeFragment.class),
    GIFT("福利", GiftFragment.class),
    MINE("我的", MineFragment.class);

    private final String title;
    private final Class<?> pager;

    UIPager(String title, Class<?> pager) {
        this.title = title;
        this.pager = pager;
    }

    public View getTabView(Context context) {
        // With a null parent, layout params from the XML root are dropped and the caller must
        // attach the view.
        View view = LayoutInflater.from(context).inflate(R.layout.screen_tab_item, null);
        TextView tvTitle = view.findViewById(R.id.screen_tab_title);
        tvTitle.setText(title);
        return view;
    }

    public Class<?> getPager() {
        return pager;
    }
}
