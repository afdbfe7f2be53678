/*
 * On click, shows the feedback screen's age options through the activity's showOptions, passing
 * the age view as both view arguments.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

/**
 * @Description: 意见反馈-年龄
 */
class FeedbackAgeListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    FeedbackAgeListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showOptions(activity.ageOptions, activity.ageView, activity.ageView);
    }

}
