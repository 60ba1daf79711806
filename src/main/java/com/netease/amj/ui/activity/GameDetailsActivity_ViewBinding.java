/*
 * Fills GameDetailsActivity's title bar, icon, name, tag and description labels, web view,
 * DownloadProgressButton, background image and group list from the layout. No click handlers are
 * wired, so the binding keeps only the target, and unbind() just nulls the nine fields. A repeat
 * unbind() throws.
 */
package com.netease.amj.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.amj.R;
import com.netease.amj.ui.view.DownloadProgressButton;
import com.netease.amj.ui.view.NormalTitleBar;

public class GameDetailsActivity_ViewBinding implements Unbinder {
  private GameDetailsActivity target;

  public GameDetailsActivity_ViewBinding(GameDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in order, and each one throws on a missing or mistyped view, so a failure leaves
   * the fields assigned before it set and the later ones null.
   */
  public GameDetailsActivity_ViewBinding(GameDetailsActivity target, View source) {
    this.target = target;

    target.mNtb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'mNtb'", NormalTitleBar.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    // The cast checks that download_btn in the layout is this app's DownloadProgressButton, not
    // just any view.
    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'mDownloadBtn'", DownloadProgressButton.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mRvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'mRvGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GameDetailsActivity target = this.target;
    // A null target means unbind() has already run, so the call is refused instead of repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNtb = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvTag = null;
    target.mTvDesc = null;
    target.mWebView = null;
    target.mDownloadBtn = null;
    target.mIvBg = null;
    target.mRvGroup = null;
  }
}
