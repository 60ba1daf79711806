/*
 * Modal dialog, 310dp wide, shown before a permission request. tv_back closes it and shows a toast
 * saying that one-key login cannot be used. tv_open closes it and runs the caller's callback.
 * canBack starts false and nothing here changes it, so outside touches and the back key are
 * ignored.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.amj.R;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ToastUtils;

public class PermissionDialog extends Dialog {

    private Context mContext;
    private OnBtnCallback onBtnCallback;
    /**
     * Gates both outside-touch cancel and the back key.
     */
    private boolean canBack = false;

    public PermissionDialog(Context context, OnBtnCallback onBtnCallback) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.onBtnCallback = onBtnCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.permission_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));

        view.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ToastUtils.showShort("权限被拒绝,无法使用一键登录功能");
            }
        });
        view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is already dismissed when the callback runs; a null callback would
                // throw here.
                onBtnCallback.onClick();

            }
        });
        setCanceledOnTouchOutside(canBack);
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }

    public interface OnBtnCallback {
        void onClick();
    }
}
