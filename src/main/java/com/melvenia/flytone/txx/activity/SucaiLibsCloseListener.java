/*
 * Closes the material library screen by finishing its activity when the close control is clicked.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

/**
 * @Description: 关闭事件
 */
class SucaiLibsCloseListener implements View.OnClickListener {
    final SucaiLibsActivity activity;
    
    SucaiLibsCloseListener(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
