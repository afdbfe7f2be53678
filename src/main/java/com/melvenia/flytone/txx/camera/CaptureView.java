/*
 * Lays out the camera capture screen around a preview rectangle and handles its back and capture
 * buttons. bindScene takes a CameraPreview and a scene drawable id. It sizes the mask image to the
 * preview's rectangle, fills the space above, below and, when the preview is narrower than the
 * screen, beside it with bars, and scales both buttons by screenScale. A capture click asks the
 * preview to autofocus and capture. The CaptureHandler made in the constructor, exposed through
 * getHandler, writes a bitmap delivered with what code 1 into capturedBitmap and then switches
 * views.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

public class CaptureView extends BaseView implements OnClickListener {

	private CameraPreview preview = null;

	private Handler handler = null;

	private int sceneResId = 0;

	/**
	 * Package-private so CaptureHandler can assign it directly; it stays null until such a message
	 * has been handled.
	 */
	Bitmap capturedBitmap = null;

	private ImageButton backButton = null;

	private ImageButton captureButton = null;

	public CaptureView(BaseActivity activity, RelativeLayout rootView) {
		super(activity, rootView);

		// The no-argument Handler constructor binds to the Looper of the calling thread, so
		// messages are handled on the thread that built this view.
		handler = new CaptureHandler(this);
	}

	/**
	 * This must run before the capture button is clicked, because onClick calls preview
	 * directly.
	 */
	public void bindScene(CameraPreview preview, int sceneResId) {

		this.preview = preview;

		this.sceneResId = sceneResId;

		CropRegion region = preview.getLayoutRect();

		ImageView maskImageView = (ImageView) rootView
				.findViewById(R.id.scene_mask_img);
		LayoutParams imageParams = (LayoutParams) maskImageView
				.getLayoutParams();
		// The mask image takes exactly the preview's size and position, so the scene drawable lies
		// over the camera picture.
		imageParams.width = region.width;
		imageParams.height = region.height;
		imageParams.leftMargin = region.left;
		imageParams.topMargin = region.top;
		maskImageView.setLayoutParams(imageParams);

		maskImageView.setImageResource(sceneResId);

		RelativeLayout topBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.top_bar_layout);
		LayoutParams topParams = (LayoutParams) topBarLayout.getLayoutParams();
		// The top bar's height equals region.top, so it fills everything above the preview.
		topParams.height = region.top;
		topBarLayout.setLayoutParams(topParams);

		RelativeLayout bottomBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.bottom_bar_layout);
		LayoutParams bottomParams = (LayoutParams) bottomBarLayout
				.getLayoutParams();
		// The bottom bar fills what is left below the preview, e.g. screenHeight 1280, top 160,
		// height 960 gives 160.
		bottomParams.height = activity.screenHeight - region.top
				- region.height;
		bottomBarLayout.setLayoutParams(bottomParams);

		// The side fillers are only resized when the preview leaves horizontal space; otherwise
		// they keep their layout-file sizes.
		if (region.width < activity.screenWidth) {
			RelativeLayout leftParamsLayout = (RelativeLayout) rootView
					.findViewById(R.id.left_space_layout);
			LayoutParams leftParams = (LayoutParams) leftParamsLayout
					.getLayoutParams();
			leftParams.height = region.height;
			leftParams.width = region.left;
			leftParams.topMargin = region.top;
			leftParamsLayout.setLayoutParams(leftParams);

			RelativeLayout rightParamsLayout = (RelativeLayout) rootView
					.findViewById(R.id.right_space_layout);
			LayoutParams rightParams = (LayoutParams) rightParamsLayout
					.getLayoutParams();
			rightParams.height = region.height;
			// The right filler takes the remaining width, e.g. screenWidth 720, left 40, width 600
			// gives 80.
			rightParams.width = activity.screenWidth - region.left
					- region.width;
			rightParams.topMargin = region.top;
			rightParamsLayout.setLayoutParams(rightParams);
		}

		backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		LayoutParams backParams = (LayoutParams) backButton.getLayoutParams();
		// The sizes are multiplied in place on the view's current params, so each further call to
		// bindScene scales them again.
		backParams.width *= screenScale;
		backParams.height *= screenScale;
		backParams.leftMargin *= screenScale;
		backButton.setLayoutParams(backParams);
		backButton.setOnClickListener(this);

		captureButton = (ImageButton) rootView.findViewById(R.id.bt_capture);
		LayoutParams captureParams = (LayoutParams) captureButton
				.getLayoutParams();
		captureParams.width *= screenScale;
		captureParams.height *= screenScale;
		captureButton.setLayoutParams(captureParams);
		captureButton.setOnClickListener(this);
	}

	public Handler getHandler() {
		return this.handler;
	}

	public Bitmap getCapturedBitmap() {
		return this.capturedBitmap;
	}

	public int getSceneResId() {
		return this.sceneResId;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields set in bindScene.
		if (v == backButton) {
			activity.switchView(5, 4);
		} else if (v == captureButton) {
			preview.autoFocusAndCapture();
		}
	}

}
