/*
 * Shows two group lists taken from the launching Intent's extras, "key_list" for the QQ tab and
 * "key_list2" for the WX tab, in one RecyclerView. Each list gets its own adapter, and both
 * adapters are filled once in initView. Tapping a tab swaps which adapter the view holds, and isQQ
 * records the current tab. If only one list has items, the tab bar is hidden and that list is
 * shown alone. If both are null or empty, an empty message replaces the list and the tabs.
 */
package com.netease.amj.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.netease.amj.R;
import com.netease.amj.base.BaseActivity;
import com.netease.amj.bean.GroupBean;
import com.netease.amj.ui.adapter.GroupListAdapter;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;

import java.util.ArrayList;

public class GroupActivity extends BaseActivity {


    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_back)
    ImageView mTvBack;
    @BindView(R.id.ll_qq)
    LinearLayout mLlQq;
    @BindView(R.id.tv_qq)
    TextView mTvQq;
    @BindView(R.id.view_qq)
    View mViewQq;
    @BindView(R.id.ll_wx)
    LinearLayout mLlWx;
    @BindView(R.id.tv_wx)
    TextView mTvWx;
    @BindView(R.id.view_wx)
    View mViewWx;
    @BindView(R.id.view_center)
    View mViewCenter;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    private GroupListAdapter mQQAdapter;
    private CommonRecycleViewAdapter<GroupBean> mWXAdapter;
    /**
     * Starts true because initRv attaches the QQ adapter first; onViewClicked checks it so a tap
     * on the tab already shown does nothing.
     */
    private boolean isQQ = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        fullPage();
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Must run before the extras are read, because the code below fills and attaches the
        // adapters that initRv creates.
        initRv();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Either key may be missing, which gives null; the checks below treat null the same as
            // an empty list.
            ArrayList<GroupBean> qqList = (ArrayList<GroupBean>) bundle.getSerializable("key_list");
            ArrayList<GroupBean> wxList = (ArrayList<GroupBean>) bundle.getSerializable("key_list2");
            // For example, "key_list" absent and "key_list2" with 0 items lands here: only
            // mTvEmpty stays visible.
            if ((qqList == null || qqList.size() == 0) && (wxList == null || wxList.size() == 0)) {
                mTvEmpty.setVisibility(View.VISIBLE);
                mRv.setVisibility(View.GONE);
                mLlQq.setVisibility(View.GONE);
                mLlWx.setVisibility(View.GONE);
                mViewCenter.setVisibility(View.GONE);
            } else {
                // Both adapters are filled now, so later tab switches only change which adapter is
                // attached.
                mWXAdapter.addAll(wxList);
                mQQAdapter.addAll(qqList);


                //是否只有wx
                if (qqList == null || qqList.size() == 0) {
                    // The tips text is shown here just as it is when the WX tab is chosen in
                    // onViewClicked.
                    mTvTips.setVisibility(View.VISIBLE);
                    mRv.setAdapter(mWXAdapter);
                    mLlQq.setVisibility(View.GONE);
                    mLlWx.setVisibility(View.GONE);
                    mViewCenter.setVisibility(View.GONE);
                }
                //是否只有QQ
                if (wxList == null || wxList.size() == 0) {
                    // The outer else rules out both lists being empty, so at most one of these two
                    // branches runs; if both lists have items, neither runs and the QQ adapter
                    // from initRv stays with the tabs visible.
                    mRv.setAdapter(mQQAdapter);
                    mLlQq.setVisibility(View.GONE);
                    mLlWx.setVisibility(View.GONE);
                    mViewCenter.setVisibility(View.GONE);
                }
            }

        }

    }

    private void initRv() {
        // The QQ adapter is attached as the default, matching isQQ = true.
        mQQAdapter = new GroupListAdapter(mContext, R.layout.item_group);
        mRv.setAdapter(mQQAdapter);

        // Each WX row shows the item's image, its name, and its getQq value in tv_name2; tapping
        // iv_add opens WebActivity with the item's key.
        mWXAdapter = new CommonRecycleViewAdapter<GroupBean>(mContext, R.layout.item_group_wx) {


            @Override
            public void convert(ViewHolderHelper helper, final GroupBean item, int position) {
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                ImageLoadUtils.display(mContext, ivIcon, item.getImg());
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_name2, item.getQq())
                        .setOnClickListener(R.id.iv_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.startAction(mContext, item.getKey());
                            }
                        });

            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group;
    }

    @OnClick({R.id.tv_back, R.id.ll_qq, R.id.ll_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_qq:
                if (!isQQ) {
                    isQQ = true;
                    // The chosen tab gets the red colour resource and the other gets gray; the
                    // underline views swap, and INVISIBLE rather than GONE keeps the tab layout
                    // from shifting.
                    mTvQq.setTextColor(AppUtils.getColor(R.color.cE82F1C));
                    mTvWx.setTextColor(Color.parseColor("#AFAFAF"));
                    mViewQq.setVisibility(View.VISIBLE);
                    mViewWx.setVisibility(View.INVISIBLE);
                    mRv.setAdapter(mQQAdapter);
                    // The tips text belongs to the WX tab only, so it is hidden when switching
                    // back to QQ.
                    mTvTips.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_wx:
                if (isQQ) {
                    isQQ = false;
                    mTvWx.setTextColor(AppUtils.getColor(R.color.cE82F1C));
                    mTvQq.setTextColor(Color.parseColor("#AFAFAF"));
                    mViewQq.setVisibility(View.INVISIBLE);
                    mViewWx.setVisibility(View.VISIBLE);
                    mRv.setAdapter(mWXAdapter);
                    mTvTips.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
