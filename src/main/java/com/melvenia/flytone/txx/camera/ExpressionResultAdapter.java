/*
 * Renders each list row as three sticker previews for ExpressionDialog, reading the dialog's
 * photo, cell size and margin directly from the owner. Each cell gets a freshly composed bitmap,
 * an "expression_" tag and the dialog as its click listener. The dialog's onClick turns the tag
 * back into an index.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.txx.R;

import java.util.List;
import java.util.Map;

class ExpressionResultAdapter extends SimpleAdapter {
	/**
	 * getView reads itemHeight, itemMargin, columnCount, sourceBitmap and activity from this on
	 * every call, so changes in the dialog show up on the next bind.
	 */
	final ExpressionDialog owner;

	ExpressionResultAdapter(ExpressionDialog owner, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter first binds the raw resource ids from the row map; the composites set
		// below replace those images.
		View view = super.getView(position, convertView, parent);

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Rows are exactly one cell high, so each cell stays square.
		layoutParams.height = owner.itemHeight;
		view.setLayoutParams(layoutParams);

		// 构建表情
		Bitmap bitmap = BitmapUtils.scaleBitmap(owner.sourceBitmap, 0.3f);
		// Cell k of a row shows sticker 3 * position + k; for position 2 that is 6, 7 and 8. The
		// scaled photo above is shared by all three cells.
		int index = owner.columnCount * position + 0;
		Bitmap avatar = null;
		// Indices 7 and 8 leave avatar null, so setImageBitmap clears the cell instead of showing
		// art; the tag is still set, but onClick ignores those tags.
		if (index < 7) {
			Bitmap hair = BitmapFactory.decodeResource(
					owner.activity.getResources(),
					ExpressionDialog.expressionResIds[index]);
			Bitmap canvas = Bitmap.createBitmap(hair.getWidth(),
					hair.getHeight(), Bitmap.Config.ARGB_8888);
			avatar = BitmapUtils.composeBitmaps(canvas, bitmap, 0, 0, 79, 58,
					canvas.getWidth(), canvas.getHeight());
			avatar = BitmapUtils.overlayBitmap(avatar, hair);
		}

		ImageView expression1 = (ImageView) view
				.findViewById(R.id.expression_1);
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) expression1
				.getLayoutParams();
		layoutParams1.width = owner.itemHeight;
		// Only the outer cells get itemMargin here, on the left of the first and the right of the
		// third; the middle cell keeps its layout margins.
		layoutParams1.leftMargin = owner.itemMargin;
		expression1.setLayoutParams(layoutParams1);
		expression1.setImageBitmap(avatar);
		// The tag must be "expression_" plus the index, matching the prefix that
		// ExpressionDialog.onClick strips off before parsing.
		expression1.setTag("expression_" + index);
		expression1.setOnClickListener(owner);

		index = owner.columnCount * position + 1;
		avatar = null;
		if (index < 7) {
			Bitmap hair = BitmapFactory.decodeResource(
					owner.activity.getResources(),
					ExpressionDialog.expressionResIds[index]);
			Bitmap canvas = Bitmap.createBitmap(hair.getWidth(),
					hair.getHeight(), Bitmap.Config.ARGB_8888);
			avatar = BitmapUtils.composeBitmaps(canvas, bitmap, 0, 0, 79, 58,
					canvas.getWidth(), canvas.getHeight());
			avatar = BitmapUtils.overlayBitmap(avatar, hair);
		}

		ImageView expression2 = (ImageView) view
				.findViewById(R.id.expression_2);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) expression2
				.getLayoutParams();
		layoutParams2.width = owner.itemHeight;
		expression2.setLayoutParams(layoutParams2);
		expression2.setImageBitmap(avatar);
		expression2.setTag("expression_" + index);
		expression2.setOnClickListener(owner);

		index = owner.columnCount * position + 2;
		avatar = null;
		if (index < 7) {
			Bitmap hair = BitmapFactory.decodeResource(
					owner.activity.getResources(),
					ExpressionDialog.expressionResIds[index]);
			Bitmap canvas = Bitmap.createBitmap(hair.getWidth(),
					hair.getHeight(), Bitmap.Config.ARGB_8888);
			avatar = BitmapUtils.composeBitmaps(canvas, bitmap, 0, 0, 79, 58,
					canvas.getWidth(), canvas.getHeight());
			avatar = BitmapUtils.overlayBitmap(avatar, hair);
		}

		ImageView expression3 = (ImageView) view
				.findViewById(R.id.expression_3);
		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) expression3
				.getLayoutParams();
		layoutParams3.width = owner.itemHeight;
		layoutParams3.rightMargin = owner.itemMargin;
		expression3.setLayoutParams(layoutParams3);
		expression3.setImageBitmap(avatar);
		expression3.setTag("expression_" + index);
		expression3.setOnClickListener(owner);

		// Bitmaps are decoded and composed again on every call, including when convertView is
		// reused.
		return view;
	}
}
