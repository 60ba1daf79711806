/*
 * Shows a full-width bottom sheet explaining the auto-install permission. Its open button calls
 * AccessibilityUtils.checkSetting for AutoInstallService, and its close icon dismisses it. A
 * toggle icon expands or collapses a details paragraph and its divider, swapping between up and
 * down arrow images.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.service.AutoInstallService;
import com.netease.amj.utils.AccessibilityUtils;
import com.netease.amj.utils.AppUtils;

/**
 *@description: 安装授权提示弹窗
 */
public class InstallTipsDialog extends Dialog{

    private Context mContext;

    public InstallTipsDialog(Context context) {
        super(context, R.style.msgDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = View.inflate(mContext, R.layout.install_tips_dialog, null);
        setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anchors the window to the bottom of the screen; with MATCH_PARENT width this gives a
        // sheet-like layout.
        getWindow().setGravity(Gravity.BOTTOM);
        dialogView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so it is still showing after the settings
                // check returns.
                AccessibilityUtils.checkSetting(mContext,AutoInstallService.class);
            }
        });
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ImageView ivSwitch = dialogView.findViewById(R.id.iv_switch);
        TextView tvDetails = dialogView.findViewById(R.id.tv_details);
        View line = dialogView.findViewById(R.id.line);
        // The details text embeds the app name resource twice and is built at runtime rather than
        // taken from the layout.
        String appName = AppUtils.getString(R.string.app_name);
        tvDetails.setText("当你强制退出" + appName + "，或使用清理省电软件强制终止应用进程，都会造成[省心装]被关闭。解决方法：请将" + appName + "放入清理省电应用白名单，或重新开启。");
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current visibility of the details text is the toggle state. Visible
                // collapses both the text and the divider and shows the down arrow; any other
                // state expands them and shows the up arrow.
                if (tvDetails.getVisibility() == View.VISIBLE) {
                    tvDetails.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    ivSwitch.setImageResource(R.mipmap.wpjs_icon_down);
                } else {
                    ivSwitch.setImageResource(R.mipmap.wpjs_icon_up);
                    tvDetails.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
