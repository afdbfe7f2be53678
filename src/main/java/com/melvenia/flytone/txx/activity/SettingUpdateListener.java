/*
 * On each click, builds a new UpdateChecker for the settings context with its flag set to true and
 * starts an update check.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

import com.melvenia.flytone.common.update.UpdateChecker;

/**
 * @Description: 版本更新事件
 */
class SettingUpdateListener implements View.OnClickListener {
    final SettingActivity activity;
    
    SettingUpdateListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        UpdateChecker updater = new UpdateChecker(activity.context, true);
        updater.checkUpdate();
    }
}
