/*
 * Binds each TaskBean into a row with its title and one action button. A task below its daily
 * limit gets an active label, a background picked by gameId and a click that hands the bean to the
 * constructor's listener. The gameId "37" picks the second style. A task at or over the limit gets
 * a grey background, a done label and no click handler. setBtnText maps task ids 1 to 5 to these
 * label pairs.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.netease.amj.R;
import com.netease.amj.bean.TaskBean;

public class ReserveTaskAdapter extends CommonRecycleViewAdapter<TaskBean> {

    private String gameId;
    private onTaskClickListener listener;

    public ReserveTaskAdapter(Context context, int layoutId, String gameId, onTaskClickListener listener) {
        super(context, layoutId);
        this.gameId = gameId;
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolderHelper helper, final TaskBean bean, int position) {
        helper.setText(R.id.tv_title, bean.getName());
        TextView tv_btn = helper.getView(R.id.tv_btn);
        TextView tv_num = helper.getView(R.id.tv_num);
        // The fire icon shows only for task id 5, and the tips text only for id 1.
        helper.setVisible(R.id.iv_fire, bean.getId() == 5);
        helper.setVisible(R.id.tv_tips, bean.getId() == 1);
        // Example: times 0 with dayMax 1 is active; times 1 with dayMax 1 is done, and so is any
        // count above the maximum.
        if (bean.getTimes() < bean.getDayMax()) {
            setBtnText(bean.getId(), tv_btn, true);

            if (TextUtils.equals(gameId, "37")) {
                tv_btn.setBackgroundResource(R.drawable.btn_task_bg2);
            } else {
                tv_btn.setBackgroundResource(R.drawable.btn_task_bg);
            }
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTaskClick(bean);
                }
            });
        } else {
            tv_btn.setBackgroundColor(Color.parseColor("#BFBCC9"));
            setBtnText(bean.getId(), tv_btn, false);
            tv_btn.setOnClickListener(null);
        }
    }

    private void setBtnText(int taskId, TextView tv_btn, boolean canClick) {
        // Ids 2, 3 and 4 share one pair of labels. An id outside 1 to 5 matches no case, so the
        // button keeps its text from an earlier bind.
        switch (taskId) {
            case 1:
                if (canClick) tv_btn.setText("立即签到");
                else tv_btn.setText("已签到");
                break;
            case 2:
                if (canClick) tv_btn.setText("立即开启");
                else tv_btn.setText("已开启");
                break;
            case 3:
                if (canClick) tv_btn.setText("立即开启");
                else tv_btn.setText("已开启");
                break;
            case 4:
                if (canClick) tv_btn.setText("立即开启");
                else tv_btn.setText("已开启");
                break;
            case 5:
                if (canClick) tv_btn.setText("立即添加");
                else tv_btn.setText("已添加");
                break;
        }
    }


    public interface onTaskClickListener {
        void onTaskClick(TaskBean bean);
    }
}
