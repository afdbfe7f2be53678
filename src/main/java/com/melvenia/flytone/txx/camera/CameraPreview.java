/*
 * Shows the live camera feed in a SurfaceView, takes pictures and can run face detection on
 * preview frames. The surface callbacks drive the camera's lifecycle: surfaceCreated opens and
 * configures it, surfaceChanged applies the preview size and starts the preview, and
 * surfaceDestroyed releases it. Because of that order, layoutSurface or layoutPreview must run
 * first, so that the view size and cameraFacing are set before sizes are chosen. A capture goes
 * from autoFocusAndCapture through AutoFocusListener to PictureSaver, which posts message 1 to the
 * handler. Face detection runs one FaceDetectTask at a time over frameData and posts message 2
 * with a FaceResult. mode, cameraFacing, previewWidth, previewHeight, frameData and handler are
 * package-visible so those helpers can read them.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.MainActivity;

import java.util.List;

public class CameraPreview extends BaseView implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener
{
	//display widget
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	
	//camera
	private Camera camera = null;
	/**
	 * True only after startPreview succeeds; surfaceChanged uses it to stop a running preview
	 * before it changes the size.
	 */
	private boolean previewing = false;
	int cameraFacing = 0;		// 1: landscape, no rotation
								// 0: portrait, preview and pictures rotated 90 degrees
	int mode = 1; 				//(0: front camera, 1: rear camera)
	
	//layout & size, device size
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int viewLeft = 0;
	private int viewTop = 0;
	/**
	 * These are the camera's own landscape sizes, written by choosePreviewSize; FaceDetectTask
	 * decodes frames at this size and getScale divides by it.
	 */
	int previewWidth = 0;		//preview width, fit view
	int previewHeight = 0;
	private int pictureWidth = 0;	// picture width, at most 1920 if possible
	private int pictureHeight = 0;
	
	//callback
	Handler handler = null;
	
	//auto face detect
	private boolean faceDetectEnabled = false;
	private FaceDetectTask detectTask = null;
	/**
	 * Guards against starting a second FaceDetectTask while one runs; frames that arrive meanwhile
	 * are dropped.
	 */
	private boolean detecting = false;
	/**
	 * Holds the frame for the running FaceDetectTask; it is set before the task starts and cleared
	 * in onFaceDetected.
	 */
	byte[] frameData = null;
	
	
	public CameraPreview(BaseActivity baseActivity, RelativeLayout root)
	{
		super(baseActivity, root);
	}
	
	public CameraPreview(BaseActivity baseActivity, RelativeLayout root, boolean faceDetectEnabled)
	{
		this(baseActivity, root);
		
		this.faceDetectEnabled = faceDetectEnabled;
	}
	
	public void layoutSurface(int cameraFacing, int mode, int headHeight, int bottomHeight, int width, int height, int cx, int cy, int backgroundRes)
	{
		this.cameraFacing = cameraFacing;
		this.mode = mode;
		
		// compute layout rectangle
		CropRegion rect = computeLayoutRect(headHeight, bottomHeight);
		
		// width, height for real device resolution
		viewWidth = (int)(width * screenScale);
		viewHeight = (int)(height * screenScale);
		
		// cx is a center in scaled units, and the last term centers a 720-unit span on the screen.
		// Example: screenWidth 1080, scale 1.5, width 400, cx 360 gives viewWidth 600 and viewLeft
		// 540 - 300 + 0 = 240.
		viewLeft = (int)((cx * screenScale - viewWidth / 2) + (activity.screenWidth - 720 * screenScale) / 2.0f);
		// cy is measured from the top of the computed 3:4 area, not from the top of the screen.
		viewTop = (int)(rect.top + cy * screenScale);
		
		
		// -1 keeps the root's current background.
		if(backgroundRes != -1)
			rootView.setBackgroundResource(backgroundRes);
		
		//set
		surfaceView = (SurfaceView) rootView.findViewById(R.id.cameraSurface);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
		params.width = viewWidth;
		params.height = viewHeight;
		params.leftMargin = viewLeft;
		params.topMargin = viewTop;
		surfaceView.setLayoutParams(params);
 
		//Get a surface
		surfaceHolder = surfaceView.getHolder();

        //CALLBACK
        surfaceHolder.addCallback(this);
        // Push buffers were required for camera preview surfaces on old Android versions and are
        // ignored on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        //CLICK EVENT
        surfaceView.setOnClickListener(this);
	}
	
	public void layoutPreview(int cameraFacing, int mode, int headHeight, int bottomHeight)
	{
		this.cameraFacing = cameraFacing;
		this.mode = mode;
		
		// Unlike layoutSurface, the view takes the whole computed rectangle.
		fitLayoutSize(headHeight, bottomHeight);
		
		//set
		surfaceView = (SurfaceView) rootView.findViewById(R.id.cameraSurface);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
		params.width = viewWidth;
		params.height = viewHeight;
		params.leftMargin = viewLeft;
		params.topMargin = viewTop;
		surfaceView.setLayoutParams(params);
 
		//Get a surface
		surfaceHolder = surfaceView.getHolder();

        //CALLBACK
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        //CLICK EVENT
        surfaceView.setOnClickListener(this);
	}
	
	/**
	 * Returns a fresh copy in device pixels; ExpressionCaptureView uses it to place its spacers
	 * and to convert album positions.
	 */
	public CropRegion getLayoutRect()
	{
		CropRegion rect = new CropRegion();
		rect.left = viewLeft;
		rect.top = viewTop;
		rect.width = viewWidth;
		rect.height = viewHeight;
		return rect;
	}
	
	public void fitLayoutSize(int headHeight, int bottomHeight)
	{
		CropRegion rect = computeLayoutRect(headHeight, bottomHeight);
		
		// A viewWidth of 0 means no layout has been done yet; once it is set, later calls keep the
		// first rectangle even if the bar heights differ.
		if(viewWidth == 0) { //first compute
			viewWidth = rect.width;
			viewHeight = rect.height;
			viewLeft = rect.left;
			viewTop = rect.top;
		}
	}
	
	public CropRegion computeLayoutRect(int headHeight, int bottomHeight)
	{
		//compute by device width, height
		//width, height for real device resolution
		headHeight *= screenScale;
		bottomHeight *= screenScale;
		
		CropRegion rect = new CropRegion();
		rect.width = activity.screenWidth;
		rect.height = (int)(rect.width / 0.75f);
		// The area starts at full screen width with a 3:4 height and shrinks if it doesn't fit
		// between the bars. Example: a 1080x1920 screen at scale 1.5 with bars of 100 and 300
		// gives 150 + 450 = 600, so 1320 is free; 1440 is too tall, so height becomes 1320, width
		// 990, left 45 and top 150.
		if(rect.height > activity.screenHeight - headHeight - bottomHeight)
		{
			rect.height = activity.screenHeight - headHeight - bottomHeight;
			rect.width = (int)(rect.height * 0.75f);
		}
		
		rect.left = (activity.screenWidth - rect.width) / 2;
		rect.top = headHeight + (activity.screenHeight - headHeight - bottomHeight - rect.height) / 2;
		return rect;
	}
	
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
		if(previewing)
			camera.stopPreview();
		
		// This relies on surfaceCreated having opened the camera; it reapplies the chosen preview
		// size, and the surface's own size arguments are not used.
		Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewWidth, previewHeight);
        camera.setParameters(parameters);
        
        startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0)
	{
		openCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		// This releases the camera, not just the preview, so the next surfaceCreated reopens it.
		stopPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// Frames pass on only while detection is enabled and the sdkVersion check holds;
		// detectFaces then drops any frame that arrives while a task runs.
		if(faceDetectEnabled && MainActivity.sdkVersion < 9999) {
			detectFaces(data);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	public void autoFocusAndCapture()
	{
		// Only FOCUS_MODE_AUTO gets a focus pass first. With continuous-video focus, or with no
		// focus mode set by openCamera, the shot is taken at once.
		if(Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode()))
		{
			camera.autoFocus(new AutoFocusListener(this));
		}
		else {
			takePicture();
		}
	}
	
	public void setMode(int mode)
	{
		if(mode != this.mode)
		{
			this.mode = mode;
			
			// The order matters: stopPreview releases the camera and nulls it, openCamera reopens
			// it with the new mode, and startPreview reattaches the existing surface. A mode equal
			// to the current one does nothing.
			stopPreview();
			openCamera();
			startPreview();
		}
	}

	public void switchCamera()
	{
		// Any mode other than 1 switches to 1.
		if(mode == 1) {
			setMode(0);
		}
		else {
			setMode(1);
		}
	}
	
	public void enableFaceDetection()
	{
		faceDetectEnabled = true;
	}
	
	public void disableFaceDetection()
	{
		faceDetectEnabled = false;
	}
	
	public float getScale()
	{
		// This is the view width over the frame width that lies across the screen; in portrait
		// (cameraFacing 0) the rotated frame's width is previewHeight. Example: viewWidth 720 with
		// a 640x480 portrait preview gives 720/480 = 1.5. Previews wider than 960 divide by 960,
		// the width FaceDetectTask resizes them to.
		if(previewWidth > 960) {
			if(cameraFacing == 0)
				return viewWidth * 1.0f / 960;
			else
				return viewWidth * 1.0f / 960;
		}
		else {
			if(cameraFacing == 0)
				return viewWidth * 1.0f / previewHeight;
			else
				return viewWidth * 1.0f / previewWidth;
		}
	}
	
	final void takePicture()
	{
		// No shutter or raw callback is passed, so PictureSaver gets only the JPEG data.
		camera.takePicture(null, null, new PictureSaver(this));
	}
	
	private int findFrontCameraId()
	{
		int numberOfCameras = Camera.getNumberOfCameras();
		
		for(int index = 0; index < numberOfCameras; index++)
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(index, cameraInfo);
			// Returns the first front-facing index, or -1 when there is none.
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return index;
		}
		
		return -1;
	}
	
	private void openCamera()
	{
		if(mode == 0) { //find frontCamera id
            int frontCameraId = findFrontCameraId();

            // A device with no front camera falls back to camera 0 while staying in mode 0.
            if(frontCameraId == -1) {
                camera = Camera.open(0);
            }
            else {
                camera = Camera.open(frontCameraId);
            }
		}
		else {
			camera = Camera.open(0);
		}
		
		Camera.Parameters parameters = camera.getParameters();
		
		//rotate display 90 degrees, unless landscape
		if(cameraFacing != 1)
			camera.setDisplayOrientation(90);
		
		//set size
		choosePreviewSize(camera, cameraFacing, viewWidth, viewHeight);
		// Both choosers read their own parameters and write previewWidth/Height and
		// pictureWidth/Height, which are then copied into the parameters fetched above.
		choosePictureSize(camera, cameraFacing, viewWidth, viewHeight);
		
		parameters.setPreviewSize(previewWidth, previewHeight);
		Log.e("test", "setPreviewSize start:" + previewWidth + "," + previewHeight);
		
		parameters.setPictureSize(pictureWidth, pictureHeight);
		Log.e("test", "setPictureSize start:" + pictureWidth + "," + pictureHeight);
		
		
		parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
		camera.setParameters(parameters);
		
		//set auto focus
		List<String> focusModes = parameters.getSupportedFocusModes();
		
		// Continuous-video focus is preferred and FOCUS_MODE_AUTO is the fallback; with neither,
		// the focus mode stays as the camera reports it.
		if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			camera.setParameters(parameters);
		}
		else {
			Log.e("test", "no support FOCUS_MODE_CONTINUOUS_VIDEO");
			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(parameters);
			}
			else {
				Log.e("test", "no support FOCUS_MODE_AUTO");
			}
		}

		// Frames go to onPreviewFrame; PictureSaver registers this again after each capture.
		camera.setPreviewCallback(this);
	}
	
	private void startPreview()
	{
		try
		{
			//preview
			camera.setPreviewDisplay(surfaceView.getHolder());
			
			camera.startPreview();
			previewing = true;
		}
		catch (Exception e)
		{
			// On failure previewing stays false and the error is only printed.
			e.printStackTrace();
		}
	}
	
	private void stopPreview()
	{
		// The callback is cleared before release so that no frame arrives for a released camera;
		// camera stays null until openCamera runs.
		camera.stopPreview();
		previewing = false;
		camera.setPreviewCallback(null);
		camera.release();
		
		camera = null;
	}
	
	private void choosePreviewSize(Camera camera, int cameraFacing, int viewWidth, int viewHeight)
	{
		int limit = 0;
		// In portrait the camera's width runs along the screen height after the 90-degree
		// rotation, so it is capped by viewHeight.
		if(cameraFacing != 1)
			limit = viewHeight; //screen height
		else
			limit = viewWidth; //screen width
		
		previewWidth = previewHeight = 0;
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
		
		//pick large size first, should <= limit(screen)
		int count = supportedSizes.size();
		for(int index = 0; index < count; index++)
		{
			Camera.Size size = supportedSizes.get(index);
			
			float w = size.height * 1.0f;
			float h = size.width * 1.0f;
			// Camera sizes are landscape, so a height/width of 0.75 means 4:3. This pass keeps the
			// widest 4:3 size that is no wider than the limit.
			if(w / h == 0.75f) 		//ratio width/height = 0.75
			{
				if(size.width <= limit) //the size is limited by screen
				{
					if(size.width > previewWidth)
					{
						previewWidth = size.width;
						previewHeight = size.height;
					}
				}
			}
		}
		
		// This fallback keeps the narrowest 4:3 size wider than the limit. Example: with 4:3 sizes
		// 1280x960 and 640x480, a limit of 960 picks 640x480 in the first pass, and a limit of 600
		// finds nothing there and picks 640x480 here. With no 4:3 size, both stay 0.
		if(previewWidth == 0) {
			//can not find, pick more small size, just big > limit
			for(int index = 0; index < count; index++)
			{
				Camera.Size size = supportedSizes.get(index);
				
				float w = size.height * 1.0f;
				float h = size.width * 1.0f;
				if(w / h == 0.75f) 		//ratio width/height = 0.75
				{
					if(previewWidth != 0) //can use
					{
						if(size.width > limit && size.width < previewWidth)
						{
							previewWidth = size.width;
							previewHeight = size.height;
						}
					}
					else { //never get, any is ok
						if(size.width > limit)
						{
							previewWidth = size.width;
							previewHeight = size.height;
						}
					}
				}
			}
		}
	}
	
	private void choosePictureSize(Camera camera, int cameraFacing, int viewWidth, int viewHeight)
	{
		pictureWidth = pictureHeight = 0;
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
		
		int count = supportedSizes.size();
		for(int index = 0; index < count; index++)
		{
			Camera.Size size = supportedSizes.get(index);
			
			float w = size.height * 1.0f;
			float h = size.width * 1.0f;
			if(w / h == 0.75f) 		//ratio width/height = 0.75
			{
				// This follows the same two-pass rule as choosePreviewSize with a fixed cap of
				// 1920: the widest 4:3 size up to 1920, and otherwise the narrowest one above it.
				if(size.width > pictureWidth)
				{
					if(size.width <= 1920)
					{
						pictureWidth = size.width;
						pictureHeight = size.height;
					}
				}
			}
		}
		
		if(pictureWidth == 0) {
			//can not find, pick more small size, just big > limit
			for(int index = 0; index < count; index++)
			{
				Camera.Size size = supportedSizes.get(index);
				
				float w = size.height * 1.0f;
				float h = size.width * 1.0f;
				if(w / h == 0.75f) 		//ratio width/height = 0.75
				{
					if(pictureWidth != 0) //can use
					{
						if(size.width < pictureWidth && size.width > 1920)
						{
							pictureWidth = size.width;
							pictureHeight = size.height;
						}
					}
					else { //never get, any is ok
						if(size.width > 1920)
						{
							pictureWidth = size.width;
							pictureHeight = size.height;
						}
					}
				}
			}
		}
	}
	
	private void detectFaces(byte[] data)
	{
		if(!detecting)
		{
			detecting = true;
			// The array is kept by reference and read later on the background thread.
			frameData = data;
			
			detecting = true;
			detectTask = new FaceDetectTask(this);
			// execute() runs doInBackground off the UI thread and then onPostExecute on it, where
			// onFaceDetected resets the flag.
			detectTask.execute();
		}
	}
	
	void onFaceDetected(Bitmap bitmap, FaceDetector.Face face)
	{
		if(detecting)
		{
			this.frameData = null;
			detectTask = null;

			if(handler != null) {
				FaceResult result = new FaceResult(this, bitmap, face);
				// Message 2 carries the FaceResult; PictureSaver uses message 1 for captures on
				// the same handler.
				handler.obtainMessage(2, result).sendToTarget(); //face detect result
			}
			
			// This is reset even when there is no handler or no face, so the next frame can start
			// a new task.
			detecting = false;
		}
	}
}
