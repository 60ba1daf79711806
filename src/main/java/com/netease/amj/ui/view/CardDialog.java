/*
 * Dialog telling the user that the lucky bag reward cannot be collected yet, themed from a
 * DownloadUIBean through its reward image, button background and button text colour. The type
 * given at construction selects both the message and what the button does; any value other than 0
 * behaves as type 1. Both the button and the close icon dismiss the dialog.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.bean.DownloadUIBean;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;

/**
 * Why the lucky bag cannot be collected yet. Type 0: not logged in, the button opens login.
 * Type 1: the game login task is not done, the button only closes. Styled with the page's art.
 */
public class CardDialog extends Dialog {
    private Context mContext;
    private int type;
    /**
     * Supplies the reward image, button art and colour; it is read without a null check when the
     * dialog first shows.
     */
    private DownloadUIBean uiBean;

    public CardDialog(Context context, int type, DownloadUIBean uiBean) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.type = type;
        this.uiBean = uiBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.card_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView ivGift = view.findViewById(R.id.iv_gift);
        TextView content = view.findViewById(R.id.tv_content);
        TextView btn = view.findViewById(R.id.btn);
        ImageLoadUtils.display(mContext, ivGift, uiBean.getRewardGoodsImg());
        ImageLoadUtils.displayBg(mContext, btn, uiBean.getGetRewardBut2());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // getColor8 must return a valid colour string or onCreate fails.
        btn.setTextColor(Color.parseColor(uiBean.getColor8()));
        if (type == 0) {
            content.setText("登录后即可领取福袋奖励");
            btn.setText("去登录");
        } else {
            content.setText("进入游戏完成首次登录后，回到这里即可领取福袋奖励");
            btn.setText("知道了");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started from the dialog's context before the dialog closes,
                // so that context must be able to start activities.
                if (type == 0) {
                    mContext.startActivity(new Intent(mContext, OnePassLoginPolicyActivity.class));
                }
                dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
