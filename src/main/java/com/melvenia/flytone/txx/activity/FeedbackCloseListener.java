/*
 * Closes the feedback screen on click by finishing its activity; nothing typed is saved here
 * first.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

/**
 * @Description: 意见反馈-关闭
 */
class FeedbackCloseListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    FeedbackCloseListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
