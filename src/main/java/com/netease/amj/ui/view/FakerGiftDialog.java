/*
 * Dialog showing a game's rounded icon and a message naming the game, both taken from the GameBean
 * given at construction. Its only button dismisses it; nothing here reserves the game or grants
 * the gift.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.amj.R;
import com.netease.amj.bean.GameBean;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;

/**
 * Prize shown when the pop-up draw wheel stops: the game's gift, collected by reserving the game.
 */
public class FakerGiftDialog extends Dialog {
    private Context mContext;
    private GameBean gameBean;

    public FakerGiftDialog(Context context, GameBean gameBean) {
        super(context, R.style.msgDialog);
        this.mContext = context;
        this.gameBean = gameBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.faker_gift_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        // gameBean is read without a null check, and only when the dialog is first shown.
        ImageLoadUtils.displayRound(mContext, ivIcon, gameBean.getIcon());
        TextView content = view.findViewById(R.id.tv_content);
        // The name is inserted as given; a null name would appear as the text null.
        content.setText("恭喜你获得《" + gameBean.getName() + "》预约礼包，预约游戏后即可领取");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
