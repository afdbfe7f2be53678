/*
 * Camera screen for making an expression image: it places spacers around the bound CameraPreview,
 * sizes the buttons and routes their clicks. The camera path starts at the capture button, which
 * shows the making image and calls autoFocusAndCapture; the picture returns as message 1 to the
 * handler created here, which crops and masks it. The album path starts in showAlbumBitmap, which
 * destroys the preview and shows the picture with an ImageTouchListener. The finish button then
 * crops the shown image to the same region and applies the same mask. Both paths store
 * resultBitmap and call activity.switchView(2, 3).
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

public class ExpressionCaptureView extends BaseView implements View.OnClickListener
{
	/**
	 * This snapshot of the preview rectangle, in device pixels, is taken in bindPreview; the
	 * finish click measures the album image position from it.
	 */
	private CropRegion layoutRect = null; //camera layout rect
	private CameraPreview preview = null;
	/**
	 * It is created in the constructor, so it is bound to the constructing thread's looper;
	 * captures reach it only once it is set as the preview's handler.
	 */
	private Handler handler = null;
	
	private ImageButton backButton = null;
	private ImageButton switchButton = null;
	private ImageButton captureButton = null;
	private ImageButton albumButton = null;
	private ImageButton finishButton = null;
	
	ImageView makingImage = null;				//making for capture
	private ImageView albumImage = null; 		//edit for album image
	private ImageTouchListener touchListener = null;
	
	/**
	 * It is written by ExpressionCaptureHandler for camera shots and by the finish click for album
	 * images.
	 */
	Bitmap resultBitmap = null;

	private RelativeLayout showLayout = null;
	private RelativeLayout albumLayout = null;

	Bitmap albumBitmap = null; 	//input album bitmap, only for album-edit
	private int albumPadWidth = 0;		//pan width for album-edit
	private int albumPadHeight = 0;
	float albumScale = 1.0f;	//init scale for album-show
	float albumRotation = 0;
	
	public ExpressionCaptureView(BaseActivity baseActivity, RelativeLayout root)
    {
    	super(baseActivity, root);
    	
    	handler = new ExpressionCaptureHandler(this);
    }
    
    public void bindPreview(CameraPreview preview)
    {
    	this.preview = preview;
    	// This must run before any click, because it assigns the buttons and makingImage that
    	// onClick compares against and uses.
    	layoutRect = preview.getLayoutRect();
    	
    	//reset show layout, same as device size
		showLayout = (RelativeLayout) rootView.findViewById(R.id.show_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)showLayout.getLayoutParams();
		params.width = activity.screenWidth;
		params.height = activity.screenHeight;
		showLayout.setLayoutParams(params);
		
		//space for preview only
		if(layoutRect.width < activity.screenWidth) //screen not fill, otherwise is equal
		{
			RelativeLayout leftLayout = (RelativeLayout)rootView.findViewById(R.id.left_space_layout);
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();
			leftParams.height = layoutRect.height;
			leftParams.width = layoutRect.left;
			leftParams.topMargin = layoutRect.top;
			leftLayout.setLayoutParams(leftParams);
			
			RelativeLayout rightLayout = (RelativeLayout)rootView.findViewById(R.id.right_space_layout);
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
			rightParams.height = layoutRect.height;
			rightParams.width = activity.screenWidth - layoutRect.left - layoutRect.width;
			rightParams.topMargin = layoutRect.top;
			rightLayout.setLayoutParams(rightParams);
		}
		
		//init button
    	backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
    	backButton.setOnClickListener(this);
		
    	switchButton = (ImageButton) rootView.findViewById(R.id.bt_switch);
    	switchButton.setOnClickListener(this);
    	
    	captureButton = (ImageButton) rootView.findViewById(R.id.bt_capture);
    	RelativeLayout.LayoutParams captureParams = (RelativeLayout.LayoutParams)captureButton.getLayoutParams();
    	// LayoutParams sizes are multiplied in place, so they are scaled again on each bindPreview
    	// call.
    	captureParams.width *= screenScale;
    	captureParams.height *= screenScale;
    	captureButton.setLayoutParams(captureParams);
    	captureButton.setOnClickListener(this);
    	
    	albumButton = (ImageButton) rootView.findViewById(R.id.bt_album);
    	RelativeLayout.LayoutParams albumButtonParams = (RelativeLayout.LayoutParams)albumButton.getLayoutParams();
    	albumButtonParams.width *= screenScale;
    	albumButtonParams.height *= screenScale;
    	albumButtonParams.leftMargin *= screenScale;
    	albumButton.setLayoutParams(albumButtonParams);
    	albumButton.setOnClickListener(this);
    	albumButton.setVisibility(View.GONE);
    	
    	finishButton = (ImageButton) rootView.findViewById(R.id.bt_finish);
    	RelativeLayout.LayoutParams finishButtonParams = (RelativeLayout.LayoutParams)finishButton.getLayoutParams();
    	finishButtonParams.width *= screenScale;
    	finishButtonParams.height *= screenScale;
    	finishButton.setLayoutParams(finishButtonParams);
    	finishButton.setOnClickListener(this);
    	
    	//making image
    	makingImage = (ImageView) rootView.findViewById(R.id.making_img);
		// The capture click shows it, and ExpressionCaptureHandler hides it once the picture is
		// processed.
		makingImage.setVisibility(View.GONE);
    }
    
    public Handler getHandler()
    {
    	return handler;
    }
    
    public Bitmap getResultBitmap()
    {
    	return resultBitmap;
    }
    
    public void showAlbumBitmap(Bitmap bitmap)
    {
    	// resize, decrease memory
		if(bitmap.getWidth() > bitmap.getHeight()) { //width is large
			// The longer side is capped at 960. Example: 3000x2000 scales by 0.32 to 960x640, and
			// pictures within 960 are scaled by 1.0.
			if(bitmap.getWidth() > 960)
				albumBitmap = BitmapUtils.scaleBitmap(bitmap, 960.0f / bitmap.getWidth());
			else
				albumBitmap = BitmapUtils.scaleBitmap(bitmap, 1.0f);
		}
		else { //height is large
			if(bitmap.getHeight() > 960)
				albumBitmap = BitmapUtils.scaleBitmap(bitmap, 960.0f / bitmap.getHeight());
			else
				albumBitmap = BitmapUtils.scaleBitmap(bitmap, 1.0f);
		}

		// Each pad is half again the scaled picture's size, and the root below grows by the pads.
		albumPadWidth = (int)(albumBitmap.getWidth() * 1.5f);
		albumPadHeight = (int)(albumBitmap.getHeight() * 1.5f);
		
		// check scale
		albumScale = activity.screenWidth * 1.0f / albumBitmap.getWidth();
		// albumScale is the smaller of the two screen fits, capped at 1 so the picture is never
		// enlarged. Example: 960x640 on a 1080x1920 screen gives min(1.125, 3.0) = 1.125, which is
		// capped to 1.0.
		if(albumScale > activity.screenHeight * 1.0f / albumBitmap.getHeight()) {
			albumScale = activity.screenHeight * 1.0f / albumBitmap.getHeight();
		}
		
		if(albumScale > 1.0f)
			albumScale = 1.0f;
		
		// set root layout size
		int pageWidth = activity.screenWidth + albumPadWidth;
		int pageHeight = activity.screenHeight + albumPadHeight;
		
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.width = pageWidth;
		params.height = pageHeight;
		rootView.setLayoutParams(params);
		
		// show album layout
		albumLayout = (RelativeLayout) rootView.findViewById(R.id.album_layout);
		albumLayout.setVisibility(View.VISIBLE);
		
		finishButton.setVisibility(View.VISIBLE);
		
		captureButton.setVisibility(View.GONE);
		switchButton.setVisibility(View.GONE);
		
		// The preview is destroyed and nulled here, which is why capture and switch are hidden
		// above: their click branches call preview.
		if(preview != null)
		{
			preview.destroy();
			preview = null;
		}
				
		// move image to center
		albumImage = (ImageView) rootView.findViewById(R.id.album_img);
		RelativeLayout.LayoutParams albumImageParams = (RelativeLayout.LayoutParams)albumImage.getLayoutParams();
		
		albumImageParams.width = (int) (albumBitmap.getWidth() * albumScale);
		albumImageParams.height = (int) (albumBitmap.getHeight() * albumScale);
		
		// The image is centered on the screen size, not on the enlarged root.
		albumImageParams.leftMargin = (activity.screenWidth - albumImageParams.width) / 2;
		albumImageParams.topMargin = (activity.screenHeight - albumImageParams.height) / 2;
		
		albumImage.setLayoutParams(albumImageParams);
		
		albumImage.setImageBitmap(albumBitmap);
		
		touchListener = new ImageTouchListener(this);
		albumImage.setOnTouchListener(touchListener);
    }
    
    @Override
	public void onClick(View v)
	{
		if(v == backButton) {
			activity.switchView(2, 1);
			
		}
		else if(v == switchButton) {
			preview.switchCamera();
		}
		else if(v == captureButton) {
			makingImage.setVisibility(View.VISIBLE);
			
			// The shot comes back later through PictureSaver as message 1 to handler.
			preview.autoFocusAndCapture();
		}
		else if(v == albumButton) {
			activity.switchView(2, 16);
		}
		else if(v == finishButton)
		{
			// capture album image
			resultBitmap = ((BitmapDrawable)albumImage.getDrawable()).getBitmap();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)albumImage.getLayoutParams();
			CropRegion rect = new CropRegion();
			rect.width = params.width;
			rect.height = params.height;
			// These are the image's offsets from the preview rectangle, in screen pixels.
			rect.left = params.leftMargin - layoutRect.left;
			rect.top = params.topMargin - layoutRect.top;
			// The crop below is in shown pixels, so the picture is taken at its shown size.
			resultBitmap = BitmapUtils.resizeBitmap(resultBitmap, rect.width, rect.height);
			
			// album crop
			CropRegion cropRect = new CropRegion(427, 547, 164, 190);
			
			// init scale
			float scale = layoutRect.width * 1.0f / 720;
			cropRect.width *= scale;
			cropRect.height *= scale;
			cropRect.left *= scale;
			cropRect.top *= scale;
			
			// final cut rect
			cropRect.left -= rect.left;
			// This moves the crop from preview coordinates into the resized bitmap; for example,
			// an image placed 30 px right of the preview's left edge moves the crop 30 px left.
			cropRect.top -= rect.top;

			// cut
			resultBitmap = BitmapUtils.cropBitmap(resultBitmap, cropRect.left, cropRect.top, cropRect.width, cropRect.height);
			// Same final dimensions as the camera path in ExpressionCaptureHandler, so both paths get the
			// same mask.
			resultBitmap = BitmapUtils.resizeBitmap(resultBitmap, 427, 547);
			
			// compose
			Bitmap cutMaskBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.expression_cut_mask);
    		resultBitmap = BitmapUtils.composeBitmaps(resultBitmap, cutMaskBitmap, 0, 0, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
    		// The same color is swapped for Color.TRANSPARENT as in ExpressionCaptureHandler.
    		resultBitmap = BitmapUtils.replaceColor(resultBitmap, 0xffe0f4ff, Color.TRANSPARENT);
    		
    		//show bitmap
    		activity.switchView(2, 3);
		}
	}
    
    @Override
    public void onBack()
    {
    	super.onBack();
    	// Back ends in the back-button branch, which calls switchView(2, 1).
    	onClick(backButton);
    }
}
