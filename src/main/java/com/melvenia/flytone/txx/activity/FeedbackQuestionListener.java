/*
 * On click, shows the question category options through the activity's showOptions, passing the
 * question view as both view arguments, the same way the age picker does.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

/**
 * @Description: 意见反馈-问题分类
 */
class FeedbackQuestionListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    FeedbackQuestionListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        
        activity.showOptions(activity.questionOptions, activity.questionView, activity.questionView);
    }

}
