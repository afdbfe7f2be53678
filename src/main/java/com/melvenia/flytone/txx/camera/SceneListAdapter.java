/*
 * Builds each two-cell row of the scene list. SimpleAdapter inflates and binds the row first. The
 * row and both ImageViews are then resized from the owner's computed item size and spacing. The
 * drawables for the row's two indexes are decoded, and each cell gets the tag scene_<index> and
 * the owner as click listener, so SceneSelectView.onClick can recover the index.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;

import com.melvenia.flytone.txx.R;

import java.util.List;
import java.util.Map;

class SceneListAdapter extends SimpleAdapter {

	final SceneSelectView owner;

	SceneListAdapter(SceneSelectView owner, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);

		ViewGroup.LayoutParams adapterParams = itemView.getLayoutParams();
		// The row height adds one spacing to the item height, which gives the vertical gap between
		// rows.
		adapterParams.height = owner.itemHeight + owner.spacing;
		itemView.setLayoutParams(adapterParams);

		// The first cell's index is columns times the row, e.g. with 2 columns row 2 gives 4 and
		// 5.
		int index1 = owner.columns * position;
		Bitmap bitmap1 = null;
		// Indexes from 5 upward get no bitmap, so index 5, the second cell of row 2, is shown
		// empty even though sceneResIds has an entry there.
		if (index1 < 5) {
			bitmap1 = BitmapFactory.decodeResource(owner.activity.getResources(), SceneSelectView.sceneResIds[index1]);
		}
		ImageView imageView1 = (ImageView) itemView.findViewById(R.id.scene_1);
		LayoutParams params1 = (LayoutParams) imageView1.getLayoutParams();
		params1.width = owner.itemWidth;
		params1.height = owner.itemHeight;
		// The left cell gets its margin on the left and the right cell gets it on the right, so
		// the middle gap comes from the layout.
		params1.leftMargin = owner.spacing;
		imageView1.setLayoutParams(params1);
		imageView1.setImageBitmap(bitmap1);
		imageView1.setTag("scene_" + index1);
		imageView1.setOnClickListener(owner);

		int index2 = owner.columns * position + 1;
		Bitmap bitmap2 = null;
		if (index2 < 5) {
			bitmap2 = BitmapFactory.decodeResource(owner.activity.getResources(), SceneSelectView.sceneResIds[index2]);
		}
		ImageView imageView2 = (ImageView) itemView.findViewById(R.id.scene_2);
		LayoutParams params2 = (LayoutParams) imageView2.getLayoutParams();
		params2.width = owner.itemWidth;
		params2.height = owner.itemHeight;
		params2.rightMargin = owner.spacing;
		imageView2.setLayoutParams(params2);
		imageView2.setImageBitmap(bitmap2);
		imageView2.setTag("scene_" + index2);
		imageView2.setOnClickListener(owner);
		return itemView;
	}
}
