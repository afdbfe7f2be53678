/*
 * Lets the user pan and pinch-zoom a bitmap under a movable selection window and crops the part of
 * the scaled bitmap that lies under the window. init lays out the views and attaches
 * ZoomTouchListener to the image and SelectAreaTouchListener to the window. Both listeners read
 * this view's fields: the zoom listener changes imageScale, and the select listener clamps the
 * window to areaBounds. On finish, onClick rescales the source by the current imageScale, crops it
 * using the window's offset from the image, and stores the result for getResultBitmap.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

public class CropView extends BaseView implements View.OnClickListener {

	ImageButton backButton = null;
	ImageButton finishButton = null;
	/**
	 * The unscaled input bitmap; the zoom listener derives display sizes from its dimensions, and
	 * the crop is cut from it.
	 */
	Bitmap sourceBitmap = null;
	CropRegion layoutInfo = null;
	ImageView albumImage = null;
	ImageView selectAreaImage = null;
	/**
	 * Null until finish is pressed, and set back to null on back.
	 */
	Bitmap resultBitmap = null;

	int viewWidth = 0;
	int viewHeight = 0;
	int borderX = 0;
	int borderY = 0;
	// 背景图片是否需要缩放
	float imageScale = 1;

	ZoomTouchListener zoomListener = null;
	SelectAreaTouchListener selectListener = null;

	// 选取窗口的可拖动区域
	CropRegion areaBounds = null;

	public CropView(BaseActivity parent, RelativeLayout container) {
		super(parent, container);
	}

	public void init(CropRegion config, Bitmap image) {
		sourceBitmap = image;
		layoutInfo = config;

		// Margins are 1.5 times the image size; an 800x600 image gives borderX 1200 and borderY
		// 900.
		borderX = (int) (image.getWidth() * 1.5f);
		borderY = (int) (image.getHeight() * 1.5f);
		viewWidth = activity.screenWidth + borderX * 2;
		viewHeight = activity.screenHeight + borderY * 2;

		// 背景图片应该缩放为当前屏幕宽度，或者缩放为能在当前屏幕中显示的大小
		imageScale = (float) activity.screenWidth / image.getWidth();
		// The scale is the smaller of the two screen-to-image ratios. On a 720x1280 screen, a
		// 1440x900 image gives min(0.5, 1.42) = 0.5, and a 400x300 image gives 1.8, which is then
		// capped at 1.
		if (imageScale > (float) activity.screenHeight / image.getHeight())
			imageScale = (float) activity.screenHeight / image.getHeight();

		// 避免图片放大
		if (imageScale > 1)
			imageScale = 1;

		// The root grows by one border in each dimension beyond the screen; with the example
		// above, it is 1920 by 2180.
		int rootWidth = activity.screenWidth + borderX;
		int rootHeight = activity.screenHeight + borderY;
		ViewGroup.LayoutParams rootParam = rootView.getLayoutParams();
		rootParam.width = rootWidth;
		rootParam.height = rootHeight;
		rootView.setLayoutParams(rootParam);

		RelativeLayout showLayout = (RelativeLayout) rootView
				.findViewById(R.id.show_layout);
		LayoutParams param = (LayoutParams) showLayout.getLayoutParams();
		param.width = activity.screenWidth;
		param.height = activity.screenHeight;
		showLayout.setLayoutParams(param);

		RelativeLayout topBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.top_bar_layout);
		param = (LayoutParams) topBarLayout.getLayoutParams();
		param.height = config.top;
		topBarLayout.setLayoutParams(param);
		
		RelativeLayout bottomBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.bottom_bar_layout);
		param = (LayoutParams) bottomBarLayout.getLayoutParams();
		// The bottom bar fills whatever lies below the band from config.top to config.top +
		// config.height; for example, 1280 - 100 - 1000 = 180.
		param.height = activity.screenHeight - config.top - config.height;
		bottomBarLayout.setLayoutParams(param);

		backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		param = (LayoutParams) backButton.getLayoutParams();
		param.width *= screenScale;
		param.height *= screenScale;
		param.leftMargin *= screenScale;
		backButton.setLayoutParams(param);
		backButton.setOnClickListener(this);

		finishButton = (ImageButton) rootView.findViewById(R.id.bt_finish);
		param = (LayoutParams) finishButton.getLayoutParams();
		param.width *= screenScale;
		param.height *= screenScale;
		finishButton.setLayoutParams(param);
		finishButton.setOnClickListener(this);

		// 背景图片大小
		albumImage = (ImageView) rootView.findViewById(R.id.scene_album_img);
		param = (LayoutParams) albumImage.getLayoutParams();
		param.width = (int) (image.getWidth() * imageScale);
		param.height = (int) (image.getHeight() * imageScale);
		// At scale 0.5 the 1440x900 image shows as 720x450, with leftMargin 0 and topMargin (1280
		// - 450) / 2 = 415.
		param.leftMargin = (activity.screenWidth - param.width) / 2;
		param.topMargin = (activity.screenHeight - param.height) / 2;
		albumImage.setLayoutParams(param);
		albumImage.setImageBitmap(image);
		zoomListener = new ZoomTouchListener(this);
		albumImage.setOnTouchListener(zoomListener);

		// 选取窗口居中显示
		selectAreaImage = (ImageView) rootView.findViewById(R.id.select_area_img);
		param = (LayoutParams) selectAreaImage.getLayoutParams();
		// The window keeps the size from its layout and is only centered.
		param.leftMargin = (activity.screenWidth - param.width) / 2;
		param.topMargin = (activity.screenHeight - param.height) / 2;
		selectAreaImage.setLayoutParams(param);
		selectListener = new SelectAreaTouchListener(this);
		selectAreaImage.setOnTouchListener(selectListener);

		// 选取窗口只能在顶栏和底栏之间移动
		areaBounds = new CropRegion();
		areaBounds.width = activity.screenWidth;
		areaBounds.height = config.height;
		areaBounds.top = config.top;
		areaBounds.left = 0;
	}

	@Override
	public void onClick(View button) {
		if (button == backButton) {
			resultBitmap = null;
			activity.switchView(7, 6);

		} else if (button == finishButton) {
			// The source is scaled by the current imageScale so that its pixels match the
			// displayed image, whose size the zoom listener sets from the same factor.
			Bitmap resizedOriginal = BitmapUtils.scaleBitmap(sourceBitmap, imageScale);
			LayoutParams imgLayout = (LayoutParams) albumImage.getLayoutParams();
			LayoutParams cropLayout = (LayoutParams) selectAreaImage.getLayoutParams();
			CropRegion cropArea = new CropRegion();

			// 选取窗口相对于背景图片的位置
			cropArea.left = cropLayout.leftMargin - imgLayout.leftMargin;
			cropArea.top = cropLayout.topMargin - imgLayout.topMargin;
			cropArea.width = cropLayout.width;
			cropArea.height = cropLayout.height;

			resultBitmap = BitmapUtils.cropBitmap(resizedOriginal, cropArea.left,
					cropArea.top, cropArea.width, cropArea.height);

			activity.switchView(7, 6);
		}
	}
	
	/**
	 * Returns the last crop, or null if none has been made or back was pressed.
	 */
	public Bitmap getResultBitmap() {
		return resultBitmap;
	}
}
