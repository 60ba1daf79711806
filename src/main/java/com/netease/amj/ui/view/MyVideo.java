/*
 * Video player view based on JzvdStd whose updateStartImage override chooses the start button's
 * icon and visibility from the playback state and always hides the replay text.
 */
package com.netease.amj.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.netease.amj.R;

public class MyVideo extends JzvdStd {


    public MyVideo(Context context) {
        super(context);
    }

    public MyVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateStartImage() {
        // Playing shows the pause icon. An error hides the start button but keeps its space
        // (INVISIBLE). Completion and every other state show the play icon.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_pause_selector);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(GONE);
        } else {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(GONE);
        }
    }

}
