/*
 * Checks the feedback text and, if it is not empty, disables the submit button and sends a type 2
 * request through the activity's loader carrying age, category id and text.
 */
package com.melvenia.flytone.txx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvenia.flytone.txx.R;

/**
 * @Description: 意见反馈-提交反馈事件
 */
class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.savedContent = activity.contentEdit.getText().toString();
        // Empty text only shows a toast; the button stays enabled and nothing is sent.
        if (activity.savedContent == null || activity.savedContent.equals("")) {
            Toast.makeText(activity.context, R.string.txt_menu_feedback_null, Toast.LENGTH_SHORT).show();
        } else {
            // Disabled before sending so repeated taps cannot send again; this listener never
            // re-enables it.
            activity.submitButton.setEnabled(false);
            
            // Age falls back to "0" and the category id to "5" when the view has no tag or an
            // empty string tag; otherwise the tag must be a String array and its first element is
            // used.
            String age = "0";
            if (activity.ageView.getTag() != null && 
                    !"".equals(activity.ageView.getTag())) {
                age = ((String[])activity.ageView.getTag())[0];
            }
            String id = "5";
            if (activity.questionView.getTag() != null && 
                    !"".equals(activity.questionView.getTag())) {
                id = ((String[])activity.questionView.getTag())[0];
            }
            
            if (activity.savedContent != null && !"".equals(id)) {
                Bundle bundle = new Bundle();
                bundle.putString("age", age);
                bundle.putString("id", id);
                bundle.putString("value", activity.savedContent);
                activity.loader.sendRequest(2, bundle);
            }
        }
    }

}
