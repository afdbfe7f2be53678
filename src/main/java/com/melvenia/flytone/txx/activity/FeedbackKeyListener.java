/*
 * Key listener for the feedback screen that handles no key itself.
 */
package com.melvenia.flytone.txx.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * @Description: 意见反馈-按键事件，不拦截任何按键
 */
class FeedbackKeyListener implements View.OnKeyListener {
    final FeedbackActivity activity;
    
    FeedbackKeyListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the view's normal key handling
        // still runs.
        return false;
    }

}
