/*
 * Runnable that opens the main screen and then finishes the launch activity, so pressing back on
 * the main screen does not return to it.
 */
package com.melvenia.flytone.txx.activity;

import android.content.Intent;

/**
 * @Description: 跳转到主界面并关闭启动页
 */
class InitNavigateTask implements Runnable {
    final InitActivity activity;

    InitNavigateTask(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.context, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
