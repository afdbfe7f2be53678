/*
 * Sizes and fills the rows of the horizontal frame-thumbnail list. Each row's size comes from the
 * screen width. Its image is replaced by the decoded thumbnail of the entry at the same position
 * in owner.opusList, and the selected entry gets a highlighted box. Rows are matched by position
 * only, so owner.opusList and the adapter data must list the same entries in the same order.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melvenia.flytone.common.db.OpusEntity;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.txx.R;

import java.util.List;
import java.util.Map;

class BgAdapter extends SimpleAdapter {

	final HeadshowResultView owner;
	int spacing = 10;
	int itemWidth;
	int itemHeight;
	
	BgAdapter(HeadshowResultView owner, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
		// 计算宽高
		// 屏幕宽度减去间距后按5.5等分，高度为宽度除以0.75
		this.itemWidth = (int)((owner.activity.screenWidth - spacing*5.5)/5.5);
		// With a 1080 px screen the width is (1080 - 55) / 5.5 = 186 px and the height 186 / 0.75
		// = 248 px, so about five and a half images fit across.
		this.itemHeight = (int)(itemWidth/0.75f);
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = super.getView(position, view, parent);
		
		// 调整宽高
		android.view.ViewGroup.LayoutParams vParams = v.getLayoutParams();
		// Each row is one spacing wider and two spacings taller than the image it holds.
		vParams.width = itemWidth+spacing;
		vParams.height = itemHeight+(spacing*2);
		v.setLayoutParams(vParams);
		
		// 显示的图片
		OpusEntity opusEntity = owner.opusList.get(position);
		Bitmap thumbBitmap = AppFileUtil.decodeBitmap(opusEntity.getThumbPath());
		ImageView image = (ImageView) v.findViewById(R.id.bg_img);
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
		rParams.width = itemWidth;
		rParams.height = itemHeight;
		image.setLayoutParams(rParams);
		image.setImageBitmap(thumbBitmap);
		// The box_img_sel frame is used only when selectedPkgId equals this entry's getId() and
		// position equals selectedIndex; every other row gets box_img.
		boolean isSelected = (owner.selectedPkgId == opusEntity.getId() && owner.selectedIndex == position);
		image.setBackgroundResource(isSelected ? R.drawable.box_img_sel : R.drawable.box_img);
		image.setTag("thumb_"+position);
		
		return v;
	}
	
}
