/*
 * Shows a fixed-width modal list of the reserved gift orders handed to the constructor, bound when
 * the dialog is first created. Each row shows an icon, the gift name, the claim date and a status
 * text. An empty list swaps the recycler for an empty-state label. Because canBack stays false,
 * neither back nor an outside touch closes the dialog, so within it only the close icon calls
 * dismiss. The action button opens CardActivity without dismissing.
 */
package com.netease.amj.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.netease.amj.R;
import com.netease.amj.bean.RewardOrdersBean;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 预约礼包列表弹框
 */
public class ReserveGiftDialog extends Dialog {
    private Context mContext;
    /**
     * Gates both cancel paths: it is passed to setCanceledOnTouchOutside and checked in
     * onBackPressed, and nothing in this class sets it to true.
     */
    private boolean canBack = false;
    private List<RewardOrdersBean> list;

    /**
     * Only the reference is kept, and onCreate calls size() on it, so the list must be non-null by
     * the time the dialog is shown.
     */
    public ReserveGiftDialog(Context context, List<RewardOrdersBean> list) {
        super(context, R.style.msgDialog);
        mContext = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.reserve_gift_dialog, null);
        // Width comes from the dp_310 dimension via AppUtils and height wraps the content, so the
        // list length sets the dialog's height.
        setContentView(view, new LinearLayout.LayoutParams(
                AppUtils.getDimension2Int(R.dimen.dp_310), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CardActivity.class);
                // Only this one extra is passed, and the handler does not dismiss, so the dialog
                // is still showing when the user comes back.
                intent.putExtra("key_position", 1);
                mContext.startActivity(intent);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = view.findViewById(R.id.rv);
        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        // An empty list hides the RecyclerView entirely, so in that case no layout manager or
        // adapter is attached.
        if (list.size() == 0) {
            rv.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            rv.setAdapter(new CommonRecycleViewAdapter<RewardOrdersBean>(mContext, R.layout.item_reserve_gift, list) {
                @Override
                public void convert(final ViewHolderHelper helper, final RewardOrdersBean item, final int position) {
                    ImageView ivIcon = helper.getView(R.id.iv_icon);
                    ImageLoadUtils.display(mContext, ivIcon, item.getIcon());
                    // A new formatter is built for each bound row, and its pattern keeps only the
                    // date part of createTime.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    helper.setText(R.id.tv_name, item.getName());//礼包名称
                    helper.setText(R.id.tv_time, "领取时间：" + TimeUtils.formatTimeStamp(item.getCreateTime(), formatter));//领取时间
                    helper.setText(R.id.tv_status, item.getStatusDesc());//预约状态
                }
            });
        }
        setCanceledOnTouchOutside(canBack);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed unless canBack is true, so with the current field value super is never
        // reached.
        if (canBack) {
            super.onBackPressed();
        }
    }

}
