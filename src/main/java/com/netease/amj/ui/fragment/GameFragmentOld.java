/*
 * Shows a game's details, a paged list of friends, and one button that downloads, installs or
 * launches the game's APK. initView sets up the list and button, shows a loading dialog, requests
 * the first friend page and registers on RxBus. onResume and the RxBus event with code 1 both call
 * getInfo, which fills gameInfoBean, then initInfo, checkInstall and initDownLoad in that order.
 * Clicks on the button pass a permission check and reach checkDownloadStatus, which reads the
 * button's own state to choose between download, pause and install. gameInfoBean, downloadId,
 * downloadPath, page and a SharedPreferences flag keyed by package name are shared across these
 * steps.
 */
package com.netease.amj.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.tool.common.NetworkUtil;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.widget.LoadMoreFoot;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.base.BaseFragment;
import com.netease.amj.bean.ConfigBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.FriendBean;
import com.netease.amj.bean.GameInfoBean;
import com.netease.amj.bean.GroupBean;
import com.netease.amj.bean.ListBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.ui.activity.GroupActivity;
import com.netease.amj.ui.activity.MainActivity;
import com.netease.amj.ui.adapter.FriendListAdapter;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.CalcUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.TimeUtils;
import com.netease.amj.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class GameFragmentOld extends BaseFragment implements OnLoadMoreListener, EasyPermissions.PermissionCallbacks {


    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.btn_status)
    Button mBtnStatus;

    /**
     * The only permission checked before the download button acts; checkPermission requests it
     * with request code 1000.
     */
    String[] mPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.download_btn)
    DownloadProgressButton mDownloadBtn;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_group)
    TextView mTvGroup;
    @BindView(R.id.tv_time)
    TextView mTvTime;


    /**
     * Stays null until getInfo fills it; checkInstall, initDownLoad, saveInstallStatus and
     * checkDownloadStatus read it without a null check, so they rely on it being set first.
     */
    private GameInfoBean gameInfoBean;
    /**
     * Next friend page to request, starting at 1; it only advances in loadDataSuccess, so page > 1
     * means the first page has loaded.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a page shorter than this marks the end of the list.
     */
    private int limit = 10;
    private FriendListAdapter mAdapter;
    /**
     * FileDownloader task id, set by generateId in connected, by replaceListener or by download();
     * pause uses whichever value was written last.
     */
    private int downloadId;
    private FileDownloadSampleListener downloadListener;
    private FileDownloadConnectListener connectListener;
    /**
     * Fixed path, so the same URL always maps to the same task id and the same file on disk.
     */
    private String downloadPath;
    /**
     * setOpenTestTip replaces this instance, so initInfo closes whichever dialog is current.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_old;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        downloadPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "game.apk";
        // Pads the top bar by the status bar height so it sits below the status bar.
        int statusHeight = AppUtils.getStatusHeight(mContext);
        mLlTop.setPadding(0, statusHeight, 0, 0);
        mIrc.setLayoutManager(new LinearLayoutManager(mContext));
        mIrc.setOverScrollMode(IRecyclerView.OVER_SCROLL_NEVER);
        mAdapter = new FriendListAdapter(mContext, R.layout.item_friend);
        mIrc.setAdapter(mAdapter);
        mIrc.setLoadMoreEnabled(true);
        mIrc.setOnLoadMoreListener(this);

        mDownloadBtn.setCurrentText("开始下载");
        mDownloadBtn.setTextCoverColor(AppUtils.getColor(R.color.bg2));
        mDownloadBtn.setTextColor(AppUtils.getColor(R.color.bg2));
        mDownloadBtn.setTextSize(AppUtils.getDimension2Float(R.dimen.textSize_16));
        mDownloadBtn.setShowBorder(false);
        // State 0 is the idle state; checkDownloadStatus starts a download only from 0 or
        // STATE_PAUSE.
        mDownloadBtn.setState(0);

        // Stays up until initInfo or the getHomeInfo failure closes it; the friend request never
        // closes it.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        getFriendData();

        // Lets rxBusEvent, subscribed to code 1, reload the game info.
        RxBus.get().register(this);


    }


    @OnClick({R.id.download_btn, R.id.tv_group, R.id.btn_status})
    public void onViewClicked(View view) {
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.download_btn:
                // Every button action goes through the storage permission first, because a
                // download writes the APK file.
                checkPermission();
                break;
            case R.id.tv_group:
                if (gameInfoBean != null) {
                    // The cast requires getQqlist to return an ArrayList; any other List type
                    // throws ClassCastException here.
                    ArrayList<GroupBean> qqlist = (ArrayList<GroupBean>) gameInfoBean.getQqlist();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_list", qqlist);
                    startNewActivity(GroupActivity.class, bundle);
                }
                break;
        }
    }

    private void initInfo() {
        if (gameInfoBean != null) {
            mTvName.setText(gameInfoBean.getGameName());
            mTvTime.setText("公测时间：" + TimeUtils.formatTimeStamp(gameInfoBean.getGameOpenTestTime()));

            // When the download status is exactly "0" the waiting button stays visible and the
            // download path is never reached; any other value, null included, goes on to
            // checkInstall.
            if (TextUtils.equals(gameInfoBean.getGameDlStatus(), "0")) {
                mBtnStatus.setVisibility(View.VISIBLE);
                mBtnStatus.setBackgroundResource(R.drawable.btn_download_bg2);

                mBtnStatus.setText("等待公测开放下载…");
            } else {
                mBtnStatus.setVisibility(View.GONE);
                checkInstall();

            }
        }

        // Runs whether or not gameInfoBean was set, so the dialog closes even when there is
        // nothing to show.
        if (!loadingDialog.isClose())
            loadingDialog.close();
    }

    private void getInfo() {
        FragmentActivity activity = getActivity();

        // Only acts when the host is MainActivity; under any other host nothing loads and the
        // dialog from initView stays open.
        if (activity instanceof MainActivity) {
            gameInfoBean = ((MainActivity) activity).gameInfoBean;
            if (gameInfoBean != null) {
                initInfo();
            } else {
                // The activity had no cached info, so it is fetched; the result is kept only in
                // this fragment.
                ApiManager.getInstance().mApiServer.getHomeInfo()
                        .compose(RxHelper.rxSchedulerHelper())
                        .subscribe(new RxSubscribe<GameInfoBean>() {
                            @Override
                            protected void onSuccess(GameInfoBean bean) {
                                gameInfoBean = bean;
                                initInfo();
                            }

                            @Override
                            protected void onFailed(ErrorBean mErrorBean) {
                                // gameInfoBean stays null on failure, and the next resume tries
                                // again.
                                if (!loadingDialog.isClose())
                                    loadingDialog.close();

                                if (!TextUtils.isEmpty(mErrorBean.getMsg()))
                                    ToastUtils.showShort(mErrorBean.getMsg());
                            }
                        });
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the install state and button label are rechecked whenever the
        // fragment returns to the foreground, for example after the system installer closes.
        getInfo();

    }

    /**
     * 设置提示
     */
    private void setOpenTestTip() {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        // Request body is the JSON {"flag":"1"}.
        Map<String, String> map = new HashMap<>();
        map.put("flag", "1");
        String params = new Gson().toJson(map);
        RequestBody requestBody = PostJsonBody.create(params);

        ApiManager.getInstance().mApiServer.setOpenTestTip(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<String>() {
                    @Override
                    protected void onSuccess(String string) {
                        loadingDialog.loadSuccess();
                        // Marks the tip locally so initInfo can redraw without fetching the info
                        // again.
                        gameInfoBean.setGameOpenTestTip(true);
                        initInfo();
                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {
                        loadingDialog.close();
                        ToastUtils.showShort(mErrorBean.getMsg());
                    }
                });
    }

    private void getFriendData() {
        // Uses the current page; a failed request leaves page unchanged, so the next attempt asks
        // for the same page.
        ApiManager.getInstance().mApiServer.getFriendData(page, limit)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<ListBean<FriendBean>>() {

                    @Override
                    protected void onSuccess(ListBean<FriendBean> bean) {
                        loadDataSuccess(bean);
                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {
                        // A first-page failure only shows a toast; the error footer appears only
                        // for later pages.
                        if (page > 1)
                            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.ERROR);

                        ToastUtils.showShort(mErrorBean.getMsg());
                    }
                });
    }


    @Override
    public void onLoadMore(View loadMoreView) {
        // Ignores load-more until the first page has succeeded, so it never repeats the request
        // made in initView.
        if (page > 1) {
            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.LOADING);
            getFriendData();
        }
    }

    /**
     * 加载数据成功
     *
     * @param bean 数据
     */
    public void loadDataSuccess(ListBean<FriendBean> bean) {

        List<FriendBean> list = bean.getData();
        // Page 1 replaces the list and stops the refresh indicator; later pages append.
        if (page == 1) {
            mIrc.setRefreshing(false);
            mAdapter.replaceAll(list);
        } else {
            mAdapter.addAll(list);
        }

        // With limit 10, a page of 7 items shows THE_END, while 10 items hide the footer; if the
        // last page holds exactly 10, one more request returns fewer and then shows THE_END.
        if (list.size() < limit) {
            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.THE_END);
        } else {
            mIrc.setLoadMoreStatus(LoadMoreFoot.Status.GONE);
        }

        page++;
    }


    private void checkPermission() {
        // If already granted the action goes straight on; otherwise EasyPermissions shows the
        // rationale and reports back through onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(mContext, mPerms)) {
            checkDownloadStatus();
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 1000, mPerms)
                            .setRationale(R.string.get_file_state)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant resumes the same action the click started.
        checkDownloadStatus();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.showShort(R.string.permissions_fail);
    }

    private void checkInstall() {
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setBackgroundColor(AppUtils.getColor(R.color.cCD4B19));

        // Installed: report it to the server once per package, setting the flag at once so later
        // resumes skip the request; saveInstallStatus clears the flag again if the report fails.
        if (ApkUtils.checkAppInstalled(mContext, gameInfoBean.getGameAppPkgName())) {
            //安装
            if (!SPUtils.getSharedBooleanData(mContext, gameInfoBean.getGameAppPkgName())) {
                saveInstallStatus();
                SPUtils.setSharedBooleanData(mContext, gameInfoBean.getGameAppPkgName(), true);
            }

            //删除安装包
            File file = new File(downloadPath);
            // The APK is removed once the game is installed, and the button now launches it.
            file.delete();
            mDownloadBtn.setCurrentText("启动游戏");

        } else {
            // Not installed: if the flag is false the server config is asked first; both paths end
            // in initDownLoad.
            if (!SPUtils.getSharedBooleanData(mContext, gameInfoBean.getGameAppPkgName())) {
                getInstallStatus(gameInfoBean);
            } else {
                initDownLoad();
            }

        }

    }

    private void initDownLoad() {
        // Each resume comes here: the listener of an earlier one goes, so one listener runs per connect.
        FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        // The work is posted to the UI thread because it changes views.
        connectListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Built from the same URL and path as download(), so it matches a task
                        // that was started earlier.
                        downloadId = FileDownloadUtils.generateId(gameInfoBean.getGameDlApkUrl(), downloadPath);

                        int state = FileDownloader.getImpl().getStatus(downloadId, downloadPath);

                        // A paused task restores its progress bar and STATE_PAUSE, so the next
                        // click resumes it.
                        if (state == FileDownloadStatus.paused) {
                            long soFar = FileDownloader.getImpl().getSoFar(downloadId);
                            long total = FileDownloader.getImpl().getTotal(downloadId);

                            mDownloadBtn.setMaxProgress((int) total);
                            mDownloadBtn.setProgress((int) soFar);
                            mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);

                            mDownloadBtn.setCurrentText("继续下载");


                            // When the flag is false this starts the permission check at once,
                            // which reaches checkDownloadStatus and starts the download without a
                            // click.
                            if (!SPUtils.getSharedBooleanData(mContext, gameInfoBean.getGameAppPkgName())) {
                                checkPermission();
                            }

                        } else if (state == FileDownloadStatus.completed) {
                            // State 3 is the finished state; a click in this state runs the
                            // installer.
                            mDownloadBtn.setState(3);
                            mDownloadBtn.setCurrentText("已下载完成，安装游戏");

                        } else {
                            mDownloadBtn.setState(0);
                            mDownloadBtn.setCurrentText("开始下载");

                            if (!SPUtils.getSharedBooleanData(mContext, gameInfoBean.getGameAppPkgName())) {
                                checkPermission();
                            }
                        }
                    }
                });

            }

            @Override
            public void disconnected() {
                Log.e("MainActivity", "disconnected: ");
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(connectListener);


        // A new listener is made on each call; a running task picks it up through replaceListener,
        // a new task through download().
        downloadListener = new FileDownloadSampleListener() {

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                mDownloadBtn.setMaxProgress(totalBytes);
                mDownloadBtn.setProgress(soFarBytes);

                // Adding "00" multiplies soFar by 100 as text before dividing at scale 0; soFar
                // 512 and total 2048 give div("51200","2048",0), shown as 25%.
                String result = CalcUtils.div(soFarBytes + "00", "" + totalBytes, 0);
                mDownloadBtn.setCurrentText("下载中…" + result + "%");

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // On finish the button switches to state 3 and the installer opens right away.
                mDownloadBtn.setState(3);
                mDownloadBtn.setCurrentText("已下载完成，安装游戏");

                //安装
                ApkUtils.install(mContext, new File(downloadPath));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Only the label changes; checkDownloadStatus already set STATE_PAUSE before
                // pausing.
                mDownloadBtn.setCurrentText("继续下载");
            }

        };

        // Unbound service: bind it, and the connected callback restores the button. Already bound:
        // that callback does not run here, so the listener is reattached and the status is read
        // directly.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        } else {
            downloadId = FileDownloader.getImpl().replaceListener(gameInfoBean.getGameDlApkUrl(), downloadPath, downloadListener);
            byte state = FileDownloader.getImpl().getStatus(downloadId, downloadPath);
            if (state == FileDownloadStatus.completed) {
                mDownloadBtn.setState(3);
                mDownloadBtn.setCurrentText("已下载完成，安装游戏");

            } else if (state == FileDownloadStatus.progress) {
                // Only progress and completed change the button; other states keep the current
                // one.
                mDownloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
            }
        }
    }

    /**
     * Asks the server whether this package was already recorded as installed, caches the answer in
     * SharedPreferences, then sets up the download either way.
     */
    private void getInstallStatus(GameInfoBean bean) {
        ApiManager.getInstance().mApiServer.getConfig()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<ConfigBean>>() {

                    @Override
                    protected void onSuccess(List<ConfigBean> list) {

                        boolean isInstall = false;
                        for (int i = 0; i < list.size(); i++) {
                            ConfigBean configBean = list.get(i);
                            // Only an entry whose key is the package name and whose value is "1"
                            // counts; a value of "0" leaves isInstall false.
                            if (TextUtils.equals(configBean.getConfKey(), bean.getGameAppPkgName())) {
                                if (TextUtils.equals(configBean.getValue(), "1")) {
                                    isInstall = true;
                                    break;
                                }
                            }
                        }
                        SPUtils.setSharedBooleanData(mContext, bean.getGameAppPkgName(), isInstall);
                        initDownLoad();

                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {
                        // On failure nothing is cached, so the flag stays false and the next
                        // resume asks again.
                        initDownLoad();
                    }
                });
    }

    /**
     * Posts {"confKey": package, "value": "1"}; success needs no action, failure clears the flag
     * so checkInstall sends it again later.
     */
    private void saveInstallStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("confKey", gameInfoBean.getGameAppPkgName());
        map.put("value", "1");
        String params = new Gson().toJson(map);
        RequestBody requestBody = PostJsonBody.create(params);

        ApiManager.getInstance().mApiServer.saveStatus(requestBody)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object o) {

                    }

                    @Override
                    protected void onFailed(ErrorBean mErrorBean) {
                        SPUtils.setSharedBooleanData(mContext, gameInfoBean.getGameAppPkgName(), false);
                    }
                });
    }


    /**
     * Chooses the click action: launch if installed, otherwise act on the button state (0 or pause
     * starts a download, downloading pauses, 3 installs).
     */
    private void checkDownloadStatus() {
        if (ApkUtils.checkAppInstalled(mContext, gameInfoBean.getGameAppPkgName())) {
            //安装
            ApkUtils.openApp(mContext, gameInfoBean.getGameAppPkgName());
        } else {
            // Off Wi-Fi the download starts only after the user confirms the mobile-data dialog.
            if (mDownloadBtn.getState() == 0 || mDownloadBtn.getState() == DownloadProgressButton.STATE_PAUSE) {
                //download

                if (NetworkUtil.isWiFi(mContext)) {
                    download();
                } else {
                    new MsgDialog.Builder(mContext)
                            .title("提示")
                            .content("目前正使用移动数据,是否继续下载？")
                            .btn1Text("否")
                            .btn2Text("是")
                            .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                @Override
                                public void onClick(MsgDialog msgDialog) {
                                    download();
                                }
                            }).build().show();
                }


            } else if (mDownloadBtn.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
                //pause
                mDownloadBtn.setState(DownloadProgressButton.STATE_PAUSE);
                // The state is set to pause first; the paused callback then updates the label.
                FileDownloader.getImpl().pause(downloadId);
            } else if (mDownloadBtn.getState() == 3) {
                //install
                ApkUtils.install(mContext, new File(downloadPath));
            }
        }

    }

    private void download() {
        // The state changes before the task starts, so a second click pauses it; the same URL and
        // path give the same id, which lets a paused task continue.
        mDownloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING);
        downloadId = FileDownloader.getImpl().create(gameInfoBean.getGameDlApkUrl())
                .setPath(downloadPath)
                .setListener(downloadListener)
                .start();
    }

    @Override
    public void onDestroy() {
        // Unregisters from RxBus and drops the connect listener so no callback reaches this
        // fragment after it is destroyed.
        super.onDestroy();
        RxBus.get().unRegister(this);
        FileDownloader.getImpl().removeServiceConnectListener(connectListener);
    }

    @Subscribe(code = 1)
    public void rxBusEvent() {
        getInfo();
    }


}
