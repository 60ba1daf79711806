/*
 * Banner adapter that draws each GameBean as a full-size page with name, tags, first-release date,
 * icon, one action button and either a video player or a background image. The button is chosen by
 * the bean's type. Types other than "0" and "2" go by reservation status. Types "0" and "2" show
 * launch when the package is installed. Otherwise they show a download label read from
 * FileDownloader for the download url and the apk path built by getPath. Button and info taps are
 * forwarded by bind position to the listener stored by setOnClickListener. startVideo plays the
 * video of the holder that the base class's getViewHolder returns.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.netease.amj.R;
import com.netease.amj.bean.GameBean;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.TimeUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class MineReserveAdapter extends BannerAdapter<GameBean, MineReserveAdapter.MineReserveViewHolder> {

    private final Context mContext;
    private OnClickListener listener;
    /**
     * Absolute path of the app's internal files directory with a trailing separator; getPath
     * appends the game name and ".apk" to it.
     */
    private String dir;

    public MineReserveAdapter(Context context, List<GameBean> datas) {
        super(datas);
        mContext = context;
        dir = mContext.getFilesDir().getAbsolutePath() + File.separator;
    }

    @Override
    public MineReserveViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root gets no layout params from the XML; the next line
        // sets MATCH_PARENT on both axes so each page fills the banner.
        View view = View.inflate(mContext, R.layout.item_mine_reserve, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MineReserveViewHolder(view);
    }


    @Override
    public void onBindView(MineReserveViewHolder holder, final GameBean bean, final int position, int size) {
        holder.tv_name.setText(bean.getName());
        holder.tv_desc.setText(bean.getTags());
        // A new formatter is built on every bind; for the fifth of March the pattern yields
        // "03月05日首发".
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日首发");
        holder.tv_date.setText(TimeUtils.formatTimeStamp(bean.getOpenServerTime(), sdf));
        ImageLoadUtils.displayRound(mContext, holder.iv_icon, bean.getIcon());


        String type = bean.getType();
        // TextUtils.equals returns false for a null type, so a null type also takes the
        // reservation branch.
        if (!TextUtils.equals("0", type) && !TextUtils.equals("2", type)) {
            //先预约
            // getReserveStatus must be non-null, since a switch on a null String throws. A value
            // other than "0", "1" or "2" leaves the button's text and listener from the earlier
            // bind.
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
        } else {
            // Checked by the package name from getPg; when it is installed the button only
            // launches it, and the download state is never looked up.
            if (ApkUtils.checkAppInstalled(mContext, bean.getPg())) {
                holder.tv_down.setText("启动");
                holder.tv_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.openApp(mContext, bean.getPg());
                    }
                });
            } else {
                String download;
                // Only dlStatus "1" sets the download click handler; any other clears the one of an earlier bind.
                if (TextUtils.equals(bean.getDlStatus(), "1")) {
                    holder.tv_down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onDown(position);
                            }
                        }
                    });
                } else {
                    holder.tv_down.setOnClickListener(null);
                }
                //下载或者安装
                String url = bean.getDlLink();
                String id = bean.getId();
                if (TextUtils.equals(id, SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
                    if (!TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                        url = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                    }
                }

                // A non-empty bean link wins again, so the stored url survives only when the
                // bean's link is empty. For example, with a matching id, an empty link and a
                // stored url "u", the status is looked up for "u".
                if (!TextUtils.isEmpty(bean.getDlLink())) {
                    url = bean.getDlLink();
                }
                // FileDownloader keys a task by url and path together, so this path must be built
                // the same way as the one the download was started with.
                String path = getPath(bean.getName());
                final int status = FileDownloader.getImpl().getStatus(url, path);
                // Only completed and progress get their own labels; every other status, paused or
                // error included, shows the plain download label.
                switch (status) {
                    case FileDownloadStatus.completed://下载成功
                        download = "安装";
                        break;
                    case FileDownloadStatus.progress://下载中
                        download = "下载中";
                        break;
                    default:
                        download = "下载";
                        break;
                }
                holder.tv_down.setText(download);
            }
        }


        // An empty video url shows the background image; otherwise the player is set up with that
        // image as its poster and its fullscreen button hidden. INVISIBLE keeps the hidden view's
        // space in the layout.
        String videoUrl = bean.getReserveCg();
        if (TextUtils.isEmpty(videoUrl)) {
            holder.jz_video.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayRound(mContext, holder.imageView, bean.getReserveBgimg());
        } else {
            holder.jz_video.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.jz_video.setUp(videoUrl, "");
            ImageLoadUtils.display(mContext, holder.jz_video.posterImageView, bean.getReserveBgimg());
            holder.jz_video.fullscreenButton.setVisibility(View.GONE);
        }

        // This handler calls the listener without a null check, so setOnClickListener must have
        // been called before the info area can be tapped.
        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * The handlers read this field at click time, so a listener set after binding still receives
     * taps on pages bound earlier.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds each child of item_mine_reserve once by id, so binds don't search the view tree again.
     */
    static class MineReserveViewHolder extends RecyclerView.ViewHolder {
        JzvdStd jz_video;
        ImageView imageView;
        ImageView iv_icon;
        TextView tv_down;
        TextView tv_date;
        TextView tv_desc;
        TextView tv_name;
        View ll_info;

        public MineReserveViewHolder(View itemView) {
            super(itemView);
            jz_video = itemView.findViewById(R.id.jz_video);
            imageView = itemView.findViewById(R.id.iv_image);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_down = itemView.findViewById(R.id.tv_down);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_info = itemView.findViewById(R.id.ll_info);
        }
    }

    /**
     * Every callback receives the position passed to onBindView when the page was bound.
     */
    public interface OnClickListener {
        void onReserve(int position);

        void onTips(int position);

        void onItemClick(int position);

        void onDown(int position);
    }

    /**
     * Example: with dir ".../files/" and name "Foo", the result is ".../files/Foo.apk"; a name
     * with a path separator would step into a subdirectory.
     */
    public String getPath(CharSequence name) {
        return dir + name + ".apk";
    }

    public void startVideo() {
        MineReserveViewHolder holder = getViewHolder();
        holder.jz_video.startVideo();
    }
}
