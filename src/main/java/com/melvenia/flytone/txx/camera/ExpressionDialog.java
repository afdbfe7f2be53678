/*
 * Shows a grid of sticker previews, each combining the user's photo with bundled sticker art, and
 * lets the user share one sticker or save them all. bindPhoto must run first: it stores the photo,
 * wires the toolbar buttons, fills the list through ExpressionResultAdapter and sizes the dialog
 * views. Taps on grid cells come back to onClick as string tags set by the adapter. The chosen
 * index goes into selectedIndex, which drives buildExpressionBitmap; onClick, shareExpression and
 * ShareHandler all call that method to get the final image.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.image2.WeChatShare;
import com.melvenia.flytone.common.image2.WeiboShare;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionDialog extends BaseView implements View.OnClickListener {
	/**
	 * Nine entries give the three-column grid three full rows, but only indices 0 to 6 are ever
	 * composed, saved or shared, because the adapter and onClick both check index < 7; the last
	 * two entries fill the final row's data and end up as empty cells.
	 */
	public static final int[] expressionResIds = new int[] {
			R.drawable.expression_1, R.drawable.expression_2,
			R.drawable.expression_3, R.drawable.expression_4,
			R.drawable.expression_5, R.drawable.expression_6,
			R.drawable.expression_7, R.drawable.expression_1,
			R.drawable.expression_1 };

	private ImageButton backButton = null;
	private ImageButton saveAllButton = null;

	private CropRegion region = null;
	/**
	 * Package-private so ExpressionResultAdapter can build previews from it; every composite
	 * scales it to 30% first.
	 */
	Bitmap sourceBitmap = null;

	private RelativeLayout dialogLayout = null;
	private ImageButton closeDialogButton = null;
	private ImageButton weiboButton = null;
	private ImageButton weixinButton = null;
	private ImageButton saveSingleButton = null;

	/**
	 * Side length in pixels of each square cell, set in bindPhoto and read by the adapter for both
	 * row height and cell width.
	 */
	int itemHeight = 0;
	int itemMargin = 20;
	int columnCount = 3;
	/**
	 * Stays -1 until a grid cell is tapped; buildExpressionBitmap indexes the sticker array with
	 * it, so a cell must be chosen before that method runs.
	 */
	private int selectedIndex = -1;

	public ExpressionDialog(BaseActivity activity, RelativeLayout view) {
		super(activity, view);
	}

	public void bindPhoto(CropRegion region, Bitmap bitmap) {
		this.region = region;
		this.sourceBitmap = bitmap;

		backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		saveAllButton = (ImageButton) rootView.findViewById(R.id.bt_save_all);
		saveAllButton.setOnClickListener(this);

		// Leaves itemMargin at both edges and between the cells; with screenWidth 720 this gives
		// (720 - 20 * 4) / 3 = 213.
		itemHeight = (activity.screenWidth - itemMargin * (columnCount + 1))
				/ columnCount;
		ListView resultList = (ListView) rootView.findViewById(R.id.result_list);
		String[] from = new String[] { "expression_1", "expression_2",
				"expression_3" };
		int[] to = new int[] { R.id.expression_1, R.id.expression_2,
				R.id.expression_3 };
		List<Map<String, Integer>> data = new ArrayList<Map<String, Integer>>();
		// 9 / 3 gives three rows; row i holds sticker ids 3i, 3i+1 and 3i+2 under the keys in
		// from, which SimpleAdapter binds to the matching view ids in to.
		for (int i = 0; i < ExpressionDialog.expressionResIds.length
				/ columnCount; i++) {
			Map<String, Integer> item = new HashMap<String, Integer>();
			item.put("expression_1",
					ExpressionDialog.expressionResIds[columnCount * i + 0]);
			item.put("expression_2",
					ExpressionDialog.expressionResIds[columnCount * i + 1]);
			item.put("expression_3",
					ExpressionDialog.expressionResIds[columnCount * i + 2]);
			data.add(item);
		}

		ExpressionResultAdapter expressionResultAdapter = new ExpressionResultAdapter(
				this, activity, data, R.layout.expression_result_item, from, to);
		resultList.setAdapter(expressionResultAdapter);

		// Looks up the dialog buttons; until this runs they are null in onClick's comparisons.
		scaleDialogViews();
	}

	@Override
	public void onClick(View v) {
		// Only grid cells carry tags, which the adapter sets to "expression_" plus the index, so
		// "expression_4" parses to 4; the empty cells tagged 7 and 8 are ignored.
		if (v.getTag() != null) {
			String tag = (String) v.getTag();
			if (tag.startsWith("expression_")) {
				int index = Integer.parseInt(tag.replace("expression_", ""));
				if (index < 7) {
					selectedIndex = index;

					shareExpression(selectedIndex);
				}
			}
		} else if (v == this.backButton) {
			this.activity.switchView(3, 2);
		} else if (v == saveAllButton) {
			Bitmap avatar = BitmapUtils.scaleBitmap(sourceBitmap, 0.3f);
			// Builds each of the seven stickers the same way as buildExpressionBitmap, reusing the
			// single scaled avatar, and writes each one to EXPRESSION_DIR.
			for (int i = 0; i < 7; i++) {
				Bitmap hair = BitmapFactory.decodeResource(
						this.activity.getResources(),
						ExpressionDialog.expressionResIds[i]);
				Bitmap canvas = Bitmap.createBitmap(hair.getWidth(),
						hair.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = BitmapUtils.composeBitmaps(canvas, avatar, 0, 0, 79,
						58, canvas.getWidth(), canvas.getHeight());
				canvas = BitmapUtils.overlayBitmap(canvas, hair);

				// The current millisecond and the sticker's index go into the name, so each of the
				// seven saves adds its own file even within one millisecond.
				String filePath = AppFileUtil.EXPRESSION_DIR + "expression_"
						+ System.currentTimeMillis() + "_" + i + ".png";
				BitmapUtils.saveBitmap(filePath, canvas);
			}
			Toast.makeText(this.activity, "所有文件已保存！", Toast.LENGTH_SHORT)
					.show();
		} else if (v == closeDialogButton) {
			hideDialog();
		} else if (v == saveSingleButton) {
			// The image comes from selectedIndex, so this branch relies on a cell having been
			// chosen earlier.
			BitmapUtils.insertImageToGallery(activity, "", "",
					buildExpressionBitmap());

			Toast.makeText(this.activity, "已保存至相册！", Toast.LENGTH_SHORT)
					.show();

			hideDialog();
		} else if (v == weiboButton) {
			hideDialog();
			// The Weibo image is not built here; ShareHandler builds it when it handles a message
			// with what == 1.
			WeiboShare.getInstance(this.activity).authorize(new ShareHandler(this));
		} else if (v == weixinButton) {
			hideDialog();

			WeChatShare wsh = WeChatShare.getInstance(this.activity);
			wsh.shareImage(buildExpressionBitmap(), false);
		}
	}

	@Override
	public void onBack() {
		super.onBack();

		// Treats system back the same as the on-screen back button.
		onClick(backButton);
	}

	/**
	 * Multiplies the design sizes of the dialog and its buttons by screenScale in place, so every
	 * call scales them again; bindPhoto is the only caller. Both share buttons start disabled and
	 * the whole dialog starts hidden.
	 */
	private void scaleDialogViews() {
		dialogLayout = (RelativeLayout) rootView
				.findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);

		RelativeLayout dialogShowLayout = (RelativeLayout) rootView
				.findViewById(R.id.dialog_show_layout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogShowLayout
				.getLayoutParams();
		layoutParams.width *= screenScale;
		layoutParams.height *= screenScale;
		dialogShowLayout.setLayoutParams(layoutParams);

		RelativeLayout dialogBgLayout = (RelativeLayout) rootView
				.findViewById(R.id.dialog_bg_layout);
		RelativeLayout.LayoutParams dialogBgLayoutLayoutParams = (RelativeLayout.LayoutParams) dialogBgLayout
				.getLayoutParams();
		dialogBgLayoutLayoutParams.width *= screenScale;
		dialogBgLayoutLayoutParams.height *= screenScale;
		dialogBgLayout.setLayoutParams(dialogBgLayoutLayoutParams);

		closeDialogButton = (ImageButton) rootView
				.findViewById(R.id.bt_dialog_close);
		RelativeLayout.LayoutParams btCloseLayoutParams = (RelativeLayout.LayoutParams) closeDialogButton
				.getLayoutParams();
		btCloseLayoutParams.width *= screenScale;
		btCloseLayoutParams.height *= screenScale;
		closeDialogButton.setLayoutParams(btCloseLayoutParams);
		closeDialogButton.setOnClickListener(this);

		saveSingleButton = (ImageButton) rootView
				.findViewById(R.id.bt_save_signle);
		RelativeLayout.LayoutParams saveSingleButtonLayoutParams = (RelativeLayout.LayoutParams) saveSingleButton
				.getLayoutParams();
		saveSingleButtonLayoutParams.width *= screenScale;
		saveSingleButtonLayoutParams.height *= screenScale;
		saveSingleButton.setLayoutParams(saveSingleButtonLayoutParams);
		saveSingleButton.setOnClickListener(this);

		weixinButton = (ImageButton) rootView.findViewById(R.id.bt_weixin);
		RelativeLayout.LayoutParams weixinButtonLayoutParams = (RelativeLayout.LayoutParams) weixinButton
				.getLayoutParams();
		weixinButtonLayoutParams.width *= screenScale;
		weixinButtonLayoutParams.height *= screenScale;
		weixinButtonLayoutParams.leftMargin *= screenScale;
		weixinButton.setLayoutParams(weixinButtonLayoutParams);
		weixinButton.setOnClickListener(this);
		weixinButton.setEnabled(false);

		weiboButton = (ImageButton) rootView.findViewById(R.id.bt_weibo);
		RelativeLayout.LayoutParams weiboButtonLayoutParams = (RelativeLayout.LayoutParams) weiboButton
				.getLayoutParams();
		weiboButtonLayoutParams.width *= screenScale;
		weiboButtonLayoutParams.height *= screenScale;
		weiboButtonLayoutParams.rightMargin *= screenScale;
		weiboButton.setLayoutParams(weiboButtonLayoutParams);
		weiboButton.setOnClickListener(this);
		weiboButton.setEnabled(false);

		dialogLayout.setVisibility(View.GONE);
	}

	private void hideDialog() {
		dialogLayout.setVisibility(View.GONE);
	}

	/**
	 * Makes a new bitmap on each call: a transparent ARGB canvas the size of the sticker art, with
	 * the photo scaled to 30% passed to composeBitmaps along with 79, 58 and the canvas size, then
	 * the sticker passed to overlayBitmap last. It is package-private so ShareHandler can call it.
	 */
	final Bitmap buildExpressionBitmap() {
		Bitmap avatar = BitmapUtils.scaleBitmap(sourceBitmap, 0.3f);
		Bitmap hair = BitmapFactory.decodeResource(
				this.activity.getResources(),
				ExpressionDialog.expressionResIds[selectedIndex]);
		Bitmap canvas = Bitmap.createBitmap(hair.getWidth(), hair.getHeight(),
				Bitmap.Config.ARGB_8888);
		canvas = BitmapUtils.composeBitmaps(canvas, avatar, 0, 0, 79, 58,
				canvas.getWidth(), canvas.getHeight());
		canvas = BitmapUtils.overlayBitmap(canvas, hair);

		return canvas;
	}

	private void shareExpression(int selectedIndex) {
		// onClick only passes indices 0 to 6, so the -1 branch is not reached from there.
		if (selectedIndex != -1) {
			// The send intent carries a file Uri rather than the bitmap, so the image is written
			// to this fixed file first; each share overwrites the previous one.
			BitmapUtils.saveBitmap("/sdcard/bighead.png", buildExpressionBitmap());

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_TEXT, "大头贴");
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File("/sdcard/bighead.png")));
			activity.startActivity(Intent.createChooser(share, "请选择"));
		}
	}
}
