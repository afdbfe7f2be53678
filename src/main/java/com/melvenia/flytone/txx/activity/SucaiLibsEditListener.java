/*
 * Toggles edit mode for the downloaded package grid, swapping the edit button icon and passing the
 * mode to the grid adapter, but only while at least one downloaded package is listed.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;

import com.melvenia.flytone.txx.R;

/**
 * @Description: 编辑已有的素材库
 */
class SucaiLibsEditListener implements View.OnClickListener {
    final SucaiLibsActivity activity;
    
    SucaiLibsEditListener(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.pkgEntities != null && activity.pkgEntities.size() > 0) {
            activity.editMode = !activity.editMode;
            activity.editButton.setImageResource(activity.editMode ? R.drawable.edit_done_selector : R.drawable.edit_selector);
            // Before the first load the adapter may not exist; the flag and icon change anyway.
            if (activity.mineAdapter != null) {
                activity.mineAdapter.setEditable(activity.editMode);
                activity.mineAdapter.notifyDataSetChanged();
            }
        }
    }
}
