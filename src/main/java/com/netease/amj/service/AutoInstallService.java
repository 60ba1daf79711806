package com.netease.amj.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.netease.amj.utils.SPUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 省心装：在系统安装器界面自动点击“安装”“完成”
 */
public class AutoInstallService extends AccessibilityService {
    private static final List<String> BUTTON_TEXTS = Arrays.asList("安装", "继续安装", "完成", "Install", "Done");

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        if (pkg == null || !pkg.toString().contains("packageinstaller")) {
            return;
        }
        click(getRootInActiveWindow());
    }

    /**
     * 点击第一个文字完全相同且可点击的按钮，说明文字不会被误点
     */
    private boolean click(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        CharSequence text = node.getText();
        if (text != null && node.isClickable() && node.isEnabled() && BUTTON_TEXTS.contains(text.toString())) {
            return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (click(node.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * 被系统关闭（强制退出、清理进程）：下次打开下载页时提示省心装已关闭
     */
    @Override
    public void onDestroy() {
        SPUtils.setSharedIntData(this, "sp_auto_close_dialog", 1);
        super.onDestroy();
    }
}
