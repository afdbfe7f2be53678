/*
 * On click, starts the feedback screen from settings with no extras; settings stays on the back
 * stack underneath it.
 */
package com.melvenia.flytone.txx.activity;

import android.content.Intent;
import android.view.View;

/**
 * @Description: 意见反馈事件
 */
class SettingFeedbackListener implements View.OnClickListener {
    final SettingActivity activity;
    
    SettingFeedbackListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, FeedbackActivity.class);
        activity.startActivity(intent);
    }
}
