/*
 * Modal two-button notice dialog, 255dp wide. btn1 runs the caller's listener and then closes.
 * btn2 opens push-notification settings through NotificationUtil and leaves the dialog open.
 * Outside touches and the back key do not close it.
 */
package com.netease.amj.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.amj.R;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.NotificationUtil;

public class NoticeDialog extends Dialog {

    private final Context mContext;
    private final onClickListener listener;

    public NoticeDialog(Context context, onClickListener listener) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.notice_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_255), ViewGroup.LayoutParams.WRAP_CONTENT));

        view.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and a null listener would throw here.
                listener.onBtnClick();
                dismiss();
            }
        });
        view.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the dialog to be built with an Activity context; any other
                // context throws ClassCastException on this click.
                NotificationUtil.openPush((Activity) mContext);
            }
        });
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Receives only btn1 clicks.
     */
    public interface onClickListener {
        void onBtnClick();
    }
}
