package com.melvenia.flytone.txx.adapter;

import android.util.Log;
import android.view.View;

/**
 * 单击事件
 */
class DeleteClickListener implements View.OnClickListener {
	
	final PkgGridAdapter owner;
	
	DeleteClickListener(final PkgGridAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		// The tag is the package id set in getView.
		int pkgId = (Integer)view.getTag();
		Log.i("observer","remove download pkgId:"+pkgId);
		// Removes the package and its opus records under the same id, then rebuilds the items from
		// the downloaded list.
		owner.pkgStrategy.delete(pkgId);
		owner.opusStrategy.delete(pkgId);
		// Refilled in place, so the list object the adapter and its caller share stays the same.
		owner.items.clear();
		owner.items.addAll(owner.pkgStrategy.getDownloadedPkgList());		
		owner.notifyDataSetChanged();
	}
}
