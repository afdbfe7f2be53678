package com.melvenia.flytone.txx.adapter;

import android.widget.CompoundButton;

import com.melvenia.flytone.common.db.PkgEntity;

import java.util.ArrayList;

class EditCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PkgGridAdapter owner;

	EditCheckListener(final PkgGridAdapter owner) {
		this.owner = owner;
	}

	/**
	 * 处理点击后的事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int pkgId = (Integer) buttonView.getTag();
		// 获取已选择的项目
		ArrayList<PkgEntity> checkedList = owner.pkgStrategy
				.getPkgList(true); 
		// At most 4 packages stay selected. Checking a new one when 4 are selected first clears
		// the oldest, so the count stays at 4.
		if (isChecked && checkedList!=null && checkedList.size() >= 4
				&& !owner.containsPkgId(pkgId, checkedList)) {
			PkgEntity twicePkg = owner.pkgStrategy.getOldestSlectedItem();
			// 修改表白库的表情包的选中状态
			owner.pkgStrategy.updatePkgList(twicePkg.id, false);
		}
		// 修改表白库的表情包的选中状态
		owner.pkgStrategy.updatePkgList(pkgId, isChecked);
		// Reloaded from storage after the update, so the grid shows the stored selection state.
		owner.items.clear();
		owner.items.addAll(owner.pkgStrategy.getDownloadedPkgList());
		owner.notifyDataSetChanged();
	}
}
