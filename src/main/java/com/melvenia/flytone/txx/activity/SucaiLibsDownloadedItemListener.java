/*
 * Opens the detail screen for a tapped downloaded package, passing the full downloaded list and
 * the tapped index.
 */
package com.melvenia.flytone.txx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvenia.flytone.common.db.PkgEntity;

import java.util.ArrayList;

/**
 * @Description: 已经下载的项目点击事件
 */
class SucaiLibsDownloadedItemListener implements AdapterView.OnItemClickListener {
    final SucaiLibsActivity activity;
    
    SucaiLibsDownloadedItemListener(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The list is read fresh from the package store on every tap, and the tapped index is
        // passed unchanged as a position in this list.
        ArrayList<PkgEntity> entities = activity.pkgStrategy.getDownloadedPkgList();
        Intent intent = new Intent(activity.context, MyDetailActivity.class);
        intent.putExtra("list", entities);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

}
