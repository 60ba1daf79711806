/*
 * Renders the download manager list: each row shows an app's icon and name, a checkbox for edit
 * mode, and a download control. The control's state comes from FileDownloader's status for the
 * item's link and a file path built from the item's name. Installed apps get a launch button,
 * finished files get an install button, running tasks are re-attached to this row, paused ones get
 * a continue button, and all others get a download button that asks for confirmation on mobile
 * data. The shared downloadListener finds a task's row through the ViewHolderHelper stored as the
 * task's tag. It repaints that row only while the row still shows the task's item, and it always
 * updates the notification. checkSet holds the selected positions, which convert, setSelectAll and
 * the checkbox listener share.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.bean.DownloadBean;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.NotificationItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;

public class DownloadManagerAdapter extends CommonRecycleViewAdapter<DownloadBean> {

    /**
     * Changed only through setEditStatus, which rebinds every row so that the checkboxes appear or
     * disappear together.
     */
    private boolean isEdit = false;
    /**
     * Holds list positions, not item ids. It is public so that the caller can read the selection
     * after the checkboxes change.
     */
    public HashSet<Integer> checkSet = new HashSet<>();
    private OnCheckBoxClickListener listener;

    /**
     * One helper for all rows, keyed by download task id, so every task's notification is kept in
     * one place.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();

    public DownloadManagerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolderHelper helper, DownloadBean data, final int position) {
        helper.setText(R.id.tv_name, data.getName());
        ImageView iv = helper.getView(R.id.iv_icon);
        ImageLoadUtils.display(mContext, iv, data.getIcon());

        final CheckBox cb = helper.getView(R.id.cb);
        if (isEdit) {
            cb.setVisibility(View.VISIBLE);
            // The checked state is restored from checkSet on every bind, because a recycled
            // CheckBox keeps the state of the item it showed before.
            if (checkSet.contains(position)) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else {
            cb.setVisibility(View.GONE);
        }
        // Reads isChecked after the click has already toggled the box. The listener receives this
        // box's new state, not whether every row is checked.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    checkSet.add(position);
                } else {
                    checkSet.remove(position);
                }
                listener.onChange(cb.isChecked());
            }
        });
        initDown(helper, data);
    }

    private void initDown(ViewHolderHelper helper, final DownloadBean bean) {
        final TextView tvDown = helper.getView(R.id.tv_down);
        final DownloadProgressButton downButton = helper.getView(R.id.download_btn);
        final ProgressBar progressBar = helper.getView(R.id.progressBar);
        final TextView totalTV = helper.getView(R.id.tv_total);
        final TextView currentTV = helper.getView(R.id.tv_current);
        final TextView speed = helper.getView(R.id.tv_speed);
        // Clearing the total matters: progress fills tv_total only while it is empty, so a total
        // left over from another item would otherwise stay.
        totalTV.setText("");
        tvDown.setVisibility(View.VISIBLE);
        downButton.setVisibility(View.GONE);
        totalTV.setVisibility(View.VISIBLE);
        currentTV.setVisibility(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);
        // Resets the progress button to state 0 so that no state from a recycled row carries over.
        initDownBtn(downButton);
        //检测是否安装
        if (ApkUtils.checkAppInstalled(mContext, bean.getPg())) {
            progressBar.setVisibility(View.INVISIBLE);
            totalTV.setVisibility(View.GONE);
            currentTV.setVisibility(View.GONE);
            speed.setVisibility(View.GONE);
            tvDown.setBackgroundResource(R.drawable.btn_download_bg5);
            tvDown.setText("启动");
            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.openApp(mContext, bean.getPg());
                }
            });
            // Returning here skips the download button's click handler. That button stays hidden
            // for installed apps.
            return;
        }

        final String url = bean.getLink();
        // The file path depends only on the name, so two items with the same name map to the same
        // file and the same download status.
        final String path = getPath(bean.getName());
        // The status is looked up by the url and path pair. Any status other than completed,
        // progress or paused, including a task that never started, falls through to the plain
        // download button.
        byte status = FileDownloader.getImpl().getStatus(url, path);
        if (status == FileDownloadStatus.completed) {
            tvDown.setText("安装");
            progressBar.setVisibility(View.INVISIBLE);
            tvDown.setBackgroundResource(R.drawable.btn_download_bg4);
            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.install(mContext, new File(path));
                }
            });
            // The size shown is the length of the finished file on disk, with no "/" prefix
            // because there is no progress count beside it.
            totalTV.setText(getNetFileSizeDescription(new File(path).length()));
            currentTV.setVisibility(View.GONE);
            speed.setVisibility(View.GONE);
        } else if (status == FileDownloadStatus.progress) {
            downButton.setVisibility(View.VISIBLE);
            tvDown.setVisibility(View.GONE);
            downButton.setState(DownloadProgressButton.STATE_DOWNLOADING);
            // generateId(url, path) gives the same id as the running task. Setting this row's
            // helper as the tag, and attaching the shared listener, makes later progress callbacks
            // paint this row.
            int id = FileDownloadUtils.generateId(url, path);
            BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);
            if (null != task) {
                task.getOrigin().setTag(helper).setListener(downloadListener);
            }

        } else if (status == FileDownloadStatus.paused) {
            downButton.setVisibility(View.VISIBLE);
            tvDown.setVisibility(View.GONE);
            downButton.setCurrentText("继续");
            int id = FileDownloadUtils.generateId(url, path);
            long soFar = FileDownloader.getImpl().getSoFar(id);
            long total = FileDownloader.getImpl().getTotal(id);
            downButton.setMaxProgress((int) total);
            downButton.setProgress((int) soFar);
            totalTV.setText("/" + getNetFileSizeDescription(total));
            currentTV.setText(getNetFileSizeDescription(soFar));
            speed.setVisibility(View.GONE);
            // Appending "00" to soFar multiplies it by 100, so dividing by total gives a
            // percentage. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
            String percent = CalcUtils.div(soFar + "00", "" + total, 0);
            progressBar.setProgress(Integer.parseInt(percent));
            downButton.setState(DownloadProgressButton.STATE_PAUSE);
        } else {
            totalTV.setVisibility(View.GONE);
            currentTV.setVisibility(View.GONE);
            speed.setVisibility(View.GONE);
            tvDown.setText("下载");
            tvDown.setBackgroundResource(R.drawable.btn_download_bg);
            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Wi-Fi the download starts at once. Otherwise it starts only if the user
                    // presses the second button of the mobile-data dialog.
                    if (NetworkUtil.isWiFi(mContext)) {
                        downButton.setVisibility(View.VISIBLE);
                        tvDown.setVisibility(View.GONE);
                        startDownLoad(helper, bean);
                    } else {
                        new MsgDialog.Builder(mContext)
                                .title("提示")
                                .content("目前正使用移动数据,是否继续下载？")
                                .btn1Text("否").btn2Text("是")
                                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                    @Override
                                    public void onClick(MsgDialog dialog) {
                                        downButton.setVisibility(View.VISIBLE);
                                        tvDown.setVisibility(View.GONE);
                                        startDownLoad(helper, bean);
                                    }
                                })
                                .build().show();
                    }
                }
            });
        }
        // The progress button toggles on its own state. While downloading, it pauses the task by
        // the bean's task id. While paused, it calls startDownLoad again with the same url and
        // path, behind the same mobile-data check.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downButton.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
                    downButton.setState(DownloadProgressButton.STATE_PAUSE);
                    FileDownloader.getImpl().pause(bean.getTaskId());
                } else if (downButton.getState() == DownloadProgressButton.STATE_PAUSE) {
                    if (NetworkUtil.isWiFi(mContext)) {
                        downButton.setVisibility(View.VISIBLE);
                        tvDown.setVisibility(View.GONE);
                        startDownLoad(helper, bean);
                    } else {
                        new MsgDialog.Builder(mContext)
                                .title("提示")
                                .content("目前正使用移动数据,是否继续下载？")
                                .btn1Text("否").btn2Text("是")
                                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                    @Override
                                    public void onClick(MsgDialog dialog) {
                                        downButton.setVisibility(View.VISIBLE);
                                        tvDown.setVisibility(View.GONE);
                                        startDownLoad(helper, bean);
                                    }
                                })
                                .build().show();
                    }
                }
            }
        });
    }

    /**
     * Styles the progress button on every bind. setState(0) clears any downloading or paused state
     * left by an earlier item.
     */
    private void initDownBtn(final DownloadProgressButton downButton) {
        downButton.setShowBorder(false);
        downButton.setTextCoverColor(AppUtils.getColor(R.color.white));
        downButton.setTextColor(AppUtils.getColor(R.color.white));
        downButton.setTextSize(AppUtils.getDimension2Float(R.dimen.textSize_12));
        downButton.setState(0);
    }

    /**
     * Stores the row's helper as the task tag so downloadListener can find the row. It registers a
     * notification item under the id returned by start, which the progress and completion
     * callbacks later update.
     */
    private void startDownLoad(ViewHolderHelper helper, final DownloadBean bean) {
        String url = bean.getLink();
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(getPath(bean.getName()))
                .setListener(downloadListener);
        task.setTag(helper);
        int id = task.start();
        notificationHelper.add(new NotificationItem(id, bean.getName(), bean.getId()));

    }

    /**
     * Uses only the last path part of the name plus ".apk" under the app's files directory. For
     * example, the name "Game" gives <filesDir>/Game.apk.
     */
    private String getPath(CharSequence name) {
        return dir + new File(String.valueOf(name)).getName() + ".apk";
    }

    /**
     * Field initializers run after the super constructor, so mContext is already set when this
     * directory path is built.
     */
    private String dir = mContext.getFilesDir().getAbsolutePath() + File.separator;
    /**
     * Shared by every task. Each callback casts the task tag back to the ViewHolderHelper of the
     * row it last painted.
     */
    private FileDownloadLargeFileListener downloadListener = new FileDownloadLargeFileListener() {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            ViewHolderHelper helper = (ViewHolderHelper) task.getTag();
            if (!showsTask(helper, task)) {
                // The row now shows another item, so only the notification percentage is updated
                // and no view is touched.
                notificationHelper.showProgress(task.getId(), Integer.parseInt(CalcUtils.div(soFarBytes + "00", totalBytes + "", 0)), 100);
                return;
            }
            DownloadProgressButton downloadBtn = helper.getView(R.id.download_btn);
            ProgressBar progressBar = helper.getView(R.id.progressBar);
            TextView totalTV = helper.getView(R.id.tv_total);
            TextView currentTV = helper.getView(R.id.tv_current);
            TextView speed = helper.getView(R.id.tv_speed);
            downloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
            downloadBtn.setMaxProgress(totalBytes);
            downloadBtn.setProgress(soFarBytes);
            String percent = CalcUtils.div(soFarBytes + "00", totalBytes + "", 0);
            downloadBtn.setCurrentText(percent + "%");
            progressBar.setProgress(Integer.parseInt(percent));
            // The total is written only once for each bind, while the downloaded amount and the
            // speed change on every callback.
            if (TextUtils.isEmpty(totalTV.getText())) {
                totalTV.setText("/" + getNetFileSizeDescription(totalBytes));
            }
            currentTV.setText(getNetFileSizeDescription(soFarBytes));
            speed.setVisibility(View.VISIBLE);
            speed.setText(task.getSpeed() + "kb/s");
            // showsTask has passed, so the item now bound to this row is the task's item, and its
            // id keys the notification.
            DownloadBean bean = get(helper.getmPosition());
            CharSequence name = ((TextView) helper.getView(R.id.tv_name)).getText();

            // The notification item is added here when it is missing, for example when a running
            // task was re-attached in initDown instead of started by startDownLoad.
            if (notificationHelper.get(task.getId()) == null) {
                notificationHelper.add(new NotificationItem(task.getId(), name.toString(), bean.getId()));
            }
            notificationHelper.showProgress(task.getId(), Integer.parseInt(percent), 100);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            ViewHolderHelper helper = (ViewHolderHelper) task.getTag();
            TextView speed = helper.getView(R.id.tv_speed);
            DownloadProgressButton downloadBtn = helper.getView(R.id.download_btn);
            if (showsTask(helper, task)) {
                speed.setVisibility(View.GONE);
                downloadBtn.setCurrentText("继续");
            }
            // The notification switches to a paused state whether or not the row is visible. The
            // row changes only if it still shows this task.
            FileDownloader.getImpl().stopForeground(true);
            notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.paused);

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            ViewHolderHelper helper = (ViewHolderHelper) task.getTag();
            // A download that finishes while its row shows another item still triggers the
            // install, using the path stored on the task.
            if (!showsTask(helper, task)) {
                ApkUtils.install(mContext, new File(task.getPath()));
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);
                return;
            }
            DownloadProgressButton downloadBtn = helper.getView(R.id.download_btn);
            downloadBtn.setVisibility(View.GONE);
            TextView tvDown = helper.getView(R.id.tv_down);
            tvDown.setVisibility(View.VISIBLE);
            final CharSequence name = ((TextView) helper.getView(R.id.tv_name)).getText();
            tvDown.setText("安装");
            tvDown.setBackgroundResource(R.drawable.btn_download_bg4);
            // The install starts automatically when the download finishes, and again on each tap.
            // The path is rebuilt from the row's name, which showsTask has just matched to the
            // task's path.
            ApkUtils.install(mContext, new File(getPath(name)));
            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.install(mContext, new File(getPath(name)));
                }
            });
            DownloadBean bean = get(helper.getmPosition());
            // The item is replaced with one that carries the file path, so the completed
            // notification refers to the downloaded APK.
            notificationHelper.cancel(task.getId());
            notificationHelper.add(new NotificationItem(task.getId(), name.toString(), bean.getId(), getPath(name)));
            notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Whether the row still shows the task's item: a row is recycled for another item while a download runs, and
     * then only the notification follows the download; the item's own row is drawn when it is bound again.
     */
    private boolean showsTask(ViewHolderHelper helper, BaseDownloadTask task) {
        return TextUtils.equals(getPath(((TextView) helper.getView(R.id.tv_name)).getText()), task.getPath());
    }

    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Uses 1024-based units with one decimal place. For example, 1536 gives "1.5KB", 1048576 gives
     * "1.0MB", 500 gives "500B", and zero or a negative size gives "0B".
     */
    private String getNetFileSizeDescription(long size) {
        StringBuffer bytes = new StringBuffer();
        DecimalFormat format = new DecimalFormat("###.0");
        if(size >= 1024 * 1024 * 1024) {
            double i = (size / (1024 * 1024 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        }else if (size >= 1024 * 1024) {
            double i = (size / (1024 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            bytes.append(format.format(i)).append("KB");
        } else if (size < 1024) {
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append((int) size).append("B");
            }
        }
        return bytes.toString();
    }

    /**
     * Selecting all adds every position from 0 to size minus 1. Deselecting clears the set. Both
     * rebind the rows so the checkboxes follow the set.
     */
    public void setSelectAll(boolean selectAll) {
        if (selectAll) {
            for (int i = 0; i < mDatas.size(); i++) {
                checkSet.add(i);
            }
        } else {
            checkSet.clear();
        }
        notifyDataSetChanged();

    }

    /**
     * Must be set before any checkbox can be clicked, because the checkbox click handler calls the
     * listener without a check.
     */
    public void setOnCheckBoxClickListener(OnCheckBoxClickListener l) {
        this.listener = l;
    }

    public interface OnCheckBoxClickListener {
        void onChange(boolean isAllCheck);
    }
}
