/*
 * When the downloaded tab becomes checked, unchecks the library tab, shows the downloaded grid and
 * tips image, hides the library grid and progress bar, then reloads the downloaded data.
 */
package com.melvenia.flytone.txx.activity;

import android.view.View;
import android.widget.CompoundButton;

//切换到已下载素材的Tab
class SucaiLibsDownloadedTabListener implements CompoundButton.OnCheckedChangeListener {
    final SucaiLibsActivity activity;
    
    SucaiLibsDownloadedTabListener(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change to unchecked does nothing here.
        if (isChecked) {
            activity.sucaiLibsRadio.setChecked(false);
            
            activity.mySucaiGrid.setVisibility(View.VISIBLE);
            activity.tipsImage.setVisibility(View.VISIBLE);
            activity.sucaiLibsGrid.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            
            activity.reloadData();
        }
    }
}
