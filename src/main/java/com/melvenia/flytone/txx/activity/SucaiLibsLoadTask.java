/*
 * Refills the activity's shared package list with the downloaded packages from the store, then
 * posts message 0 carrying that list to the handler, which binds it to the grid.
 */
package com.melvenia.flytone.txx.activity;

import android.os.Message;

/**
 * @Description: 加载已下载的素材
 */
class SucaiLibsLoadTask implements Runnable {
    final SucaiLibsActivity activity;

    SucaiLibsLoadTask(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.pkgEntities.clear();
        activity.pkgEntities.addAll(activity.pkgStrategy.getDownloadedPkgList());
        Message msg = activity.handler.obtainMessage(0);
        msg.obj = activity.pkgEntities;
        activity.handler.sendMessage(msg);
    }
}
