/*
 * Clears the feedback text box's hint while it has focus and puts the hint string back when focus
 * leaves, so the hint only shows on an unfocused box.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

import com.melvenia.flytone.txx.R;

/**
 * @Description: 意见反馈-焦点改变事件
 */
class FeedbackFocusListener implements View.OnFocusChangeListener {
    final FeedbackActivity activity;
    
    FeedbackFocusListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.contentEdit.setHint("");
        } else {
            activity.contentEdit.setHint(R.string.txt_menu_feed_value);
        }
    }

}
