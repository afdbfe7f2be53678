/*
 * Receives message 0 once the downloaded packages are loaded and binds them to the downloaded
 * grid. The grid adapter is created on the first message and only refreshed on later ones.
 */
package com.melvenia.flytone.txx.activity;

import android.os.Handler;
import android.os.Message;

import com.melvenia.flytone.txx.adapter.PkgGridAdapter;

//主要处理异步响应
class SucaiLibsHandler extends Handler {
    final SucaiLibsActivity activity;
    SucaiLibsHandler(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // Message 0 comes from the load task; its obj is not read here, and the activity's list is
        // used directly.
        switch (msg.what) {
        case 0://加载已下载的素材
            if (activity.pkgEntities != null || activity.pkgEntities.size() > 0) {
                if (activity.mineAdapter == null) {
                    activity.mineAdapter = new PkgGridAdapter(activity.context, activity.pkgEntities);
                    activity.mySucaiGrid.setAdapter(activity.mineAdapter);
                } else {
                    activity.mineAdapter.notifyDataSetChanged();
                }
            }
            break;
            
        default:
            break;
        }
    }
}
