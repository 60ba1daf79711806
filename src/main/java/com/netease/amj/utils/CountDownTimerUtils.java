/*
 * Runs a countdown on a verification-code button. downTime starts a timer for the given number of
 * seconds; each tick shows the remaining seconds and disables clicks, and the finish step restores
 * the label, clickability and color. Only the latest timer is held statically, and close cancels
 * it and runs the finish step at once.
 */
package com.netease.amj.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.netease.amj.R;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView textView;
    private static CountDownTimer mDownTime;

    public static void downTime(TextView tv, int sec) {
        // The ticks are 1000 ms apart, and sec 60 gives 60000 ms. The held reference is replaced
        // without cancelling any earlier timer.
        mDownTime = new CountDownTimerUtils(tv, sec * 1000, 1000).start();
    }

    public static void close() {
        if (mDownTime != null) {
            mDownTime.cancel();
            // cancel stops further ticks, so onFinish is called directly to reset the view.
            mDownTime.onFinish();
        }
    }


    private CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    //计时过程显示
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
        textView.setClickable(false);
        textView.setTextColor(AppUtils.getColor(R.color.text_hint));
    }

    //计时完毕时触发
    @Override
    public void onFinish() {
        textView.setText("发送验证码");
        textView.setClickable(true);
        textView.setTextColor(AppUtils.getColor(R.color.text_gray));
    }
}
