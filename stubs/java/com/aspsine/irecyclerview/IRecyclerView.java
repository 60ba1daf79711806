// Stand-in for the IRecyclerView library, which no registry serves: only the members this app calls.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.widget.LoadMoreFoot;

/**
 * A RecyclerView that, while load-more is enabled, shows a footer row after the adapter's rows.
 * Before each frame it checks the footer: when it has come on screen or moved there (scrolled by the
 * list itself or by an enclosing scroll view) and allows a new page, the OnLoadMoreListener is
 * called. No pull-to-refresh header.
 */
public class IRecyclerView extends RecyclerView {

    private final FooterView mFooter;
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private boolean mLoadMoreEnabled;
    private OnLoadMoreListener mOnLoadMoreListener;
    private final Rect mRect = new Rect();
    private int mFooterTop = Integer.MIN_VALUE;

    private final ViewTreeObserver.OnPreDrawListener mPreDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkLoadMore();
            return true;
        }
    };

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer and its texts are fixed in this stub, whereas the public IRecyclerView takes
        // the footer layout from the app.
        mFooter = new FooterView(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new ConcatAdapter(adapter, mFooterAdapter));
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (mLoadMoreEnabled == enabled) {
            return;
        }
        mLoadMoreEnabled = enabled;
        if (enabled) {
            mFooterAdapter.notifyItemInserted(0);
        } else {
            mFooterAdapter.notifyItemRemoved(0);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreStatus(LoadMoreFoot.Status status) {
        mFooter.setStatus(status);
    }

    /**
     * There is no refresh header here, so there is nothing to start or stop.
     */
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
        super.onDetachedFromWindow();
    }

    /**
     * Asks for a page only when the footer has come on screen or moved since the last frame, so a
     * footer that stays put in the ERROR state waits for the user to scroll again.
     */
    private void checkLoadMore() {
        if (!mLoadMoreEnabled || !mFooter.isShown() || !mFooter.getGlobalVisibleRect(mRect)) {
            mFooterTop = Integer.MIN_VALUE;
            return;
        }
        if (mRect.top == mFooterTop) {
            return;
        }
        mFooterTop = mRect.top;
        if (mOnLoadMoreListener != null && mFooter.canLoadMore()) {
            mOnLoadMoreListener.onLoadMore(mFooter);
        }
    }

    /**
     * One row holding the footer view while load-more is enabled. Each holder gets its own
     * container and the single footer view moves into whichever container is bound.
     */
    private class FooterAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            if (mFooter.getParent() != container) {
                if (mFooter.getParent() != null) {
                    ((ViewGroup) mFooter.getParent()).removeView(mFooter);
                }
                container.addView(mFooter);
            }
        }

        @Override
        public int getItemCount() {
            return mLoadMoreEnabled ? 1 : 0;
        }
    }

    /**
     * The footer: blank while idle, otherwise a line telling loading, error or the end.
     */
    private static class FooterView extends TextView implements LoadMoreFoot {

        private Status mStatus = Status.GONE;

        FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.parseColor("#999999"));
            setTextSize(13);
            setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setStatus(Status status) {
            mStatus = status;
            switch (status) {
                case LOADING:
                    setText("正在加载…");
                    break;
                case ERROR:
                    setText("加载失败，上滑重试");
                    break;
                case THE_END:
                    setText("没有更多了");
                    break;
                default:
                    setText("");
                    break;
            }
        }

        @Override
        public boolean canLoadMore() {
            return mStatus == Status.GONE || mStatus == Status.ERROR;
        }
    }
}
