/*
 * Closes the settings screen by finishing its activity when the top close control is clicked.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

/**
 * @Description: 顶部关闭事件
 */
class SettingCloseListener implements View.OnClickListener {
    final SettingActivity activity;
    
    SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
