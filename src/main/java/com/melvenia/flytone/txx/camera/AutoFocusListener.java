package com.melvenia.flytone.txx.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Takes the picture whether focus succeeded or not; failure is only logged.
 */
class AutoFocusListener implements Camera.AutoFocusCallback
{
	final CameraPreview owner;
	
	AutoFocusListener(CameraPreview finder)
	{
		owner = finder;
	}
	
	public void onAutoFocus(boolean success, Camera camera)
	{
		owner.takePicture();
		if(!success) {
			Log.e("test", "focus fail");
		}
	}
}
