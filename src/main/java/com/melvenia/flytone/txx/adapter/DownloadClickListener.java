package com.melvenia.flytone.txx.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.txx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载按钮单击动作
 */
class DownloadClickListener implements View.OnClickListener {

	final DownloadListAdapter owner;

	DownloadClickListener(final DownloadListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		PkgEntity tag = (PkgEntity) view.getTag();
		// The stored record is looked up by id. The tag only supplies the id, name, path and URL.
		PkgEntity pkg = owner.pkgStrategy.getEntityById(tag.getId());
		// 新下载项
		if (pkg == null) {
			Log.i("observer","add download entity==null pkgId:"+tag.id);
			PkgEntity pkgEntity = new PkgEntity();
			pkgEntity.setId(tag.getId());
			pkgEntity.setName(tag.getName());
			pkgEntity.setPath(tag.getPath());			
			pkgEntity.setStatus(1);
			// The update time keeps only the date, while the add time below also keeps hours,
			// minutes and seconds.
			String dateString = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			pkgEntity.setUpdateTime(dateString);
			dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(new Date());
			pkgEntity.setAddTime(dateString);
			// The record is written first, then the download is enqueued and the button is
			// disabled so it cannot start another one.
			owner.pkgStrategy.insert(pkgEntity);
			//添加下载
			owner.startDownload(tag.getName(), tag.getUrl(),tag.getId());
			((Button) view).setText(R.string.detail_downloading);
			((Button) view).setEnabled(false);
			Toast.makeText(owner.context, "开始下载'" + tag.name+"'",
					Toast.LENGTH_SHORT).show();
		}
		else if (pkg.getStatus() == 3 || pkg.getStatus() == 0) {
			Log.i("observer","add download entity!=null pkgId:"+tag.id);
			owner.pkgStrategy.updateStatus(tag.getId(), 1);
			owner.startDownload(tag.getName(), tag.getUrl(),tag.getId());
			((Button) view).setText(R.string.detail_downloading);
			((Button) view).setEnabled(false);
			Toast.makeText(owner.context, "开始下载'" + tag.name+"'",
					Toast.LENGTH_SHORT).show();
		}		
	}
}
