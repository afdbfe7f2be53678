/*
 * Handles a package button becoming checked. It unchecks the other three by hand, records the
 * package as browsed, reloads its opus list for the owner's sex and refreshes the thumbnails. The
 * unchecked buttons receive isChecked false, which does nothing here.
 */
package com.melvenia.flytone.txx.camera;

import android.widget.CompoundButton;

import com.melvenia.flytone.txx.R;

class PkgCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final HeadshowResultView owner;
	
	PkgCheckedListener(HeadshowResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int index = (Integer) buttonView.getTag(R.id.tag_first);
		int pkgId = (Integer) buttonView.getTag(R.id.tag_second);
		if (isChecked) {
			for (int i = 0; i < 4; i++) {
				if (i != index) owner.radioButtons[i].setChecked(false);
			}
			// 包被选中
			// 刷新包下的作品
			owner.checkedPkgId = pkgId;
			owner.opusList = owner.opusStrategy.getOpusList(pkgId, owner.sex);
			// 切换了列表
			owner.adapterData = owner.buildAdapterData();
			owner.bgAdapter.notifyDataSetChanged();
		}
	}
}
