/*
 * Footer for an IRecyclerView list that shows one of three child views (loading, error, the end),
 * or none, according to a Status value. Callers drive it through setStatus, and change() maps each
 * status to at most one visible child. canLoadMore lets the list ask whether another page may be
 * requested. Tapping the error view calls the registered retry listener.
 */
package com.netease.amj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aspsine.irecyclerview.widget.LoadMoreFoot;
import com.netease.amj.R;

public class LoadMoreFooterView extends FrameLayout implements LoadMoreFoot {

    private View mLoadingView;
    private View mErrorView;
    private View mTheEndView;
    private ProgressBar progressBar;

    /**
     * Null until the constructor calls setStatus(GONE).
     */
    private Status mStatus;

    private OnRetryListener mOnRetryListener;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.layout_irecyclerview_load_more_foot_view, this, true);

        mLoadingView = findViewById(R.id.loadingView);
        mErrorView = findViewById(R.id.errorView);
        mTheEndView = findViewById(R.id.theEndView);
        progressBar = findViewById(R.id.progressbar);

        // Only the error view is clickable; with no listener set, taps do nothing.
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryListener != null) {
                    mOnRetryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });

        // mStatus starts null, so this call passes the equality check and change() hides all three
        // children.
        setStatus(Status.GONE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(Status status) {
        // Setting the current status again returns early, so the views are not toggled again.
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        change();
    }

    @Override
    public boolean canLoadMore() {
        // Loading is allowed when idle or after a failure, and refused while loading or after
        // THE_END.
        return mStatus == Status.GONE || mStatus == Status.ERROR;
    }

    protected void change() {
        switch (mStatus) {
            case GONE:
                mLoadingView.setVisibility(GONE);
                mErrorView.setVisibility(GONE);
                mTheEndView.setVisibility(GONE);
                break;
            case LOADING:
                mLoadingView.setVisibility(VISIBLE);
                mErrorView.setVisibility(GONE);
                mTheEndView.setVisibility(GONE);
                break;
            case ERROR:
                mLoadingView.setVisibility(GONE);
                mErrorView.setVisibility(VISIBLE);
                mTheEndView.setVisibility(GONE);
                break;
            case THE_END:
                mLoadingView.setVisibility(GONE);
                mErrorView.setVisibility(GONE);
                mTheEndView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Implemented by the list owner to restart a failed load; it receives this footer, for example
     * to set its status to LOADING.
     */
    public interface OnRetryListener {
        void onRetry(LoadMoreFooterView view);
    }
}
