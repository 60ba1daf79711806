/*
 * Shows a three-column grid of games fetched from the server and lets the user pick one to bind a
 * role to. initView builds the adapter and its click handler, attaches it, then calls getData,
 * whose asynchronous result fills the adapter. Tapping a game passes its id to HeroBindActivity
 * and closes this grid.
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.RoleGameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.utils.ImageLoadUtils;

import java.util.List;

public class GameListActivity extends BaseActivity {
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.rv)
    RecyclerView mRv;


    private CommonRecycleViewAdapter<RoleGameBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("选择游戏");
        // The second argument sets three columns per row.
        mRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new CommonRecycleViewAdapter<RoleGameBean>(mContext, R.layout.item_game_list) {

            @Override
            public void convert(ViewHolderHelper helper, RoleGameBean item, int position) {
                helper.setText(R.id.tv_name, item.getName());
                ImageView icon = helper.getView(R.id.iv_icon);
                ImageLoadUtils.displayRound(mContext, icon, item.getIcon());
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's own list, which only getData fills; the id is put
                // under "key_id", the key HeroBindActivity reads in its initView.
                String id = mAdapter.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("key_id", id);
                startNewActivity(HeroBindActivity.class, bundle);
                // Finishing here takes the grid off the back stack, so leaving HeroBindActivity
                // does not return to it.
                finish();
            }
        });

        mRv.setAdapter(mAdapter);

        // The request starts only after the adapter is attached, so the rows added in onSuccess
        // appear at once.
        getData();

    }

    private void getData() {
        ApiManager.getInstance().mApiServer.getAllGameList()
                .compose(RxHelper.<List<RoleGameBean>>rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<RoleGameBean>>() {
                    @Override
                    protected void onSuccess(List<RoleGameBean> games) {
                        // addAll appends to the list; getData runs only once per initView, so rows
                        // are not doubled.
                        mAdapter.addAll(games);
                    }

                    // On failure nothing happens, so the grid stays empty and no message is shown.
                    @Override
                    protected void onFailed(ErrorBean error) {

                    }
                });
    }
}
