/*
 * On click, opens the about screen from settings; the settings activity is not finished, so back
 * returns to it.
 */
package com.melvenia.flytone.txx.activity;

import android.content.Intent;
import android.view.View;

/**
 * @Description: 关于事件
 */
class SettingAboutListener implements View.OnClickListener {
    final SettingActivity activity;
    
    SettingAboutListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity.context, AboutActivity.class);
        activity.startActivity(intent);
    }
}
