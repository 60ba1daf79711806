package com.netease.amj.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.netease.amj.R;

public class CardListFragment_ViewBinding implements Unbinder {
  private CardListFragment target;

  public CardListFragment_ViewBinding(CardListFragment target, View source) {
    this.target = target;

    target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'mTvDescTitle'", TextView.class);
    target.mIvDesc = Utils.findRequiredViewAsType(source, R.id.iv_desc, "field 'mIvDesc'", ImageView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mLlDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'mLlDesc'", LinearLayout.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    CardListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDescTitle = null;
    target.mIvDesc = null;
    target.mTvDesc = null;
    target.mLlDesc = null;
    target.mTvEmpty = null;
    target.mScrollView = null;
    target.mIrc = null;
  }
}
