/*
 * Binds GameBean rows (icon, tags, download count) and runs each game's APK download through
 * FileDownloader from that row. initDown reads the downloader's status for the game's URL and file
 * path and sets the row to launch, install, live progress with pause and resume, or a fresh
 * download button. startDownLoad creates the task, tags it with the row's ViewHolderHelper and
 * hands it the shared downloadListener, which updates that row and the system notification.
 * downSet holds the ids of downloads that are complete, running or paused and whose app is not
 * installed, and each change to it is reported through onStartDown.onDownChange. URL and
 * name-derived path must be resolved the same way everywhere, since the task id is generated from
 * both.
 */
package com.netease.amj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.bean.DownloadUIBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.activity.DownloadActivity;
import com.netease.amj.ui.activity.GameDetailsActivityNew;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.NotificationItem;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.RequestBody;

public class GameListAdapter extends CommonRecycleViewAdapter<GameBean> {

    public boolean isFirst = false;
    /**
     * Holds task ids made by FileDownloadUtils.generateId from URL and path. Its size is the
     * number passed to onDownChange, and it is public and shared by every row.
     */
    public HashSet<Integer> downSet = new HashSet<>();

    public GameListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolderHelper helper, GameBean bean, int position) {
        TextView tvDown = helper.getView(R.id.tv_down);
        ImageView iv = helper.getView(R.id.iv_icon);
        View line = helper.getView(R.id.line);
        // getItemCount is read at bind time, so only the row bound as the last item hides its
        // divider.
        if (position == getItemCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // The count text is always set, with its suffix even when the count is empty. The check
        // below shows the view only if the count is non-empty and CalcUtils.isBigZero accepts it.
        helper.setText(R.id.tv_name, bean.getName())
                .setText(R.id.tv_desc, bean.getTags())
                .setText(R.id.tv_down_num, bean.getDownloadNum() + "万次下载");
        if (!TextUtils.isEmpty(bean.getDownloadNum()) && CalcUtils.isBigZero(bean.getDownloadNum())) {
            helper.setVisible(R.id.tv_down_num, true);
        } else {
            helper.setVisible(R.id.tv_down_num, false);
        }
        ImageLoadUtils.displayRound(mContext, iv, bean.getIcon());
        // Only types "2" and "0" get download controls. For any other type, the button keeps the
        // text, background and listeners the reused row last had.
        switch (bean.getType()) {
            case "2":
                tvDown.setBackgroundResource(R.drawable.btn_download_bg);
                tvDown.setText("下载");
                initDown(helper, bean);
                break;
            case "0":
                tvDown.setBackgroundResource(R.drawable.btn_download_bg);
                tvDown.setText("下载");
                initDown(helper, bean);
                break;
        }

        // A row click opens the detail screen with the game id. The one game whose id is stored
        // under sp_game_id first asks the server through getDownloadPageStatus.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id"))) {
                    getDownloadPageStatus();
                } else {
                    Intent intent = new Intent(mContext, GameDetailsActivityNew.class);
                    intent.putExtra("key_id", bean.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Checks run in this order. An installed app gives a launch button. Otherwise, only when
     * dlStatus is "1", the downloader's status gives install (completed), live progress
     * (progress), resume (paused) or a fresh download button. The progress button is hidden and
     * the text button shown first, so each branch only turns on the view it needs.
     */
    private void initDown(ViewHolderHelper helper, GameBean bean) {
        TextView tvDown = helper.getView(R.id.tv_down);
        DownloadProgressButton downButton = helper.getView(R.id.download_btn);
        downButton.setVisibility(View.GONE);
        tvDown.setVisibility(View.VISIBLE);
        // Styles the progress button and puts it in state 0 before any branch sets a real state.
        initDownBtn(downButton);

        // True while the SharedPreferences flag keyed by the package name is unset. The install
        // report is then sent once, and sent again only after a failed attempt clears the flag.
        boolean installNotSaved = !SPUtils.getSharedBooleanData(mContext, bean.getPg());
        String downloadUrl = bean.getDlLink();
        // The URL under sp_down_load_url is taken only for the game whose id is in sp_game_id. The
        // next check replaces it whenever dlLink is non-empty, so it applies only to a bean with
        // no link of its own. The same steps recur wherever the URL is needed, because the task id
        // depends on it.
        if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
            downloadUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
        }
        if (!TextUtils.isEmpty(bean.getDlLink())) {
            downloadUrl = bean.getDlLink();
        }
        // Whether the package is installed decides first, whatever the downloader holds for this
        // game.
        if (ApkUtils.checkAppInstalled(mContext, bean.getPg())) {
            tvDown.setBackgroundResource(R.drawable.btn_download_bg5);
            tvDown.setText("启动");
            // Once the app is installed, the APK at the name-derived path is deleted on every bind
            // of this row.
            new File(getPath(bean.getName())).delete();
            if (installNotSaved) {
                saveInstallStatus(bean.getPg());
            }
            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.openApp(mContext, bean.getPg());
                }
            });
            // An installed game leaves downSet, and the listener is told only when the set really
            // changed.
            int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
            if (downSet.contains(id)) {
                downSet.remove(id);
                onStartDown.onDownChange(downSet.size());
            }
        } else {
            // Rows whose dlStatus is not "1" get no download listener on the text button here.
            if (TextUtils.equals(bean.getDlStatus(), "1")) {
                // The lookup is by URL and path, so a changed link or a renamed game reads as a
                // download that never started.
                byte status = FileDownloader.getImpl().getStatus(downloadUrl, getPath(bean.getName()));
                if (status == FileDownloadStatus.completed) {
                    tvDown.setText("安装");
                    tvDown.setBackgroundResource(R.drawable.btn_download_bg4);
                tvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.install(mContext, new File(getPath(bean.getName())));
                    }
                });
                // A finished but uninstalled APK still counts in downSet, so the reported number
                // covers installs still waiting.
                int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                if (!downSet.contains(id)) {
                    downSet.add(id);
                    onStartDown.onDownChange(downSet.size());
                }
            } else if (status == FileDownloadStatus.progress) {
                // A running task shows the progress button in downloading state. Its numbers
                // arrive with the next progress callback.
                downButton.setVisibility(View.VISIBLE);
                tvDown.setVisibility(View.GONE);
                downButton.setState(DownloadProgressButton.STATE_DOWNLOADING);
                int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                // Re-attach the running task to this holder so progress keeps updating the visible row
                BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);
                if (null != task) {
                    // The tag is replaced with this holder, so showsTask and the later callbacks
                    // check against the row now on screen.
                    task.getOrigin().setTag(helper).setListener(downloadListener);
                }
                if (!downSet.contains(id)) {
                    downSet.add(id);
                    onStartDown.onDownChange(downSet.size());
                }
            } else if (status == FileDownloadStatus.paused) {
                downButton.setVisibility(View.VISIBLE);
                tvDown.setVisibility(View.GONE);
                downButton.setCurrentText("继续");
                int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                // soFar and total are the byte counts the downloader kept for the paused task. For
                // example, 30,000,000 of 120,000,000 bytes sets the bar to a quarter of its range.
                long soFar = FileDownloader.getImpl().getSoFar(id);
                int total = (int) FileDownloader.getImpl().getTotal(id);
                downButton.setMaxProgress(total);
                downButton.setProgress((int) soFar);
                downButton.setState(DownloadProgressButton.STATE_PAUSE);
                if (!downSet.contains(id)) {
                    downSet.add(id);
                    onStartDown.onDownChange(downSet.size());
                }
            } else {
                // Any other status removes the id from downSet and offers a fresh download on
                // click.
                int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                if (downSet.contains(id)) {
                    downSet.remove(id);
                    onStartDown.onDownChange(downSet.size());
                }
                tvDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On Wi-Fi the download starts at once. On any other network a dialog asks
                        // first, and only its second button starts the download.
                        if (NetworkUtil.isWiFi(mContext)) {
                            downButton.setVisibility(View.VISIBLE);
                            tvDown.setVisibility(View.GONE);
                            startDownLoad(helper, bean);
                        } else {
                            new MsgDialog.Builder(mContext).title("提示")
                                    .content("目前正使用移动数据,是否继续下载？")
                                    .btn1Text("否").btn2Text("是")
                                    .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                        @Override
                                        public void onClick(MsgDialog msgDialog) {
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
        }
        }
        // While downloading, a click pauses the task whose id comes from URL and path. While
        // paused, it resumes through startDownLoad, which builds a task for the same URL and path
        // and so gets the same id.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows pause at once, before the downloader's paused callback arrives.
                if (downButton.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
                    downButton.setState(DownloadProgressButton.STATE_PAUSE);
                    String downloadUrl = bean.getDlLink();
                    if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                        downloadUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                    }
                    if (!TextUtils.isEmpty(bean.getDlLink())) {
                        downloadUrl = bean.getDlLink();
                    }
                    int id = FileDownloadUtils.generateId(downloadUrl, getPath(bean.getName()));
                    FileDownloader.getImpl().pause(id);
                } else if (downButton.getState() == DownloadProgressButton.STATE_PAUSE) {
                    if (NetworkUtil.isWiFi(mContext)) {
                        downButton.setVisibility(View.VISIBLE);
                        tvDown.setVisibility(View.GONE);
                        startDownLoad(helper, bean);
                    } else {
                        new MsgDialog.Builder(mContext).title("提示")
                                .content("目前正使用移动数据,是否继续下载？")
                                .btn1Text("否").btn2Text("是")
                                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                    @Override
                                    public void onClick(MsgDialog msgDialog) {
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
     * One helper serves all rows, keyed by task id. Items are added when a download starts, and on
     * completion they are replaced by ones that also carry the APK path.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();

    private void initDownBtn(DownloadProgressButton downButton) {
        downButton.setShowBorder(false);
        downButton.setTextCoverColor(AppUtils.getColor(R.color.white));
        downButton.setTextColor(AppUtils.getColor(R.color.white));
        downButton.setTextSize(AppUtils.getDimension2Float(R.dimen.textSize_12));
        downButton.setState(0);
    }

    /**
     * Uses mContext during construction, so the superclass constructor must already have set it.
     * Field initializers run after that call. APKs are stored in the app's internal files
     * directory.
     */
    private String dir = mContext.getFilesDir()
            .getAbsolutePath() + File.separator;

    /**
     * Turns a game name into its APK path, changing both slash kinds to underscores so the name
     * stays a single file name. For example, "A/B" becomes dir + "A_B.apk". Games with equal names
     * map to the same file and so to the same task id.
     */
    public String getPath(CharSequence text) {
        String name = String.valueOf(text).replace('/', '_').replace('\\', '_');
        return dir + name + ".apk";
    }

    private void startDownLoad(ViewHolderHelper helper, GameBean bean) {
        String downloadUrl = bean.getDlLink();
        if (TextUtils.equals(bean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
            downloadUrl = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
        }
        if (!TextUtils.isEmpty(bean.getDlLink())) {
            downloadUrl = bean.getDlLink();
        }
        // A new task for the same URL and path gets the same id as an earlier one. That is how
        // initDown, the pause button and the listener all find it.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl).setPath(getPath(bean.getName()))
                .setListener(downloadListener);
        // The tag links the task to the row that started it. Each callback casts it back to
        // ViewHolderHelper.
        task.setTag(helper);
        // start returns the task id, which keys the notification item added below.
        int id = task.start();
        if (onStartDown != null) {
            onStartDown.onDown();
        }
        notificationHelper.add(new NotificationItem(id, bean.getName(), bean.getId()));
    }

    /**
     * Marks the package as reported before the request, so a rebind does not send it again. A
     * failed call clears the flag, so the next bind of an installed row retries.
     */
    private void saveInstallStatus(String pg) {
        SPUtils.setSharedBooleanData(mContext, pg, true);
        Map<String, String> map = new HashMap<>();
        map.put("confKey", pg);
        map.put("value", "1");
        RequestBody body = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.saveStatus(body).compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {

                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        SPUtils.setSharedBooleanData(mContext, pg, false);
                    }
                });
    }

    /**
     * Without a login, shows a toast and opens the login screen. On success, marks the item
     * reserved and redraws only that position.
     */
    private void reserve(String id, int position) {
        if (!UserInfoUtils.isLogin()) {
            ToastUtils.showShort(R.string.login_tips);
            mContext.startActivity(new Intent(mContext, OnePassLoginPolicyActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gameid", id);
        map.put("flag", "0");
        RequestBody body = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.reserveOld(body).compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showShort("预约成功");
                        get(position).setReserve("1");
                        notifyItemChanged(position);
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {

                    }
                });
    }

    /**
     * startDownLoad checks this for null, but the downSet updates call it directly. It must
     * therefore be set before any download row is bound or any progress is reported.
     */
    private onStartDown onStartDown;

    public void setOnStartDown(GameListAdapter.onStartDown onStartDown) {
        this.onStartDown = onStartDown;
    }

    public interface onStartDown {
        public void onDown();

        public void onDownChange(int num);
    }

    /**
     * Asks the server about the game stored under sp_game_id. A body with status "0" opens
     * DownloadActivity. A null body, any other status or a failed call opens the detail screen for
     * that id.
     */
    public void getDownloadPageStatus() {
        ApiManager.getInstance().mApiServer.getDownloadUI(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")).compose(RxHelper.rxSchedulerHelper()).subscribe(new RxSubscribe<DownloadUIBean>() {
            @Override
            protected void onSuccess(DownloadUIBean bean) {
                Intent intent;
                if (bean != null && TextUtils.equals(bean.getStatus(), "0")) {
                    if (TextUtils.equals(SPUtils.getSharedStringData(AppUtils.getContext(),
                            "sp_game_id"), "2")) {
                        intent = new Intent(mContext, DownloadActivity.class);
                    } else if (TextUtils.equals(SPUtils.getSharedStringData(AppUtils.getContext(),
                            "sp_game_id"), "17")) {
                        intent = new Intent(mContext, DownloadActivity.class);
                    } else {
                        intent = new Intent(mContext, DownloadActivity.class);
                    }
                } else {
                    intent = new Intent(mContext, GameDetailsActivityNew.class);
                    intent.putExtra("key_id", SPUtils.getSharedStringData(AppUtils.getContext(),
                            "sp_game_id"));
                }
                mContext.startActivity(intent);
            }

            @Override
            protected void onFailed(ErrorBean errorBean) {
                Intent intent = new Intent(mContext, GameDetailsActivityNew.class);
                intent.putExtra("key_id", SPUtils.getSharedStringData(AppUtils.getContext(),
                        "sp_game_id"));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * One listener is shared by all tasks. Each callback reads its row from the task tag. When
     * showsTask finds the row reused for another game, only the notification is updated, and on
     * completion the installer still opens.
     */
    private FileDownloadLargeFileListener downloadListener = new FileDownloadLargeFileListener() {
        @Override
        protected void completed(BaseDownloadTask task) {
            ViewHolderHelper holder = (ViewHolderHelper) task.getTag();
            if (!showsTask(holder, task)) {
                ApkUtils.install(mContext, new File(task.getPath()));
                notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);
                return;
            }
            // Switches the row to install state and opens the installer at once. The click
            // listener can open it again later.
            holder.getView(R.id.download_btn).setVisibility(View.GONE);
            TextView tvDown = holder.getView(R.id.tv_down);
            tvDown.setVisibility(View.VISIBLE);
            TextView tvTitle = holder.getView(R.id.tv_name);
            // The path is rebuilt from the displayed name, which showsTask has just matched to
            // task.getPath().
            CharSequence text = tvTitle.getText();
            tvDown.setText("安装");
            tvDown.setBackgroundResource(R.drawable.btn_download_bg4);
            ApkUtils.install(mContext, new File(getPath(text)));
            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkUtils.install(mContext, new File(getPath(text)));
                }
            });
            // The holder's position gives the bean for the game id. The notification is cancelled
            // and added again, so the new item carries the APK path.
            GameBean game = get(holder.getmPosition());
            notificationHelper.cancel(task.getId());
            notificationHelper.add(new NotificationItem(task.getId(), text.toString(), game.getId(), getPath(text)));
            notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.completed);
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            ViewHolderHelper holder = (ViewHolderHelper) task.getTag();
            if (!showsTask(holder, task)) {
                // The percent is soFar with "00" appended, divided by total at zero decimals, i.e.
                // soFar*100/total. For example, 2,500,000 of 10,000,000 bytes gives
                // "250000000"/"10000000" = 25.
                notificationHelper.showProgress(task.getId(), Integer.parseInt(CalcUtils.div(soFarBytes + "00", totalBytes + "", 0)), 100);
                return;
            }
            DownloadProgressButton downloadProgressButton = holder.getView(R.id.download_btn);
            downloadProgressButton.setState(DownloadProgressButton.STATE_DOWNLOADING);
            // The bar's range is in raw bytes, while the label shows the whole percent from
            // CalcUtils.div.
            downloadProgressButton.setMaxProgress(totalBytes);
            downloadProgressButton.setProgress(soFarBytes);
            String percent = CalcUtils.div(soFarBytes + "00", totalBytes + "", 0);
            downloadProgressButton.setCurrentText(percent + "%");
            GameBean game = get(holder.getmPosition());
            TextView tvTitle = holder.getView(R.id.tv_name);
            CharSequence title = tvTitle.getText();
            // Creates the notification item when none is registered for this id yet, using the
            // displayed name and the bound game's id.
            if (notificationHelper.get(task.getId()) == null) {
                notificationHelper.add(new NotificationItem(task.getId(), title.toString(), game.getId()));
            }
            notificationHelper.showProgress(task.getId(), Integer.parseInt(percent), 100);
            // Each progress callback also makes sure the id is in downSet, so tasks counted before
            // this row was bound are covered.
            if (!downSet.contains(task.getId())) {
                downSet.add(task.getId());
                onStartDown.onDownChange(downSet.size());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            ViewHolderHelper holder = (ViewHolderHelper) task.getTag();
            // On the matching row only the label changes. The click handler has already set the
            // pause state.
            DownloadProgressButton downloadProgressButton = holder.getView(R.id.download_btn);
            if (showsTask(holder, task)) {
                downloadProgressButton.setCurrentText("继续");
            }
            // Every pause calls stopForeground(true) and turns the notification into an
            // indeterminate paused entry.
            FileDownloader.getImpl().stopForeground(true);
            notificationHelper.showIndeterminate(task.getId(), FileDownloadStatus.paused);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Whether the row still shows the task's game: a row is recycled for another game while a download runs, and
     * then only the notification follows the download; the game's own row is drawn when it is bound again.
     */
    private boolean showsTask(ViewHolderHelper holder, BaseDownloadTask task) {
        // Paths are compared rather than positions, because the path depends only on the game name
        // and the task keeps the path it was created with.
        return TextUtils.equals(getPath(((TextView) holder.getView(R.id.tv_name)).getText()), task.getPath());
    }
}
