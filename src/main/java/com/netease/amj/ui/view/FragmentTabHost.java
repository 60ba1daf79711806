/*
 * Hosts tabs whose content is a fragment placed in a container the caller chooses, not in the
 * TabHost's own content frame. setup must run first, because addTab reads the fragment manager and
 * onTabChanged uses the context and the container id. On every tab change, one transaction adds or
 * shows the selected tab's fragment and hides all the others. The change is then passed on to the
 * caller's listener.
 */
package com.netease.amj.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost showing one fragment per tab in the container given to setup. Each fragment is created
 * the first time its tab is selected, tagged with the tab's tag, and then shown or hidden.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tabs in the order they were added. Each entry keeps its fragment once it exists, so later
     * selections only show or hide it.
     */
    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The caller's listener. The host itself stays registered with TabHost and calls this one
     * after each transaction.
     */
    private OnTabChangeListener mOnTabChangeListener;

    public FragmentTabHost(Context context) {
        this(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers through super because the overridden setOnTabChangedListener only stores the
        // caller's listener. Without this call, no fragment would ever be added.
        super.setOnTabChangedListener(this);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // Must run before super.setup(), which looks up android:id/tabs and android:id/tabcontent
        // and fails when either is missing.
        ensureHierarchy(context);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    /**
     * TabHost.setup needs a TabWidget (android:id/tabs) and a tab content frame
     * (android:id/tabcontent); adds them when the layout has none.
     */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            TabWidget tabWidget = new TabWidget(context);
            tabWidget.setId(android.R.id.tabs);
            tabWidget.setOrientation(TabWidget.HORIZONTAL);
            // TabHost is a FrameLayout, so gravity pins the generated widget to the bottom edge.
            addView(tabWidget, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (findViewById(android.R.id.tabcontent) == null) {
            FrameLayout content = new FrameLayout(context);
            content.setId(android.R.id.tabcontent);
            // Zero-sized because the tab content is only an empty placeholder view; fragments go
            // to the container given to setup.
            addView(content, new FrameLayout.LayoutParams(0, 0));
        }
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Each tab gets an empty view as its TabHost content. That satisfies TabHost while the
        // real fragment lives in mContainerId.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // After a restore the fragment manager already holds the tab's fragment.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        // Added to mTabs before addTab(tabSpec), so if TabHost selects this tab during that call,
        // onTabChanged already finds it.
        mTabs.add(info);
        addTab(tabSpec);
    }

    /**
     * Arguments for the fragment of tab index, used when that fragment gets created. Ignored once
     * it exists.
     */
    public void setArguments(int index, Bundle args) {
        // Throws IndexOutOfBoundsException for an index outside the tabs added so far.
        TabInfo info = mTabs.get(index);
        if (info.fragment == null) {
            info.args = args;
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Example: tab "a" has its fragment shown and tab "b" has none yet. Selecting "b" hides
        // a's fragment and creates b's, adding it with tag "b" in the same transaction. Selecting
        // "a" again shows a and hides b, and nothing is recreated.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tabId)) {
                if (info.fragment == null) {
                    // Created through the fragment manager's factory from the class name, with the
                    // args given to addTab or setArguments.
                    info.fragment = mFragmentManager.getFragmentFactory()
                            .instantiate(mContext.getClassLoader(), info.clss.getName());
                    info.fragment.setArguments(info.args);
                    ft.add(mContainerId, info.fragment, info.tag);
                } else {
                    ft.show(info.fragment);
                }
            } else if (info.fragment != null) {
                // Every other tab that has a fragment is hidden, not removed, so its views and
                // state are kept.
                ft.hide(info.fragment);
            }
        }
        // Synchronous, so the caller's listener already finds the fragment by its tag.
        ft.commitNowAllowingStateLoss();
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
