/*
 * Switches to the online library tab when it is checked: hides the downloaded grid, shows the
 * library grid, and requests the first library page through the loader.
 */
package com.melvenia.flytone.txx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

//Tab切换事件
class SucaiLibsTabListener implements CompoundButton.OnCheckedChangeListener {
    final SucaiLibsActivity activity;
    
    SucaiLibsTabListener(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on both check and uncheck, so the edit button comes back when this tab loses its
        // check.
        activity.editButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        if (isChecked) {
            activity.mySucaiRadio.setChecked(false);
            
            activity.mySucaiGrid.setVisibility(View.GONE);
            activity.tipsImage.setVisibility(View.GONE);
            activity.sucaiLibsGrid.setVisibility(View.VISIBLE);
            // The spinner shows only until the library has been loaded once.
            activity.progressBar.setVisibility(activity.libsLoaded ? View.GONE : View.VISIBLE);
            
            // The flag is set before sending, so checking the tab again does not send another
            // request while it stays true.
            if (!activity.loading) {
                activity.loading = true;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 123);
                bundle.putInt("curpage", 1);
                bundle.putInt("pagesize", 10);
                activity.loader.sendRequest(1, bundle);
            }
        }
    }
}
