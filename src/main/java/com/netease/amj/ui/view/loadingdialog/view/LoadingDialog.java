/*
 * Modal loading indicator that switches between a progress state and a success state within one
 * layout. show always resets to progress and cancels any pending auto-close. loadSuccess switches
 * to success and schedules the close on the main-thread handler. close dismisses at once and
 * cancels that schedule, so the finish listener is not called.
 */
package com.netease.amj.ui.view.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.amj.R;

/**
 * Loading indicator. loadSuccess() shows a success state for a moment, then closes and calls the
 * finish listener, which may also be set after loadSuccess().
 */
public class LoadingDialog extends Dialog {
    private static final long SUCCESS_DELAY = 1000;

    private View progress;
    private View success;
    private TextView text;
    private OnFinshListener finishListener;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads finishListener when it runs, not when it is posted, which is why a listener set after
     * loadSuccess is still called.
     */
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.msgDialog);
        View view = View.inflate(context, R.layout.view_loading_dialog, null);
        setContentView(view);
        progress = view.findViewById(R.id.view_loading_progress);
        success = view.findViewById(R.id.view_loading_success);
        text = view.findViewById(R.id.view_loading_text);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Cancels a close left over from an earlier loadSuccess, so a reopened dialog does not
        // vanish a second later.
        handler.removeCallbacks(finish);
        progress.setVisibility(View.VISIBLE);
        success.setVisibility(View.GONE);
        text.setText("加载中...");
        super.show();
    }

    public void close() {
        handler.removeCallbacks(finish);
        dismiss();
    }

    public boolean isClose() {
        return !isShowing();
    }

    public void loadSuccess() {
        progress.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
        text.setText("成功");
        // Reposting restarts the 1000 ms wait instead of queueing a second close.
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, SUCCESS_DELAY);
    }

    public void setOnFinishListener(OnFinshListener listener) {
        this.finishListener = listener;
    }

    public interface OnFinshListener {
        void onFinish();
    }
}
