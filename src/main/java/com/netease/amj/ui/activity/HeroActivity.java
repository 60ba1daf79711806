/*
 * Lists the user's games with their bound roles, reloaded from the server on every onResume, and
 * lets the user choose which role to show. Each row shows the game name, its icon and a coloured
 * role count. Tapping the game header toggles a panel with the game's first role. Tapping that
 * panel posts the role id through setShowHero, which closes the screen on success. The title bar's
 * right icon starts the binding flow in GameListActivity; when that flow ends and this screen
 * resumes, getData replaces the list.
 */
package com.netease.amj.ui.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.RoleBean;
import com.netease.amj.bean.RoleGameBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class HeroActivity extends BaseActivity {
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv)
    RecyclerView mRv;
    private CommonRecycleViewAdapter<RoleGameBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hero;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText("角色管理");
        // The add icon on the right of the title bar is the only way into the binding flow from
        // here.
        mNtb.setRightImagSrc(R.mipmap.benefit_top_icon_add);
        mNtb.setOnRightImagListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(GameListActivity.class);
            }
        });


        mAdapter = new CommonRecycleViewAdapter<RoleGameBean>(mContext, R.layout.item_hero) {

            @Override
            public void convert(ViewHolderHelper helper, RoleGameBean item, int position) {
                helper.setText(R.id.tv_game_name, item.getName());
                TextView tv_hero_num = helper.getView(R.id.tv_hero_num);

                // With 12 roles the text is 共12个角色, and the span covers indices 1 to 3 (the
                // count's length 2 plus the one-character prefix), which is "12". getRoles() is
                // used without a null check, so each item needs a role list.
                SpannableStringBuilder style = new SpannableStringBuilder("共" + item.getRoles().size() + "个角色");
                // colour only the digits of the role count
                style.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.cE82F1C)), 1, (String.valueOf(item.getRoles().size()).length() + 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_hero_num.setText(style);

                ImageView iv_icon = helper.getView(R.id.iv_icon);
                ImageLoadUtils.displayRound(mContext, iv_icon, item.getIcon());


                // Only the first role is shown. A game with no roles gets no click handlers and a closed row.
                if (item.getRoles().size() > 0) {
                    RoleBean roleBean = item.getRoles().get(0);
                    // ll_hero and iv_arrow are captured by the listeners below, so each listener
                    // acts on its own row's views.
                    View ll_hero = helper.getView(R.id.ll_hero);
                    ImageView iv_arrow = helper.getView(R.id.iv_arrow);
                    helper.setText(R.id.tv_hero_name, roleBean.getRoleName())
                            .setText(R.id.tv_hero_id, roleBean.getRoleKey())
                            .setOnClickListener(R.id.ll_game, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The open or closed state is read from the panel's
                                    // visibility, so it lives in the recycled view rather than in
                                    // the item.
                                    if (ll_hero.getVisibility() == View.GONE) {
                                        ll_hero.setVisibility(View.VISIBLE);
                                        iv_arrow.setImageResource(R.mipmap.help_icon_up);
                                    } else {
                                        ll_hero.setVisibility(View.GONE);
                                        iv_arrow.setImageResource(R.mipmap.help_icon_down);
                                    }
                                }
                            })
                            .setOnClickListener(R.id.ll_hero, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setShowHero(roleBean.getId());
                                }
                            });
                } else {
                    // Clearing the listener removes any handler left on a recycled view that
                    // earlier held a game with roles.
                    helper.setOnClickListener(R.id.ll_game, null);
                    helper.getView(R.id.ll_hero).setVisibility(View.GONE);
                    ((ImageView) helper.getView(R.id.iv_arrow)).setImageResource(R.mipmap.help_icon_down);
                }
            }
        };
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mRv.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running getData here, not in initView, makes the list load on first display and again
        // after each return from the binding flow.
        getData();

    }

    /**
     * Sends {"id": id} as a JSON body. On success it shows a toast and finishes back to the
     * caller; on failure it shows the server's message and stays.
     */
    private void setShowHero(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        RequestBody body = PostJsonBody.create(new Gson().toJson(map));
        ApiManager.getInstance().mApiServer.setShowRole(body)
                .compose(RxHelper.<Object>rxSchedulerHelper())
                .subscribe(new RxSubscribe<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.showShort("切换成功");
                        finish();
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    /**
     * Fetches every game with its roles. A failure only shows a toast and leaves the current rows
     * as they are.
     */
    private void getData() {
        ApiManager.getInstance().mApiServer.getRoleList()
                .compose(RxHelper.<List<RoleGameBean>>rxSchedulerHelper())
                .subscribe(new RxSubscribe<List<RoleGameBean>>() {
                    @Override
                    protected void onSuccess(List<RoleGameBean> roleGames) {
                        // An empty result shows the empty text and no rows. replaceAll, not addAll,
                        // keeps repeated resumes from duplicating rows.
                        if (roleGames.size() == 0) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            mAdapter.replaceAll(roleGames);
                        } else {
                            mTvEmpty.setVisibility(View.GONE);
                            mAdapter.replaceAll(roleGames);
                        }
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

}
