/*
 * Lists the games from the server's game list in two tabs: games whose download is in progress,
 * paused or complete, and games whose package is installed on the device. Every onResume refetches
 * the list. The success callback looks up each game's FileDownloader status by its url and a path
 * under the app's files directory, then passes the same list to filterInstallGame for the
 * installed tab. An edit mode shows a delete bar. The row positions checked in adapter.checkSet
 * are deleted after a confirmation dialog, and the select-all box follows the per-row checks.
 */
package com.netease.amj.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.DownloadBean;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.GameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.adapter.DownloadManagerAdapter;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.utils.ApkUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SPUtils;
import com.netease.amj.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity {
    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.tv_back)
    ImageView mTvBack;
    @BindView(R.id.cb_all)
    CheckBox mCbAll;
    /**
     * Backs the downloading tab. Its checkSet holds the row positions checked in edit mode, which
     * both the select-all sync and deleteDownload read.
     */
    private DownloadManagerAdapter adapter;
    private List<DownloadBean> installList;
    private DownloadManagerAdapter installAdapter;
    /**
     * Toggled by tv_edit. It is kept across tab switches, so the delete bar reappears when the
     * downloading tab is shown again while editing.
     */
    private boolean isEdit = false;
    /**
     * App files directory with a trailing separator, set in initView before any fetch; getPath
     * builds every apk path from it.
     */
    private String dir;
    @BindView(R.id.tv_del)
    TextView mTvDel;
    @BindView(R.id.ll_del)
    LinearLayout mLlDel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dir = mContext.getFilesDir().getAbsolutePath() + File.separator;
        mTab.addTab(mTab.newTab().setText("下载中"));
        mTab.addTab(mTab.newTab().setText("已安装"));

        // Both tabs share one RecyclerView and one item layout, and switching tabs swaps the
        // adapter rather than the data.
        adapter = new DownloadManagerAdapter(mContext, R.layout.item_download);
        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        installAdapter = new DownloadManagerAdapter(mContext, R.layout.item_download);
        adapter.setOnCheckBoxClickListener(new DownloadManagerAdapter.OnCheckBoxClickListener() {
            @Override
            public void onChange(boolean select) {
                // Select-all is ticked only when this change checks a row and the checked count
                // then equals the row count, e.g. 3 of 3. Any uncheck clears it.
                if (!mCbAll.isChecked() && select && adapter.getSize() == adapter.checkSet.size()) {
                    mCbAll.setChecked(true);
                } else if (mCbAll.isChecked() && !select) {
                    mCbAll.setChecked(false);
                }
            }
        });

        // Only logs the free external storage; the returned byte count is not used here.
        getSDCardAvailSize();

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the installed tab, which has no edit or delete controls.
                if (tab.getPosition() == 1) {
                    mRv.setAdapter(installAdapter);
                    mLlDel.setVisibility(View.GONE);
                    mTvEdit.setVisibility(View.GONE);
                } else {
                    mRv.setAdapter(adapter);
                    mTvEdit.setVisibility(View.VISIBLE);
                    if (isEdit) {
                        mLlDel.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled, so isChecked
                // reflects the new state.
                if (mCbAll.isChecked()) {
                    adapter.setSelectAll(true);
                } else {
                    adapter.setSelectAll(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume refreshes both tabs after the user installs or leaves to
        // download elsewhere.
        getData();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void getData() {
        // On failure only the server message is toasted, and both adapters keep their previous
        // rows.
        ApiManager.getInstance().mApiServer.getGameList(2).compose(RxHelper.<List<GameBean>>rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<GameBean>>() {
                    @Override
                    protected void onSuccess(List<GameBean> games) {
                        List<DownloadBean> downloadBeans = new ArrayList<>();
                        for (int i = 0; i < games.size(); i++) {
                            GameBean gameBean = games.get(i);
                            // Installed games are skipped here because filterInstallGame lists
                            // them on the other tab.
                            boolean installed = ApkUtils.checkAppInstalled(mContext, gameBean.getPg());
                            if (installed) {
                                continue;
                            }
                            String url = gameBean.getDlLink();
                            // The saved url from shared preferences applies only to the game whose
                            // id matches the saved id. Because the next check replaces url with
                            // the game's own link whenever that link is non-empty, the saved url
                            // survives only when the link is empty.
                            if (TextUtils.equals(gameBean.getId(), SPUtils.getSharedStringData(AppUtils.getContext(), "sp_game_id")) && !TextUtils.isEmpty(SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url"))) {
                                url = SPUtils.getSharedStringData(AppUtils.getContext(), "sp_down_load_url");
                            }
                            if (!TextUtils.isEmpty(gameBean.getDlLink())) {
                                url = gameBean.getDlLink();
                            }
                            String path = getPath(gameBean.getName());
                            byte status = FileDownloader.getImpl().getStatus(url, path);
                            // Only completed, in-progress and paused downloads are listed, and any
                            // other status drops the game.
                            if (status != FileDownloadStatus.completed && status != FileDownloadStatus.progress && status != FileDownloadStatus.paused) {
                                continue;
                            }
                            // Same url and path as the status lookup, so this id names the same
                            // task that deleteDownload later clears.
                            int downloadId = FileDownloadUtils.generateId(url, path);
                            DownloadBean downloadBean = new DownloadBean();
                            downloadBean.setIcon(gameBean.getIcon());
                            downloadBean.setId(gameBean.getId());
                            downloadBean.setTaskId(downloadId);
                            downloadBean.setName(gameBean.getName());
                            downloadBean.setPg(gameBean.getPg());
                            downloadBean.setLink(url);
                            downloadBeans.add(downloadBean);
                        }
                        adapter.replaceAll(downloadBeans);
                        // The installed tab is rebuilt from the same unfiltered game list.
                        filterInstallGame(games);
                    }

                    @Override
                    protected void onFailed(ErrorBean bean) {
                        ToastUtils.showShort(bean.getMsg());
                    }
                });
    }

    public void filterInstallGame(List<GameBean> gameBeanList) {
        List<PackageInfo> list = mContext.getPackageManager().getInstalledPackages(0);
        // With no installed packages, installAdapter keeps its previous rows.
        if (list.isEmpty()) {
            return;
        }
        List<DownloadBean> downloadBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PackageInfo p = list.get(i);
            String packageName = p.packageName;
            // Rows follow the order of installed packages, not the server order. A package
            // matching several games yields one row per game. No task id is set because these rows
            // are never deleted.
            for (int j = 0; j < gameBeanList.size(); j++) {
                GameBean gameBean = gameBeanList.get(j);
                if (!TextUtils.equals(packageName, gameBean.getPg())) {
                    continue;
                }
                DownloadBean downloadBean = new DownloadBean();
                downloadBean.setIcon(gameBean.getIcon());
                downloadBean.setId(gameBean.getId());
                downloadBean.setName(gameBean.getName());
                downloadBean.setPg(gameBean.getPg());
                downloadBean.setLink(gameBean.getDlLink());
                downloadBeans.add(downloadBean);
            }
        }
        installList = downloadBeans;
        installAdapter.replaceAll(downloadBeans);
    }

    /**
     * For example, name "Game" gives dir + "Game.apk". The status lookup and clear both use this,
     * so they refer to the same file.
     */
    private String getPath(CharSequence name) {
        return dir + name + ".apk";
    }

    @OnClick({R.id.tv_back, R.id.tv_del, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // Edit state only affects the downloading adapter; the installed adapter never
                // shows checkboxes.
                isEdit = !isEdit;
                if (isEdit) {
                    mTvEdit.setText("取消");
                    mLlDel.setVisibility(View.VISIBLE);
                } else {
                    mTvEdit.setText("编辑");
                    mLlDel.setVisibility(View.GONE);
                }
                adapter.setEditStatus(isEdit);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_del:
                // With nothing checked, the delete tap does nothing.
                if (adapter.checkSet.size() > 0) {
                    new MsgDialog.Builder(mContext).title("提示").content("确定删除？")
                            .btn1Text("取消").btn2Text("确定")
                            .btn2Callback(new MsgDialog.OnBtn2Callback() {
                                @Override
                                public void onClick(MsgDialog dialog) {
                                    // A copy is passed because deleteDownload removes entries from
                                    // checkSet while iterating.
                                    HashSet<Integer> set = new HashSet<>(adapter.checkSet);
                                    deleteDownload(set);
                                }
                            }).build().show();
                }
                break;
        }
    }

    private void deleteDownload(HashSet<Integer> set) {
        // Indexing a snapshot keeps each checked position pointing at its original row even after
        // earlier rows are removed from the adapter.
        List<DownloadBean> list = new ArrayList<>(adapter.getAll());
        Iterator<Integer> it = set.iterator();
        while (it.hasNext()) {
            int next = it.next();
            DownloadBean bean = list.get(next);
            // Clears the FileDownloader task record and its file at the same path used to list it.
            FileDownloader.getImpl().clear(bean.getTaskId(), getPath(bean.getName()));
            adapter.removeNoNotify(bean);
            adapter.checkSet.remove(next);
        }
        // A single refresh after all removals, since removeNoNotify does not notify per row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns free bytes on external storage, or 0 when it is not mounted.
     */
    private long getSDCardAvailSize() {
        long size = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) { // 判断SD卡是否存在
            File file = Environment.getExternalStorageDirectory();// 取到SD卡文件夹
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize(); // 获取block的SIZE
            long blocks = statFs.getBlockCount();  // 获取BLOCK数量
            long availableBlocks = statFs.getAvailableBlocks(); //可使用的Block的数量
            // For example, a 4096-byte block size and 1,000,000 free blocks give 4,096,000,000
            // bytes. The log below then shows 3 G, because each division by 1024 truncates.
            size = blockSize * availableBlocks;
            Log.e("size", "block大小:" + blockSize + ",block数目:" + blocks + ",总大小:" + blockSize * blocks / 1024 / 1024 / 1024 + "G");
            Log.e("size", "可用的block数目：:" + availableBlocks + ",剩余空间:" + size / 1024 / 1024 / 1024 + "G"); // 单位G
        }
        return size;
    }
}
