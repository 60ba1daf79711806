/*
 * Renders each CardBean as a list row and picks the button label, background, click action and the
 * time and status texts from the card's status string. Status "0" is waiting to be issued, "1" is
 * usable, "2" is used, and "3" or "4" is invalid. Clicks go back to the onExchangeListener given
 * at construction, along with the row position. The one exception is the activation button, which
 * opens MainActivity directly. Rows are recycled, so each branch sets the visibility and click
 * handler of every view it uses.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.netease.amj.R;
import com.netease.amj.bean.CardBean;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.TimeUtils;

import java.text.SimpleDateFormat;

public class CardListAdapter extends CommonRecycleViewAdapter<CardBean> {

    /**
     * Receives the exchange and copy clicks. It must not be null whenever a usable, type-"4" or
     * used type-"4" card can be shown, because the click handlers call it without a check.
     */
    private onExchangeListener listener;
    public CardListAdapter(Context context, int layoutId, onExchangeListener listener) {
        super(context, layoutId);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolderHelper helper, CardBean data, final int position) {
         TextView btn = helper.getView(R.id.btn);
         TextView tvTime = helper.getView(R.id.tv_time);
         TextView tvTime2 = helper.getView(R.id.tv_time2);
         TextView tvStatus = helper.getView(R.id.tv_status);
         final ImageView iv = helper.getView(R.id.iv_icon);
         ImageView ivSrc = helper.getView(R.id.iv_src);
         TextView tvSrc = helper.getView(R.id.tv_src);
        ImageLoadUtils.display(mContext,ivSrc,data.getSrcIcon());
        tvSrc.setText(data.getSrcDesc());
        // Hidden on every bind because only status "2" cards that are not type "4" show it, and a
        // recycled row may still be showing an old use date.
        tvTime2.setVisibility(View.GONE);

        ImageLoadUtils.displayRound(mContext,iv,data.getGoods().getImg());
        helper.setText(R.id.tv_name,data.getGoods().getName())
                .setText(R.id.tv_desc,data.getCont());

         // Created for each bind and passed to TimeUtils so that issue, expiry and use timestamps
         // are shown as a date only.
         final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A status that matches no case leaves the button, tvTime and tvStatus as the recycled row
        // last set them.
        switch (data.getStatus()){
            case "0":
                btn.setVisibility(View.VISIBLE);
                btn.setBackgroundResource(R.drawable.btn_gray_bg);
                // Clearing the handler stops the gray pending button from keeping a click action
                // left by an earlier card bound to this row.
                btn.setOnClickListener(null);
                btn.setText("待发放");
                tvTime.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                // When gglStatus is "1", the pending card instead offers activation, which opens
                // MainActivity with key_type 4.
                if (TextUtils.equals("1",data.getGglStatus())){
                    btn.setText("去激活");
                    btn.setBackgroundResource(R.drawable.btn_download_bg);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("key_type",4);
                            mContext.startActivity(intent);
                        }
                    });
                }
                //设置了时间
                if (!TextUtils.isEmpty(data.getIssueTime())){
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText("将于"+TimeUtils.formatTimeStamp(data.getIssueTime(),sdf)+"发放");
                }
                break;
            case "1":
                btn.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
               // Every usable card shows its expiry date first. The awaiting-draw branch below
               // overwrites this text with the same expireTime, shown as a draw date.
               tvTime.setText("将于"+TimeUtils.formatTimeStamp(data.getExpireTime(),sdf)+"过期");
                tvStatus.setVisibility(View.GONE);
                btn.setBackgroundResource(R.drawable.btn_gray_bg);
                // Type "4" cards show the exchange code in tv_desc in place of the card content,
                // and the button copies it through onCopy(position).
                if (TextUtils.equals("4",data.getType())){
                    btn.setText("复制兑换码");
                    btn.setBackgroundResource(R.drawable.btn_download_bg);
                    helper.setText(R.id.tv_desc,data.getFudaiExcode());

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCopy(position);
                        }
                    });
                }else {
                    // Goods of type "1" are exchangeable only when rewardStatus is "1". Otherwise
                    // the card waits for a draw and the button stays gray from the line above.
                    if (TextUtils.equals("1",data.getGoods().getType())){
                        if (TextUtils.equals("1",data.getRewardStatus())){
                            btn.setBackgroundResource(R.drawable.btn_download_bg);
                            // The label depends only on giftType and the binding flags. For
                            // example, giftType "2" with isAccountBindRole false shows "需绑定角色",
                            // yet a click still calls onExchange(position), so the listener has to
                            // handle unbound roles itself.
                            if (TextUtils.equals("0",data.getGoods().getGiftType())){
                                btn.setText("发货");
                            }else if (TextUtils.equals("1",data.getGoods().getGiftType())){
                                if (data.isBindRole()){
                                    btn.setText("兑换");
                                }else {
                                    btn.setText("需绑定角色");
                                }

                            }else {
                                if (data.isAccountBindRole()){
                                    btn.setText("兑换");
                                }else {
                                    btn.setText("需绑定角色");
                                }
                            }

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onExchange(position);
                                }
                            });
                        }else {
                            btn.setText("待开奖");
                            // Removes any exchange handler left on the recycled button, so an
                            // awaiting-draw card cannot trigger an exchange.
                            btn.setOnClickListener(null);
                            tvTime.setText("将于"+TimeUtils.formatTimeStamp(data.getExpireTime(),sdf)+"开奖");
                        }
                    }else {
                        // Goods of any other type skip the reward check and are always
                        // exchangeable, with the same label rules as above.
                        btn.setBackgroundResource(R.drawable.btn_download_bg);
                        if (TextUtils.equals("0",data.getGoods().getGiftType())){
                            btn.setText("发货");
                        }else if (TextUtils.equals("1",data.getGoods().getGiftType())){
                            if (data.isBindRole()){
                                btn.setText("兑换");
                            }else {
                                btn.setText("需绑定角色");
                            }
                        }else {
                            if (data.isAccountBindRole()){
                                btn.setText("兑换");
                            }else {
                                btn.setText("需绑定角色");
                            }
                        }

                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onExchange(position);
                            }
                        });
                    }
                }
                break;
            case "2":
               // A used type-"4" card keeps its copy button, because the code can still be copied.
               // Other used cards hide the button, show the use date in tv_time2, and show "已发货"
               // for giftType "0" or "已兑换" otherwise.
               if (TextUtils.equals("4",data.getType())){
                   btn.setVisibility(View.VISIBLE);
                   tvTime.setVisibility(View.GONE);
                   tvStatus.setVisibility(View.GONE);
                   btn.setText("复制兑换码");
                   btn.setBackgroundResource(R.drawable.btn_download_bg);
                   helper.setText(R.id.tv_desc,data.getFudaiExcode());

                   btn.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           listener.onCopy(position);
                       }
                   });
               }else {
                   btn.setVisibility(View.GONE);
                   tvTime.setVisibility(View.GONE);
                   tvTime2.setVisibility(View.VISIBLE);
                   tvTime2.setText(TimeUtils.formatTimeStamp(data.getUseTime(),sdf));
                   tvStatus.setVisibility(View.VISIBLE);
                   if (TextUtils.equals("0",data.getGoods().getGiftType())){
                       tvStatus.setText("已发货");
                   }else {
                       tvStatus.setText("已兑换");
                   }
               }
                break;
            // Statuses "3" and "4" are shown the same way: no button, the expiry date, and the
            // invalid label.
            case "3":
            case "4":
                btn.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);tvStatus.setVisibility(View.VISIBLE);
                tvTime.setText(TimeUtils.formatTimeStamp(data.getExpireTime(),sdf)+"到期");
                tvStatus.setText("已失效");
                break;
        }
    }


    /**
     * Both callbacks get the adapter position of the clicked row, so the implementer looks up the
     * card itself.
     */
    public interface onExchangeListener {
        void onExchange(int position);
        void onCopy(int position);
    }

}
