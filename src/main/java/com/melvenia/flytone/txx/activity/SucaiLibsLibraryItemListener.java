/*
 * Opens the package detail screen for a tapped library item. Every item in the library list
 * becomes a PkgEntity, reusing the stored package when one with the same id exists, and the whole
 * list is passed along with the tapped index.
 */
package com.melvenia.flytone.txx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.txx.net.bean.ResourceItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: 素材库的点击事件
 */
class SucaiLibsLibraryItemListener implements AdapterView.OnItemClickListener {
    final SucaiLibsActivity activity;
    
    SucaiLibsLibraryItemListener(SucaiLibsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        Intent intent = new Intent(activity.context, SucaiDetailActivity.class);
        ArrayList<PkgEntity> pkgEntities = new ArrayList<PkgEntity>();
        for (ResourceItem item : activity.libsList) {
            PkgEntity entity = activity.pkgStrategy.getEntityById(item.resourceId);
            // An item not yet stored gets a new entity with status 0, its name and thumbnail, and
            // today's date as update time; the entity is not inserted into the database here.
            if (entity == null) {
                entity = new PkgEntity();
                entity.setId(item.resourceId);
                entity.setName(item.resourceName);
                entity.setPath(item.thumbPath);// 缩略图
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                entity.setUpdateTime(dateString);
                entity.setStatus(0);
            }
            // The download URL is set on stored and new entities alike.
            entity.setUrl(item.pathUrl);
            pkgEntities.add(entity);
        }
        intent.putExtra("list", pkgEntities);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

}
