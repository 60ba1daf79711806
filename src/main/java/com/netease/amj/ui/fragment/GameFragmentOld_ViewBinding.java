package com.netease.amj.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.netease.amj.R;
import com.netease.amj.ui.view.DownloadProgressButton;

public class GameFragmentOld_ViewBinding implements Unbinder {
  private GameFragmentOld target;

  private View downloadBtnView;

  private View tvGroupView;

  private View btnStatusView;

  public GameFragmentOld_ViewBinding(final GameFragmentOld target, View source) {
    this.target = target;

    View view;
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_status, "field 'mBtnStatus' and method 'onViewClicked'");
    target.mBtnStatus = Utils.castView(view, R.id.btn_status, "field 'mBtnStatus'", Button.class);
    btnStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn' and method 'onViewClicked'");
    target.mDownloadBtn = Utils.castView(view, R.id.download_btn, "field 'mDownloadBtn'", DownloadProgressButton.class);
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'mTvGroup' and method 'onViewClicked'");
    target.mTvGroup = Utils.castView(view, R.id.tv_group, "field 'mTvGroup'", TextView.class);
    tvGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    GameFragmentOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlTop = null;
    target.mIrc = null;
    target.mBtnStatus = null;
    target.mDownloadBtn = null;
    target.mTvName = null;
    target.mTvGroup = null;
    target.mTvTime = null;

    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
    btnStatusView.setOnClickListener(null);
    btnStatusView = null;
  }
}
