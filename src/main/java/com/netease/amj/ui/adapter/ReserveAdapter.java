/*
 * Banner adapter that draws each GameBean as a full-size page with name, tags, an optional
 * reservation count, icon, a reserve button chosen by reservation status, and either a video
 * player or the list image. Every bind records its holder by position in holders, so
 * startVideo(position) can later start that page's video when the player has a current url.
 * setDatas arms autoPlay when the adapter held no data before the update. The next bind of
 * position 0 uses up that flag to try starting its video once.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.netease.amj.R;
import com.netease.amj.bean.GameBean;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReserveAdapter extends BannerAdapter<GameBean, ReserveAdapter.ReserveViewHolder> {

    private final Context mContext;
    private OnClickListener listener;
    /**
     * Entries are only ever put, never removed, so each position maps to the holder most recently
     * bound there.
     */
    private SparseArray<ReserveViewHolder> holders = new SparseArray<>();
    /**
     * Set by setDatas when the old list was empty; cleared by the first bind of position 0 whether
     * or not a video starts.
     */
    private boolean autoPlay;

    public ReserveAdapter(Context context, List<GameBean> datas) {
        super(datas);
        mContext = context;
    }

    /**
     * A null list becomes an empty one. mDatas is checked before it is replaced, so on a first
     * load of three games the old size is 0 and autoPlay turns on. A later refresh with an old
     * size of 3 leaves the flag as it was.
     */
    @Override
    public void setDatas(List<GameBean> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (mDatas.size() == 0) {
            autoPlay = true;
        }
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ReserveViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_reserve, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ReserveViewHolder(view);
    }


    @Override
    public void onBindView(ReserveViewHolder holder, final GameBean bean, final int position, int size) {

        // Recorded first so startVideo can find this page by position even if binding later fails.
        holders.put(position, holder);

        holder.tv_name.setText(bean.getName());
        holder.tv_desc.setText(bean.getTags());
        // An empty reserveNum, or one that CalcUtils.isBigZero rejects, hides the count with GONE;
        // otherwise, for example, "120" would read "120次预约".
        if (!TextUtils.isEmpty(bean.getReserveNum()) && CalcUtils.isBigZero(bean.getReserveNum())) {
            holder.tv_down_num.setVisibility(View.VISIBLE);
            holder.tv_down_num.setText(bean.getReserveNum() + "次预约");
        } else {
            holder.tv_down_num.setVisibility(View.GONE);
        }
        ImageLoadUtils.displayRound(mContext, holder.iv_icon, bean.getIcon());
        // A null status throws here. A status other than "0", "1" or "2" keeps the label and
        // listener from the holder's previous bind.
        switch (bean.getReserveStatus()) {
            case "0":
                holder.tv_down.setText("预约");
                holder.tv_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReserve(position);
                        }
                    }
                });
                break;
            case "1":
                holder.tv_down.setText("上线提醒我");
                holder.tv_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTips(position);
                        }
                    }
                });
                break;
            case "2":
                holder.tv_down.setText("已预约");
                holder.tv_down.setOnClickListener(null);
                break;
        }


        // GONE here, unlike INVISIBLE, so the hidden view gives up its space.
        String videoUrl = bean.getReserveCg();
        if (TextUtils.isEmpty(videoUrl)) {
            holder.jz_video.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoadUtils.display(mContext, holder.imageView, bean.getReserveListImg());
        } else {
            holder.jz_video.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.jz_video.setUp(videoUrl, "");
            ImageLoadUtils.display(mContext, holder.jz_video.posterImageView, bean.getReserveListImg());
            holder.jz_video.fullscreenButton.setVisibility(View.GONE);
        }

        // Only position 0 can auto-start, and only once per arming by setDatas. The checks skip
        // playback when the player has no data source, an empty url map or no current url.
        if (position == 0) {
            if (autoPlay) {
                autoPlay = false;
                if (holder.jz_video.jzDataSource != null
                        && !holder.jz_video.jzDataSource.urlsMap.isEmpty()
                        && holder.jz_video.jzDataSource.getCurrentUrl() != null) {
                    holder.jz_video.startVideo();
                }
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    static class ReserveViewHolder extends RecyclerView.ViewHolder {
        JzvdStd jz_video;
        ImageView imageView;
        ImageView iv_icon;
        TextView tv_down;
        TextView tv_desc;
        TextView tv_name;
        TextView tv_down_num;

        public ReserveViewHolder(View itemView) {
            super(itemView);
            jz_video = itemView.findViewById(R.id.jz_video);
            imageView = itemView.findViewById(R.id.iv_image);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_down = itemView.findViewById(R.id.tv_down);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_down_num = itemView.findViewById(R.id.tv_down_num);
        }
    }

    public interface OnClickListener {
        void onReserve(int position);

        void onTips(int position);
    }

    /**
     * Returns quietly for a position never bound. Otherwise it uses the holder last bound at that
     * position and starts it only under the same source checks as auto-play.
     */
    public void startVideo(int position) {
        ReserveViewHolder viewHolder = holders.get(position);
        if (viewHolder == null) {
            return;
        }
        JzvdStd jz_video = viewHolder.jz_video;
        if (jz_video.jzDataSource != null
                && !jz_video.jzDataSource.urlsMap.isEmpty()
                && jz_video.jzDataSource.getCurrentUrl() != null) {
            jz_video.startVideo();
        }
    }
}
