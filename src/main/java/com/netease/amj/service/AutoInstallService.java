package com.netease.amj.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * 省心装：在系统安装器界面自动点击“安装”“完成”
 */
public class AutoInstallService extends AccessibilityService {
    private static final String[] BUTTON_TEXTS = {"安装", "继续安装", "完成", "Install", "Done"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        if (pkg == null || !pkg.toString().contains("packageinstaller")) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        for (String text : BUTTON_TEXTS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            for (AccessibilityNodeInfo node : nodes) {
                // 只点击文字完全相同且可点击的按钮，避免误点说明文字
                if (node.isClickable() && node.isEnabled() && node.getText() != null
                        && text.equals(node.getText().toString())) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
