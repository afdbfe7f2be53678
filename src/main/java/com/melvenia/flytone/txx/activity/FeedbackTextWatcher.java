/*
 * Caps the feedback text at 500 characters and shows how many remain. beforeTextChanged remembers
 * the trimmed text while under the cap; onTextChanged either updates the remaining-count label or
 * cuts the text back to 500 characters and moves the cursor to the remembered length.
 */
package com.melvenia.flytone.txx.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.melvenia.flytone.txx.R;

/**
 * @Description: 意见反馈-文本变化
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;
    String previousText;
    /**
     * False right after a cut, so the text from the over-long edit is not stored as the previous
     * text.
     */
    boolean withinLimit;
    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
        this.previousText = "";
        this.withinLimit = true;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (withinLimit) {
            previousText = s.toString().trim();
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = activity.contentEdit.getText().toString();
        if (text != null) {
            int length = text.length();
            if (length <= 500) {
                withinLimit = true;
                // For example, 120 characters shows 380 remaining; exactly 500 shows 0 and is
                // still allowed.
                String tips = "可输入" + (500 - length) + "个字";
                activity.descView.setText(tips);
            } else {
                withinLimit = false;
                activity.contentEdit.setText(text.subSequence(0, 500));
                activity.contentEdit.requestFocus();
                activity.contentEdit.setSelection(previousText.length());
                Toast.makeText(activity.context, R.string.txt_menu_feedback_exceed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
