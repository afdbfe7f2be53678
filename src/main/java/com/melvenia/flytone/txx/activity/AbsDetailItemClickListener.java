/*
 * Handles taps on the detail list by selecting the tapped position in the activity and marking it
 * in the shared adapter.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * @Description: 素材包详情项点击处理类
 */
class AbsDetailItemClickListener implements AdapterView.OnItemClickListener {
    final AbsDetailActivity activity;
    
    AbsDetailItemClickListener(AbsDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        activity.selectItem(position);
        // Stored before the notify so the redrawn rows see the new selection.
        activity.adapter.setSelectedPosition(position);
        activity.adapter.notifyDataSetChanged();
    }

}
