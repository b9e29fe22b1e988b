/*
 * Drives a countdown on a button: each tick shows the whole seconds left and keeps the button
 * unclickable, and finishing restores it with a retry label.
 */
package com.za.xxza.main.login_regist;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountDownTimer extends CountDownTimer {
    private Button timeButton;

    /**
     * @param millisInFuture　倒计时的总时间，以毫秒为单位
     * @param countDownInterval 每隔多少毫秒调用一次 onTick
     */

    public MyCountDownTimer(long millisInFuture,long countDownInterval,Button timebutton){
        super(millisInFuture,countDownInterval);
        this.timeButton=timebutton;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        timeButton.setClickable(false);//设置不能点击
        // Integer division truncates, so 42500 ms remaining shows as "42秒".
        timeButton.setText(millisUntilFinished/1000 + "秒");//设置倒计时时间
    }

    @Override
    public void onFinish() {
        timeButton.setText("重新获取");
        timeButton.setClickable(true);
    }

}
